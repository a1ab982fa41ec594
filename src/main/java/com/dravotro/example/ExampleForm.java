/*
 * JPA entity for a minimal workflow business form. It holds a title and content, links to its jBPM
 * process instance, and carries the process name and status it inherits from WorkflowFormImpl. It
 * also stores readers, editors and administrators as plain strings for AclFieldsObject. Several
 * derived values are marked @Transient, so they are computed or kept in memory and never stored:
 * new-form state, document id, to-do title, the display forms of the ACL strings, and the opinion
 * set.
 */
package com.dravotro.example;

import com.dravotro.security.acls.AclFieldsObject;
import com.dravotro.workflow.form.WorkflowFormImpl;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.jbpm.graph.exe.ProcessInstance;

/**
 * Example business form for the workflow runtime (README, "Example workflow form"): the smallest
 * form a caller hands to FormManager — a title and a text, the process instance it runs in, its
 * status, and the readers/editors/administrators fields the ACL advice maintains.
 */
@Entity
public class ExampleForm extends WorkflowFormImpl implements AclFieldsObject {
	private Long id;
	private String title;
	private String content;
	private ProcessInstance processInstance;
	private String readers;
	private String editors;
	private String administrators;
	private String readersForDisplay;
	private String editorsForDisplay;
	private String administratorsForDisplay;
	private String companyId;
	private String readerOrgUnitCode;
	/**
	 * Starts as an empty raw HashSet, so getOpinionCollection never returns null on a fresh
	 * instance.
	 */
	private Set opinionCollection = new HashSet();

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Many-to-one link to the jBPM process instance, stored in column processInstance_id.
	 */
	@ManyToOne
	@JoinColumn(name = "processInstance_id")
	public ProcessInstance getProcessInstance() {
		return processInstance;
	}
	public void setProcessInstance(ProcessInstance processInstance) {
		this.processInstance = processInstance;
	}

	/** 流程名称与状态随表单保存。 */
	public String getProcessName() {
		return super.getProcessName();
	}
	public void setProcessName(String processName) {
		super.setProcessName(processName);
	}
	public String getProcessStatus() {
		return super.getProcessStatus();
	}
	public void setProcessStatus(String processStatus) {
		super.setProcessStatus(processStatus);
	}

	/**
	 * True until an id has been assigned, for example by the generated-id strategy when the form
	 * is first persisted.
	 */
	@Transient
	public boolean isNewForm() {
		return id == null;
	}
	@Transient
	public String getDocumentId() {
		// Returns null before the first save; otherwise the id as a string, so id 42 gives "42".
		return id == null ? null : id.toString();
	}
	@Transient
	public String getTodoTitle() {
		// The to-do title is simply the form title.
		return title;
	}
	/** 本次办理的意见（不保存）。 */
	@Transient
	public Set getOpinionCollection() {
		return opinionCollection;
	}

	public String getReaders() {
		return readers;
	}
	public void setReaders(String readers) {
		this.readers = readers;
	}
	public String getEditors() {
		return editors;
	}
	public void setEditors(String editors) {
		this.editors = editors;
	}
	public String getAdministrators() {
		return administrators;
	}
	public void setAdministrators(String administrators) {
		this.administrators = administrators;
	}
	@Transient
	public String getReadersForDisplay() {
		return readersForDisplay;
	}
	public void setReadersForDisplay(String readersForDisplay) {
		this.readersForDisplay = readersForDisplay;
	}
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
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	/**
	 * Persisted along with companyId as plain string columns.
	 */
	public String getReaderOrgUnitCode() {
		return readerOrgUnitCode;
	}
	public void setReaderOrgUnitCode(String readerOrgUnitCode) {
		this.readerOrgUnitCode = readerOrgUnitCode;
	}
}
