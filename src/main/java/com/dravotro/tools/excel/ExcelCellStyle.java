/*
 * Builds six cell styles on the workbook that ExcelHelper currently holds and publishes them as
 * static fields for export code. Two fonts are created once and shared by all six styles. A single
 * helper sets alignment, wrapping and borders, so the styles differ only in font, horizontal
 * alignment and which of the top, right and bottom edges are medium. The fields refer to the
 * workbook that was current when iniAllStyles last ran.
 */
package com.dravotro.tools.excel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 导出Excel用的单元格样式，在ExcelHelper当前的workbook上创建（先ExcelHelper.setWorkbook，再iniAllStyles）。
 * 表格四周为中粗边框（首行上边、末列右边、末行下边），内部为细边框；表头用大字体。
 * 名称：边框位置_字体_对齐方式。
 */
public class ExcelCellStyle {

	public static HSSFCellStyle topMedium_BigFont_AlignCenter;
	public static HSSFCellStyle topAndRightMedium_BigFont_AlignCenter;
	public static HSSFCellStyle allThin_CommomFont_AlignCenter;
	public static HSSFCellStyle rightMedium_CommomFont_AlignCenter;
	public static HSSFCellStyle bottomMedium_CommomFont_AlignCenter;
	public static HSSFCellStyle bottomAndRightMedium_BigFont_AlignLeft;

	/**
	 * 在ExcelHelper当前的workbook上创建所有样式
	 */
	public static void iniAllStyles() {
		// This must run after ExcelHelper.setWorkbook. With no workbook set, this value is null
		// and createFont throws a NullPointerException.
		HSSFWorkbook workbook = ExcelHelper.getWorkbook();

		HSSFFont bigFont = workbook.createFont();
		// The 12 pt bold font goes to header and edge styles; commonFont below is 10 pt regular.
		bigFont.setFontHeightInPoints((short) 12);
		bigFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

		HSSFFont commonFont = workbook.createFont();
		commonFont.setFontHeightInPoints((short) 10);

		topMedium_BigFont_AlignCenter = createStyle(workbook, bigFont, HSSFCellStyle.ALIGN_CENTER, true, false, false);
		topAndRightMedium_BigFont_AlignCenter = createStyle(workbook, bigFont, HSSFCellStyle.ALIGN_CENTER, true, true, false);
		allThin_CommomFont_AlignCenter = createStyle(workbook, commonFont, HSSFCellStyle.ALIGN_CENTER, false, false, false);
		rightMedium_CommomFont_AlignCenter = createStyle(workbook, commonFont, HSSFCellStyle.ALIGN_CENTER, false, true, false);
		bottomMedium_CommomFont_AlignCenter = createStyle(workbook, commonFont, HSSFCellStyle.ALIGN_CENTER, false, false, true);
		bottomAndRightMedium_BigFont_AlignLeft = createStyle(workbook, bigFont, HSSFCellStyle.ALIGN_LEFT, false, true, true);
	}

	/**
	 * 创建一个样式：细边框，topMedium/rightMedium/bottomMedium 的边为中粗边框
	 */
	private static HSSFCellStyle createStyle(HSSFWorkbook workbook, HSSFFont font, short align,
			boolean topMedium, boolean rightMedium, boolean bottomMedium) {
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFont(font);
		style.setAlignment(align);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		// Wrapping lets long text grow the row height instead of spilling into neighbouring cells.
		style.setWrapText(true);
		// The left edge is always thin, and none of the six styles asks for a medium left border.
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(topMedium ? HSSFCellStyle.BORDER_MEDIUM : HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(rightMedium ? HSSFCellStyle.BORDER_MEDIUM : HSSFCellStyle.BORDER_THIN);
		style.setBorderBottom(bottomMedium ? HSSFCellStyle.BORDER_MEDIUM : HSSFCellStyle.BORDER_THIN);
		return style;
	}
}
