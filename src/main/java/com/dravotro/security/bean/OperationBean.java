/*
 * Plain holder pairing an operation code with its display name, with none of the Operation
 * entity's id or role links.
 */
package com.dravotro.security.bean;

public class OperationBean {
	private String operationId;
	private String operationName;
	public String getOperationId() {
		return operationId;
	}
	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}
	public String getOperationName() {
		return operationName;
	}
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
}
