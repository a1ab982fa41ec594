/*
 * Checks field names against an editable-field list and picks a style string for rendering each
 * field.
 */
package com.dravotro.workflow.config;

public class NodeEditFields {
	private String[] editFields = null;
	public NodeEditFields() {
		
	}
	public NodeEditFields(String[] editFields) {
		this.editFields = editFields;
	}
	/**
	 * A linear exact-match search. A null list or a null name both mean not editable, and a name
	 * listed twice still just returns true.
	 */
	public boolean isFieldEditable(String fieldName){
		if(editFields!=null&&fieldName!=null){
			for(int i=0;i<editFields.length;i++){
				if(fieldName.equals(editFields[i]))
					return true;
			}
			return false;		
		}else{
			return false;
		}
	}
	/**
	 * Returns the caller's style when the field is editable, otherwise the literal "readonly".
	 */
	public String getFieldReadOnlyStyle(String fieldName,String editableStyle){
		if(this.isFieldEditable(fieldName))
			return editableStyle;
		else return "readonly";
	}
	public String[] getEditFields() {
		return editFields;
	}
	public void setEditFields(String[] editFields) {
		this.editFields = editFields;
	}
	
	
}
