package com.dravotro.excel.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel 数据校验的结果：通过校验的行解析出的 Po 列表，以及未通过的行的错误信息。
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
