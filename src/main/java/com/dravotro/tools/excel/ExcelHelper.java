/*
 * Shares one workbook through a static field between export code and ExcelCellStyle, and writes
 * sheet rows from parallel arrays. Index i of cols, values, styles and type names all describe the
 * same cell. Columns with a number type whose text parses as a number become numeric cells;
 * everything else becomes text. Whichever setWorkbook call came last decides what every later
 * getWorkbook returns.
 */
package com.dravotro.tools.excel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 生成Excel(HSSF)的辅助类：持有当前正在生成的workbook（ExcelCellStyle在其上创建样式），
 * 设置列宽，按列序写一行的值和样式。
 */
public class ExcelHelper {

	private static HSSFWorkbook workbook;

	/** 数值类型的属性类型名（Class.getSimpleName()），这些列的值写为数字单元格 */
	private static final String[] NUMBER_TYPE_NAMES = { "byte", "Byte", "short", "Short", "int", "Integer",
			"long", "Long", "float", "Float", "double", "Double", "BigDecimal" };

	public static void setWorkbook(HSSFWorkbook hssfWorkbook) {
		workbook = hssfWorkbook;
	}

	public static HSSFWorkbook getWorkbook() {
		return workbook;
	}

	/**
	 * 设置各列的宽度
	 * @param cols 列序
	 * @param widths 与列序对应的宽度，单位为字符数
	 */
	public static void setSheetWidth(HSSFSheet sheet, int[] cols, int[] widths) {
		for (int i = 0; i < cols.length; i++) {
			// setColumnWidth counts in 1/256 of a character, so a width of 20 becomes 5120.
			sheet.setColumnWidth(cols[i], widths[i] * 256);
		}
	}

	/**
	 * 创建一行，各列的值都写为文本
	 */
	public static HSSFRow createRow(HSSFSheet sheet, int rowNumber, int[] cols, String[] values, HSSFCellStyle[] styles) {
		return createRow(sheet, rowNumber, cols, values, styles, null);
	}

	/**
	 * 创建一行
	 * @param cols 列序
	 * @param values 与列序对应的值
	 * @param styles 与列序对应的样式
	 * @param typeNames 与列序对应的属性类型名，数值类型的列写为数字单元格；为null时都写为文本
	 */
	public static HSSFRow createRow(HSSFSheet sheet, int rowNumber, int[] cols, String[] values, HSSFCellStyle[] styles, String[] typeNames) {
		HSSFRow row = sheet.createRow(rowNumber);
		for (int i = 0; i < cols.length; i++) {
			HSSFCell cell = row.createCell(cols[i]);
			String value = values[i];
			// All three conditions must hold. Type Integer with value "12.50" becomes numeric
			// 12.5, while type String with "12" or type Integer with "abc" stays text. A null
			// value becomes an empty text cell.
			if (typeNames != null && isNumberType(typeNames[i]) && NumberUtils.isNumber(value)) {
				cell.setCellValue(Double.parseDouble(value));
			} else {
				cell.setCellValue(new HSSFRichTextString(value == null ? "" : value));
			}
			// A null styles array or a null entry leaves the cell with the workbook's default
			// style.
			if (styles != null && styles[i] != null) {
				cell.setCellStyle(styles[i]);
			}
		}
		return row;
	}

	/**
	 * 给一行的各列设置样式
	 */
	public static void setCellStyle(HSSFRow row, int[] cols, HSSFCellStyle[] styles) {
		if (row == null) {
			return;
		}
		for (int i = 0; i < cols.length; i++) {
			HSSFCell cell = row.getCell(cols[i]);
			if (cell == null) {
				cell = row.createCell(cols[i]);
			}
			cell.setCellStyle(styles[i]);
		}
	}

	private static boolean isNumberType(String typeName) {
		for (String name : NUMBER_TYPE_NAMES) {
			// This is an exact, case-sensitive match on simple names, so a fully qualified name
			// such as java.lang.Integer does not count as a number type.
			if (StringUtils.equals(name, typeName)) {
				return true;
			}
		}
		return false;
	}
}
