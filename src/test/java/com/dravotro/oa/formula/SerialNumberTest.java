/*
 * Tests serial-number formulas stored in serialNumber-config.xml on the test classpath. Before any
 * test runs, keep copies the file's bytes, and after all tests restore writes them back, because
 * the tests change the stored formulas. The counter test relies on the manager keeping the number
 * drawn for a request until removeSerialInSession is called for those types.
 */
package com.dravotro.oa.formula;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.oa.formula.dao.SerialNumberDao;
import com.dravotro.oa.formula.model.SerialNumberBean;
import com.dravotro.oa.formula.service.SerialNumberManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/** Serial-number formulas saved by the form into serialNumber-config.xml, and numbers drawn from them. */
public class SerialNumberTest {
	/**
	 * The classpath resource resolved to a File, so that it can be written as well as read.
	 */
	private static File config;
	/**
	 * The file's content before the first test.
	 */
	private static byte[] shipped;

	/** The tests write the classpath file back; the shipped content is put back afterwards. */
	@BeforeClass
	public static void keep() throws Exception {
		// toURI gives a usable File only when the resource is a plain file on disk rather than an
		// entry inside a jar.
		config = new File(SerialNumberTest.class.getResource("/serialNumber-config.xml").toURI());
		shipped = Files.readAllBytes(config.toPath());
	}

	@AfterClass
	public static void restore() throws Exception {
		Files.write(config.toPath(), shipped);
	}

	@Test
	public void theFormShowsTheFormulasAndSavesThemBackInPlace() throws Exception {
		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/oa/formula/serialNumber.mhtml");
		// Each formula is bound by its bean property path, as the form fields name it; yyyy and @
		// are written to the file exactly as typed.
		post.addParameter("composeNumberBean.value", "发文〔yyyy〕@@@号");
		post.addParameter("composeSerialNumberBean.value", "A@@");
		post.addParameter("fileNumberBean.value", "B@@");
		post.addParameter("receiveNumberBean.value", "C@@");
		post.addParameter("receiveTotalNumberBean.value", "D@@");
		ModelAndView mav = AttachFileTest.controller("/formula/serialNumber.mhtml").handleRequest(post, new MockHttpServletResponse());
		assertEquals("/common/success", mav.getViewName());
		assertEquals("保存成功！", post.getAttribute("tipMsgKey"));
		// The file is read back as UTF-8 to confirm that the posted formulas were written into it.
		String xml = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		assertEquals(true, xml.contains("<value>发文〔yyyy〕@@@号</value>") && xml.contains("<value>D@@</value>"));

		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/oa/formula/serialNumber.mhtml");
		ModelAndView form = AttachFileTest.controller("/formula/serialNumber.mhtml").handleRequest(get, new MockHttpServletResponse());
		// A GET returns the form with the command object loaded from the file, so a value saved
		// above comes back.
		assertEquals("C@@", ((SerialNumberBean) form.getModel().get("command")).getReceiveNumberBean().getValue());
	}

	@Test
	public void aFormulaGivesTheZeroPaddedCounterWhichASessionKeepsUntilItIsRemoved() throws Exception {
		SerialNumberDao dao = (SerialNumberDao) TestContext.getBean("serialNumberDao");
		dao.updateFormulaByType("fileNumber", "FW-yyyy-@@@");
		dao.updateFormulaMaxValueByType("fileNumber", "1");
		SerialNumberManager manager = (SerialNumberManager) TestContext.getBean("serialNumberManager");
		// The year is read at run time because yyyy is replaced with the current year.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		List<String> types = Arrays.asList("fileNumber");
		MockHttpServletRequest request = new MockHttpServletRequest();

		// With the formula FW-yyyy-@@@ and the stored value 1, the first number is FW-<year>-001:
		// @@@ pads the counter to three digits.
		assertEquals(Arrays.asList("FW-" + year + "-001"), manager.getSerialNumberByType(request, types));
		// A second call with the same request returns the same number, because the request keeps
		// the number it already drew.
		assertEquals(Arrays.asList("FW-" + year + "-001"), manager.getSerialNumberByType(request, types));
		manager.removeSerialInSession(request, types);
		// Once it is removed, the next call advances the counter and gives 002.
		assertEquals(Arrays.asList("FW-" + year + "-002"), manager.getSerialNumberByType(request, types));
	}
}
