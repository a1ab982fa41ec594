/*
 * Checks the Excel path in both directions, with POI workbooks held in memory. The export test
 * writes the users that match an HQL where clause into a byte stream and reads the sheet back,
 * comparing the header row with the keys of User.ColumnNameAndPoPropertyNameMap. The import test
 * builds a small workbook, posts it as a multipart upload to the common import controller, and
 * checks the view it returns and the attributes it sets on the request.
 */
package com.dravotro.excel;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/** Users exported to .xls, and an .xls read through the generic import page. */
public class ExcelTest {

	@Test
	public void theUsersOfAWhereClauseAreExportedUnderTheColumnMap() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((SysUserManager) TestContext.getBean("sysUserManager")).export(out, " where po.name = 'admin'");

		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(User.ExportSheetName);
		// getLastRowNum is zero-based, so 1 means a header row plus one data row: the single admin
		// user.
		assertEquals(1, sheet.getLastRowNum());
		List<String> header = new ArrayList<String>();
		for (int i = 0; i < sheet.getRow(0).getLastCellNum(); i++) {
			header.add(sheet.getRow(0).getCell(i).getRichStringCellValue().getString());
		}
		// The header must list every map key, in the order that keySet returns them.
		assertEquals(new ArrayList<String>(User.ColumnNameAndPoPropertyNameMap.keySet()), header);
		// The login-name column is found by its header text rather than by a fixed index.
		assertEquals("admin", sheet.getRow(1).getCell(header.indexOf("登录名")).getRichStringCellValue().getString());
	}

	@Test
	public void theImportPageCountsTheRowsOfAnXlsAndSkipsABlankRow() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("用户信息");
		// Four rows: a header, two users, and between them a row of empty and whitespace cells;
		// the expected count of 2 shows that the blank row is skipped.
		String[][] rows = { { "姓名", "登录名" }, { "张三", "zhangsan" }, { "", " " }, { "李四", "lisi" } };
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				row.createCell(c).setCellValue(new HSSFRichTextString(rows[r][c]));
			}
		}
		workbook.createSheet("Sheet2");	// an empty sheet, as a new workbook has
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		workbook.write(xls);

		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.setContextPath("/oa");
		// className names the entity that rows are imported as; redirectUrl is put after the
		// context path, which gives /oa/main.jsp.
		request.addParameter("className", User.class.getName());
		request.addParameter("redirectUrl", "/main.jsp");
		request.addFile(new MockMultipartFile("attach_0", "users.xls", "application/vnd.ms-excel", xls.toByteArray()));
		ModelAndView mav = AttachFileTest.controller("/excel/commonImport.mhtml").handleRequest(request, new MockHttpServletResponse());

		assertEquals("/common/success", mav.getViewName());
		// The expected message holds a literal backslash followed by n, which is what the Java
		// string "\\n" produces.
		assertEquals("导入完成。\\n 总共导入了2条记录", request.getAttribute("tipMsgKey"));
		assertEquals("/oa/main.jsp", request.getAttribute("redirectTo"));
	}
}
