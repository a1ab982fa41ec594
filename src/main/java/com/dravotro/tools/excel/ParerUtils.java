/*
 * Reads HSSF cells as strings so values can later be converted to each target property type.
 * isBlankRow and both lookup overloads all go through one switch on the cell type.
 */
package com.dravotro.tools.excel;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
 * 读取Excel(HSSF)单元格的值，统一以字符串返回，供按属性类型转换后注入Po。
 */
public class ParerUtils {

	/**
	 * 是否为空行：行不存在，或每个单元格的值都为空白。
	 */
	public static boolean isBlankRow(HSSFRow row) {
		if (row == null) {
			return true;
		}
		// getLastCellNum is one past the last cell and is not positive for a row with no cells, so
		// such a row counts as blank.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			if (StringUtils.isNotBlank(getCellValueByColNum(row, (short) i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 取一行中第colNum列单元格的字符串值，单元格不存在时为null。
	 */
	public static String getCellValueByColNum(HSSFRow row, short colNum) {
		return getCellValueByColNum(row, colNum, null);
	}

	/**
	 * 取一行中第colNum列单元格的字符串值；typeName为要注入的属性类型名（如 java.lang.Long、int），
	 * 数值单元格对浮点类型保留小数，对其他类型整数值不带".0"。
	 */
	public static String getCellValueByColNum(HSSFRow row, short colNum, String typeName) {
		if (row == null) {
			return null;
		}
		HSSFCell cell = row.getCell(colNum);
		if (cell == null) {
			return null;
		}
		int cellType = cell.getCellType();
		if (cellType == HSSFCell.CELL_TYPE_FORMULA) {
			// A formula cell is read by its cached result type, so the last computed value is
			// returned, not the formula text.
			cellType = cell.getCachedFormulaResultType();
		}
		switch (cellType) {
		case HSSFCell.CELL_TYPE_STRING:
			return cell.getRichStringCellValue().getString();
		case HSSFCell.CELL_TYPE_NUMERIC:
			if (HSSFDateUtil.isCellDateFormatted(cell)) {
				// Date-formatted numbers keep only the day; any time of day is dropped.
				return new SimpleDateFormat("yyyy-MM-dd").format(cell.getDateCellValue());
			}
			return numberToString(cell.getNumericCellValue(), typeName);
		case HSSFCell.CELL_TYPE_BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		default:
			// Blank, error and other cell types give an empty string, unlike a missing cell, which
			// gives null.
			return "";
		}
	}

	private static String numberToString(double value, String typeName) {
		if (float.class.getName().equals(typeName) || Float.class.getName().equals(typeName)
				|| double.class.getName().equals(typeName) || Double.class.getName().equals(typeName)) {
			return String.valueOf(value);
		}
		// Whole values lose the ".0": 12.0 for java.lang.Long gives "12". A value like 12.5 falls
		// through and gives "12.5" in plain notation, never exponent form.
		if (value == Math.rint(value) && !Double.isInfinite(value)) {
			return String.valueOf((long) value);
		}
		return BigDecimal.valueOf(value).toPlainString();
	}
}
