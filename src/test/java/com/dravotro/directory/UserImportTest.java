/*
 * Builds an .xls sheet in memory with POI and posts it as attach_0 to the user import controller,
 * logged in as admin. The test then checks the success message and the redirect. It reads back the
 * created users with their org unit, role, SMS number and mail password, and logs one of them in.
 */
package com.dravotro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;
import com.dravotro.treenode.service.THTreeNodeManager;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/** Users from an uploaded .xls (UserImportController on /systemmanage/userImport.mhtml). */
public class UserImportTest {

	@Before
	public void openRequest() throws Exception {
		WebRequest.mail();
		WebRequest.open();
		WebRequest.login("admin", "1");
	}

	@After
	public void closeRequest() throws Exception {
		WebRequest.close();
	}

	/**
	 * Each string becomes one cell in row order. An empty string does not match \d+, so it becomes
	 * an empty text cell rather than a number.
	 */
	private static byte[] xls(String[]... rows) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("用户信息");
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				// numbers typed into Excel are numeric cells
				if (rows[r][c].matches("\\d+")) {
					// For example 13800138000 is stored as a double, so the import must turn it
					// back into the text 13800138000 without a decimal point or exponent.
					row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
				} else {
					row.createCell(c).setCellValue(new HSSFRichTextString(rows[r][c]));
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return out.toByteArray();
	}

	@Test
	public void importCreatesTheUsersTheirUnitsByPathAndRolesByDescription() throws Exception {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.setContextPath("/oa");
		// The first row is the header. The second row has an empty SMS cell, and the third has no
		// role column at all.
		request.addFile(new MockMultipartFile("attach_0", "users.xls", "application/vnd.ms-excel", xls(
				new String[] { "所属部门", "姓名", "登录名", "短信号码", "角色" },
				new String[] { "华北分公司－销售部", "赵六", "zhaoliu", "", "系统管理员" },
				new String[] { "华北分公司－销售部", "钱七", "qianqi", "13800138000" })));
		ModelAndView view = ((Controller) WebRequest.controller("/systemmanage/userImport.mhtml")).handleRequest(request,
				new MockHttpServletResponse());
		assertEquals("/common/success", view.getViewName());
		// The message counts 2 imported rows, so the header row is not counted as a record.
		assertTrue(((String) request.getAttribute("tipMsgKey")).contains("总共导入了2条记录"));
		assertEquals("/oa/systemmanage/userExtView.jsp", request.getAttribute("redirectTo"));
		WebRequest.next();

		SysUserManager sysUserManager = (SysUserManager) TestContext.getBean("sysUserManager");
		User zhaoliu = sysUserManager.getUserByproperty("name", "zhaoliu");
		// The unit is found from the same department text with the flag false, and its id alone
		// must equal zhaoliu's org unit ids.
		OrgUnit unit = ((THTreeNodeManager) TestContext.getBean("thTreeNodeManager")).getOrgUnitByName("华北分公司－销售部", false);
		assertEquals(unit.getId().toString(), zhaoliu.getOrgUnitIds());
		// The role cell text is kept as the user's role names.
		assertEquals("系统管理员", zhaoliu.getRoleNames());
		assertEquals("13800138000", sysUserManager.getUserByproperty("name", "qianqi").getSmsMumber());
		// Imported users get password 1 on the mail server, and the final login shows that the
		// same password works here.
		assertEquals("1", WebRequest.mail().getPassword("zhaoliu"));
		WebRequest.login("qianqi", "1");
	}
}
