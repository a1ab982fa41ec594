/*
 * Maps one public information item as a JPA entity that is also a Compass searchable document. The
 * getters carry the mapping: the generated id doubles as the search id, and title and content are
 * indexed as full text. infoType and beginDate are indexed as single exact terms and left out of
 * the all field. The ACL lists and readerOrgUnitCode get 4000-character columns and dept gets
 * 1000. The three display strings and homePageDate are transient, so they exist only in memory.
 */
package com.dravotro.oa.po.publicinformation;

import com.dravotro.attachfile.model.AttachFileInterface;
import com.dravotro.security.acls.AclFieldsObject;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Transient;

import org.compass.annotations.ExcludeFromAll;
import org.compass.annotations.Index;
import org.compass.annotations.Searchable;
import org.compass.annotations.SearchableId;
import org.compass.annotations.SearchableProperty;

/**
 * 公共信息（新闻、通知、公告、企业文化等，按 infoType 区分）。日期以文本保存并按文本比较：
 * beginDate 为 "yyyy-MM-dd HH:mm:ss"，endDate 为 "yyyy-MM-dd"。readers、editors、administrators
 * 为以 ";" 分隔的 ACL 字段（USERID_x、ROLE_x、ORGUNIT_x），保存后由 DomainObjectAclAspect 写入ACL。
 * 全文检索的别名为 "publicInformation"，标题和正文进入索引。
 */
@Entity
@Searchable(alias = "publicInformation")
public class PublicInformation implements AclFieldsObject, AttachFileInterface, Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String title; // 标题
	private String content; // 正文
	private String authorName; // 发布人
	private String dept; // 发布部门
	private String infoType; // 信息类型，见 Constants.Public_Information_*
	private String createTime; // 创建时间 yyyy-MM-dd HH:mm:ss
	private String beginDate; // 发布时间 yyyy-MM-dd HH:mm:ss
	private String endDate; // 截止日期 yyyy-MM-dd
	private String isTop; // 置顶 "true"
	private String isRecordReader; // 记录阅读人 "true"
	private String attachFiles; // 附件id，以 "," 分隔
	private String readers;
	private String editors;
	private String administrators;
	private String readersForDisplay;
	private String editorsForDisplay;
	private String administratorsForDisplay;
	private String companyId;
	private String readerOrgUnitCode;
	private String homePageDate; // 首页显示的日期

	/**
	 * The database key is also the search document id, so an item that has not been saved yet has
	 * a null id here.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@SearchableId
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@SearchableProperty
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Lob maps the body to a large-object column, so it is not capped by a column length the way
	 * dept or readers are.
	 */
	@Lob
	@SearchableProperty
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	@Column(length = 1000)
	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	/**
	 * Keeping the whole type value as one untokenized term lets searches filter on an exact type.
	 * Excluding it from the all field keeps type codes from matching free-text queries.
	 */
	@SearchableProperty(index = Index.UN_TOKENIZED, excludeFromAll = ExcludeFromAll.YES)
	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Indexed as one untokenized term, so the full timestamp string stays intact instead of being
	 * split into separate words.
	 */
	@SearchableProperty(index = Index.UN_TOKENIZED, excludeFromAll = ExcludeFromAll.YES)
	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getIsRecordReader() {
		return isRecordReader;
	}

	public void setIsRecordReader(String isRecordReader) {
		this.isRecordReader = isRecordReader;
	}

	public String getAttachFiles() {
		return attachFiles;
	}

	public void setAttachFiles(String attachFiles) {
		this.attachFiles = attachFiles;
	}

	/**
	 * Each ACL list has 4000 characters in total, so a ";"-separated list of entries longer than
	 * that does not fit the column.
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

	/** 由 readers 换算出的显示名，不保存。 */
	@Transient
	public String getReadersForDisplay() {
		return readersForDisplay;
	}

	public void setReadersForDisplay(String readersForDisplay) {
		this.readersForDisplay = readersForDisplay;
	}

	/**
	 * Like readersForDisplay, this value and administratorsForDisplay are null on loaded items
	 * until code sets them.
	 */
	@Transient
	public String getEditorsForDisplay() {
		return editorsForDisplay;
	}

	public void setEditorsForDisplay(String editorsForDisplay) {
		this.editorsForDisplay = editorsForDisplay;
	}

	@Transient
	public String getAdministratorsForDisplay() {
		return administratorsForDisplay;
	}

	public void setAdministratorsForDisplay(String administratorsForDisplay) {
		this.administratorsForDisplay = administratorsForDisplay;
	}

	/**
	 * With no Column annotation, companyId gets the provider's default column length.
	 */
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * Uses the same 4000-character limit as the ACL fields.
	 */
	@Column(length = 4000)
	public String getReaderOrgUnitCode() {
		return readerOrgUnitCode;
	}

	public void setReaderOrgUnitCode(String readerOrgUnitCode) {
		this.readerOrgUnitCode = readerOrgUnitCode;
	}

	/**
	 * Never stored, so it is null on every loaded item until set for display.
	 */
	@Transient
	public String getHomePageDate() {
		return homePageDate;
	}

	public void setHomePageDate(String homePageDate) {
		this.homePageDate = homePageDate;
	}
}
