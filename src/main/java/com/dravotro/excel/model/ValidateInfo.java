/*
 * Result of checking Excel rows before import: parsed objects from valid rows and error text for
 * the rejected ones. Both lists start empty and are returned live, so callers add to them
 * directly.
 */
package com.dravotro.excel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel导入前的校验结果：通过校验的行解析出的Po列表，以及未通过校验的行的错误信息。
 */
public class ValidateInfo {
	private List poList = new ArrayList();
	private List<String> errors = new ArrayList<String>();

	public List getPoList() {
		return poList;
	}

	public List<String> getErrors() {
		return errors;
	}
}
