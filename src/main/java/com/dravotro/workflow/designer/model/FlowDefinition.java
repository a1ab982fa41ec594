/*
 * Persistent record of one workflow definition. JPA maps it through its getters because @Id sits
 * on getId. Hibernate's second-level cache holds it with a non-strict read-write strategy, which
 * can briefly serve a stale row after an update. Only createDate and isDeploy get values at
 * construction; every other property stays null or zero until set. Times are kept as formatted
 * strings, not date types.
 */
package com.dravotro.workflow.designer.model;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.apache.commons.lang.time.FastDateFormat;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * 此类用来作为流程对象的存储类
 */
@SuppressWarnings("deprecation")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class FlowDefinition  implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Stamped with the current time whenever an instance is built, including when Hibernate
	 * instantiates one for loading; the setter then overwrites it. The yyyy-MM-dd HH:mm:ss form is
	 * 19 characters, inside the 20-character column.
	 */
	private String createDate = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance());  //创建时间
	private String creator;
	private String mender;
	private String mendTime;
	private String processName;
	private int version;
	private String readers;
	private String readersValue;
	private String editors;
	private String editorsValue;
	private String useForm;
	private String orgUnit;
	private String orgUnitValue;
	/**
	 * Starts as "否" and changes only through setIsDeploy; the listing table shows this value in
	 * its save view.
	 */
	private String isDeploy = "否";
	private String type;

	/**
	 * With the annotation on the getter, every getter/setter pair becomes a column. AUTO leaves
	 * the choice of id generation to the Hibernate dialect.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(length = 40)
	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Column(length=20)
	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	@Column(length = 40)
	public String getMender() {
		return mender;
	}

	public void setMender(String mender) {
		this.mender = mender;
	}

	/**
	 * Null until a caller sets it; unlike createDate it has no default.
	 */
	@Column(length=20)
	public String getMendTime() {
		return mendTime;
	}

	public void setMendTime(String mendTime) {
		this.mendTime = mendTime;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	/**
	 * Readers, editors and their value twins each allow up to 2000 characters.
	 */
	@Column(length = 2000)
	public String getReaders() {
		return readers;
	}

	public void setReaders(String readers) {
		this.readers = readers;
	}

	@Column(length = 2000)
	public String getReadersValue() {
		return readersValue;
	}

	public void setReadersValue(String readersValue) {
		this.readersValue = readersValue;
	}

	@Column(length = 2000)
	public String getEditors() {
		return editors;
	}

	public void setEditors(String editors) {
		this.editors = editors;
	}

	@Column(length = 2000)
	public String getEditorsValue() {
		return editorsValue;
	}

	public void setEditorsValue(String editorsValue) {
		this.editorsValue = editorsValue;
	}

	public String getUseForm() {
		return useForm;
	}

	public void setUseForm(String useForm) {
		this.useForm = useForm;
	}

	public String getOrgUnit() {
		return orgUnit;
	}

	public void setOrgUnit(String orgUnit) {
		this.orgUnit = orgUnit;
	}

	public String getOrgUnitValue() {
		return orgUnitValue;
	}

	public void setOrgUnitValue(String orgUnitValue) {
		this.orgUnitValue = orgUnitValue;
	}

	/**
	 * A primitive, so a definition whose version was never set reports 0 rather than null.
	 */
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getIsDeploy() {
		return isDeploy;
	}

	public void setIsDeploy(String isDeploy) {
		this.isDeploy = isDeploy;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
