package com.dravotro.tools.excel;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
 * Excel 导入时读取单元格的工具：判断空行，按列号取单元格的文本值。
 */
public class ParerUtils {

	/** 整数值不带小数点，如 13800138000；其余数值保留其小数位。 */
	private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("0.##########");

	/**
	 * 行为 null 或每个单元格的文本都为空时是空行。
	 */
	public static boolean isBlankRow(HSSFRow row) {
		if (row == null) {
			return true;
		}
		for (short i = 0; i < row.getLastCellNum(); i++) {
			if (StringUtils.isNotBlank(getCellValueByColNum(row, i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 第 colNum 列单元格的文本值（去掉首尾空白），没有该单元格时为 ""。
	 */
	public static String getCellValueByColNum(HSSFRow row, short colNum) {
		HSSFCell cell = row.getCell(colNum);
		if (cell == null) {
			return "";
		}
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			return cell.getRichStringCellValue().getString().trim();
		case HSSFCell.CELL_TYPE_NUMERIC:
		case HSSFCell.CELL_TYPE_FORMULA:
			double value = cell.getNumericCellValue();
			return Double.isNaN(value) ? "" : NUMBER_FORMAT.format(value);
		case HSSFCell.CELL_TYPE_BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		default:
			return "";
		}
	}

	/**
	 * 按属性类型取值：文本同 {@link #getCellValueByColNum(HSSFRow, short)}，
	 * 只是非字符串类型的空单元格为 null，转换时不把 "" 当作值。
	 */
	public static String getCellValueByColNum(HSSFRow row, short colNum, String typeName) {
		String value = getCellValueByColNum(row, colNum);
		if (!String.class.getName().equals(typeName) && StringUtils.isBlank(value)) {
			return null;
		}
		return value;
	}
}
