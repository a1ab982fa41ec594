/*
 * A plain pair of String properties, id and name, both null until set.
 */
package com.dravotro.workflow.directory;

/**
 * 工作流中的组织机构：id 为 OrgUnit 的 id，name 为不含根的机构路径。
 */
public class WorkflowOrg {

	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
