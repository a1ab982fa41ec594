/*
 * Persistent Word document template record: the module it is filed under, its name, the workflow
 * it is used with, an attachment reference, a sort position, and ACL strings naming who may read,
 * edit and manage it, each paired with a display text. Mapping annotations sit on the getters, so
 * the persistence layer reads and writes through the accessors rather than the fields. The display
 * texts for readers and administrators are not stored columns; the service fills them after
 * loading. Hibernate's second-level cache holds the class with the non-strict read-write strategy,
 * which takes no locks, so a cached copy can briefly lag behind an update.
 */
package com.dravotro.oa.wordtemplate.model;

import com.dravotro.attachfile.model.AttachFileInterface;
import com.dravotro.security.acls.AclFieldsObject;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class TemplateWord implements AclFieldsObject, AttachFileInterface {
	private static final long serialVersionUID = 1L;
	/**
	 * Labels for the values stored in module; the keys 1, 2 and 3 match the module constants of
	 * the template service. The map is static and mutable, so every caller shares it.
	 */
	public static Map<Long, String> moduleEnum = new HashMap<Long, String>();

	private Long id;
	private Long module; // 模块，1：发文模块，2：收文模块，3：内部签报文件模块
	private String name; // 模板名
	private String readers; // 可读取模板的人员信息
	private String editors = ""; // 可编辑模板的人员信息
	/**
	 * Entries are separated by ';', and the display default below gives one label for each of the
	 * two default entries, in the same order.
	 */
	private String administrators = "ROLE_ADMINISTRATOR_0;ROLE_TEMPLATEMANAGER_0"; // 可管理模板的人员信息
	private String readersForDisplay;
	private String administratorsForDisplay = "系统管理员;模板管理员";
	private String editorsForDisplay;

	private String companyId; // 文档模板归属公司
	private String readerOrgUnitCode;
	private String workflowName;
	private String attachFiles;
	/**
	 * Position within a module's listing; the service gives a new template the highest existing
	 * value plus one and moves a template by swapping this value with a neighbour.
	 */
	private Long templateOrder;

	static {
		moduleEnum.put(1L, "发文");
		moduleEnum.put(2L, "收文");
		moduleEnum.put(3L, "内部文件审批");
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getModule() {
		return module;
	}

	public void setModule(Long module) {
		this.module = module;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttachFiles() {
		return attachFiles;
	}

	public void setAttachFiles(String attachFiles) {
		this.attachFiles = attachFiles;
	}

	/**
	 * The ACL strings can hold many entries, hence the 4000-character columns.
	 */
	@Column(length = 4000)
	public String getReaders() {
		return readers;
	}

	public void setReaders(String readers) {
		this.readers = readers;
	}

	@Column(length = 4000)
	public String getEditors() {
		return editors;
	}

	public void setEditors(String editors) {
		this.editors = editors;
	}

	@Column(length = 4000)
	public String getAdministrators() {
		return administrators;
	}

	public void setAdministrators(String administrators) {
		this.administrators = administrators;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	@Transient
	public String getAdministratorsForDisplay() {
		return administratorsForDisplay;
	}

	public String getEditorsForDisplay() {
		return editorsForDisplay;
	}

	@Transient
	public String getReadersForDisplay() {
		return readersForDisplay;
	}

	public void setAdministratorsForDisplay(String administratorsForDisplay) {
		this.administratorsForDisplay = administratorsForDisplay;
	}

	@Transient
	public void setEditorsForDisplay(String editorsForDisplay) {
		this.editorsForDisplay = editorsForDisplay;
	}

	public void setReadersForDisplay(String readersForDisplay) {
		this.readersForDisplay = readersForDisplay;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getReaderOrgUnitCode() {
		return readerOrgUnitCode;
	}

	public void setReaderOrgUnitCode(String readerOrgUnitCode) {
		this.readerOrgUnitCode = readerOrgUnitCode;
	}

	public Long getTemplateOrder() {
		return templateOrder;
	}

	public void setTemplateOrder(Long templateOrder) {
		this.templateOrder = templateOrder;
	}
}
