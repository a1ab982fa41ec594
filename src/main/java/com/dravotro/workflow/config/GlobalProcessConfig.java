/*
 * Holds process-wide reader and editor id lists plus the code of the org unit the process may be
 * used in. The list setters take one comma-joined string and split it into an array.
 */
package com.dravotro.workflow.config;

public class GlobalProcessConfig {
	private String[] readers;
	private String[] editors;
	private String orgUnitCodeOfUseScope;
	public String[] getEditors() {
		return editors;
	}
	/**
	 * Splits on Constants.getUserIdSeperator(). For example, "u1,u2" gives {"u1","u2"},
	 * String.split drops trailing empty parts, and a null argument throws NullPointerException.
	 */
	public void setEditors(String editors) {
		String[] editorsArray = editors.split(Constants.getUserIdSeperator());
		this.editors = editorsArray;
	}
	public String[] getReaders() {
		return readers;
	}
	/**
	 * Splits the same way as setEditors, and has the same null and trailing-comma behaviour.
	 */
	public void setReaders(String readers) {
		String[] readersArray = readers.split(Constants.getUserIdSeperator());
		this.readers = readersArray;
	}
	public String getOrgUnitCodeOfUseScope() {
		return orgUnitCodeOfUseScope;
	}
	public void setOrgUnitCodeOfUseScope(String orgUnitCodeOfUseScope) {
		this.orgUnitCodeOfUseScope = orgUnitCodeOfUseScope;
	}


}
