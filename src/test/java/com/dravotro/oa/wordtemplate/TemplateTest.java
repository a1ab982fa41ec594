/*
 * Drives the Word template controllers and the templateTableManager DWR bean. post saves a
 * template through the multipart form and reads it back by name; list renders one module's list
 * and returns its listItem markup. The tests check form defaults, the ACL and company fields,
 * ordering, module scoping and deletion through these helpers, logging in before calling them.
 */
package com.dravotro.oa.wordtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.oa.dwr.table.TemplateTableManager;
import com.dravotro.oa.wordtemplate.model.TemplateWord;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/** Word templates: the form (workflow names, save with attachments and the ACL advice), the list of a module, move up/down and delete through DWR. */
public class TemplateTest {

	/**
	 * Posts the name and module with readers ROLE_USER_0 and a one-byte .doc attachment. A
	 * successful save redirects to the module's view list under the /oa context path. The row is
	 * read back by name, so each name is used by one template only.
	 */
	private static TemplateWord post(String name, String module) throws Exception {
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.setContextPath("/oa");
		request.addParameter("module", module);
		request.addParameter("name", name);
		request.addParameter("readers", "ROLE_USER_0");
		request.addFile(new MockMultipartFile("attach_0", name + ".doc", "application/msword", new byte[] { 1 }));
		ModelAndView mav = AttachFileTest.controller("/template/templateform.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertEquals("/oa/template/templateviewlist.mhtml?module=" + module, request.getAttribute("redirectTo"));
		assertEquals("/common/success", mav.getViewName());
		return (TemplateWord) ((ObjectDao) TestContext.getBean("objectDao")).getByProperty("TemplateWord", "name", name);
	}

	/**
	 * Renders one module's list. The tests compare indexOf of names in the returned markup to read
	 * the display order.
	 */
	private static String list(String module) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/template/templateviewlist.mhtml");
		request.addParameter("module", module);
		ModelAndView mav = AttachFileTest.controller("/template/templateviewlist.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertEquals("/template/templateViewList", mav.getViewName());
		return (String) request.getAttribute("listItem");
	}


	/**
	 * A GET of the form puts module 1 into the command and offers the workflow names. A save then
	 * stores the readers with semicolon delimiters, company id 0, and one attachment key.
	 */
	@Test
	public void theFormOffersWorkflowNamesAndSavingRunsTheAclAdvice() throws Exception {
		TestContext.login("admin", "1");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/template/templateform.mhtml");
		request.addParameter("module", "1");
		ModelAndView mav = AttachFileTest.controller("/template/templateform.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertEquals("/template/templateForm", mav.getViewName());
		assertEquals(Long.valueOf(1), ((TemplateWord) mav.getModel().get("command")).getModule());
		assertTrue(request.getAttribute("workflowNames") instanceof List);

		TemplateWord saved = post("ACL模板", "1");
		// ROLE_USER_0 comes back wrapped as ;ROLE_USER_0;, the delimited form the save writes.
		assertEquals(";ROLE_USER_0;", saved.getReaders());
		assertEquals("0", saved.getCompanyId());
		assertEquals(1, saved.getAttachFiles().split(",").length);
	}

	/**
	 * Template order rises with save order across modules: first, then other in module 2, then
	 * second. Moving second up still swaps it with first, because other belongs to module 2;
	 * moving down restores the order.
	 */
	@Test
	public void moveUpAndDownSwapTwoTemplatesOfTheSameModuleOnly() throws Exception {
		TestContext.login("admin", "1");
		TemplateWord first = post("模板甲", "1");
		TemplateWord other = post("模板丙", "2");
		TemplateWord second = post("模板乙", "1");
		assertTrue(first.getTemplateOrder() < other.getTemplateOrder() && other.getTemplateOrder() < second.getTemplateOrder());
		String listed = list("1");
		assertTrue(listed.indexOf("模板甲") < listed.indexOf("模板乙"));
		assertFalse(listed.contains("模板丙"));

		TemplateTableManager manager = (TemplateTableManager) TestContext.getBean("templateTableManager");
		manager.moveUp(second.getId().toString());
		listed = list("1");
		assertTrue(listed.indexOf("模板乙") < listed.indexOf("模板甲"));
		manager.moveDown(second.getId().toString());
		listed = list("1");
		assertTrue(listed.indexOf("模板甲") < listed.indexOf("模板乙"));

		// Deletes by ids joined with semicolons and leaves module 2's template untouched.
		manager.deleteTemplateByKeyIds(first.getId() + ";" + second.getId());
		listed = list("1");
		assertFalse(listed.contains("模板甲") || listed.contains("模板乙"));
		assertTrue(list("2").contains("模板丙"));
	}
}
