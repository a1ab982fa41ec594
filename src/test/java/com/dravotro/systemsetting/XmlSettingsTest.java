/*
 * Exercises settings kept as XML: text lists and the system configuration are written through
 * AdvertTypeManager and the configuration controller, then read back both through the code and by
 * parsing systemset/systemParameter.xml from the classpath with JDOM. Every test that changes a
 * setting first captures the old value and writes it back in finally, so the files are left as
 * found even when an assertion fails. The topic word test only reads.
 */
package com.dravotro.systemsetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.systemsetting.service.AdvertTypeManager;
import com.dravotro.systemsetting.service.ReceiverOrganizationManager;
import com.dravotro.systemsetting.service.TopicWordManager;
import com.dravotro.systemsetting.xml.bean.SystemParamTextNodeBean;
import com.dravotro.systemsetting.xml.bean.SystemconfigureBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;

/** The settings kept in systemset/*.xml: a text list, the system configuration, receiver organizations, topic words. */
public class XmlSettingsTest {

	/**
	 * The file is parsed anew on each call, so every read reflects the file as it is at that
	 * moment.
	 */
	private static Element systemParameterXml() throws Exception {
		return new SAXBuilder().build(XmlSettingsTest.class.getClassLoader().getResource("systemset/systemParameter.xml"))
				.getRootElement();
	}

	private static List<String> texts(List<SystemParamTextNodeBean> beans) {
		List<String> texts = new ArrayList<String>();
		for (SystemParamTextNodeBean bean : beans) {
			texts.add(bean.getText());
		}
		return texts;
	}

	@Test
	public void aSavedTextListIsWrittenIntoTheXmlAndReadBackFromIt() throws Exception {
		AdvertTypeManager manager = (AdvertTypeManager) TestContext.getBean("advertTypeManager");
		// The current list is captured so finally can restore it.
		List<String> before = texts(manager.getAdvertType());
		try {
			manager.saveAdvertType(Arrays.asList("质量第一", "客户至上"));
			List<String> written = new ArrayList<String>();
			// Each text child of advertType, in document order.
			for (Object text : systemParameterXml().getChild("advertType").getChildren("text")) {
				written.add(((Element) text).getText());
			}
			assertEquals(Arrays.asList("质量第一", "客户至上"), written);
			assertEquals(written, texts(manager.getAdvertType()));
			// Another section still has its texts, so saving one list leaves the rest of the file
			// in place.
			assertFalse(systemParameterXml().getChild("securityLevel").getChildren("text").isEmpty());
		} finally {
			manager.saveAdvertType(before);
		}
	}

	@Test
	public void theConfigurationFormSavesTheFieldsItIsSentAndKeepsTheOthers() throws Exception {
		MockHttpServletRequest form = new MockHttpServletRequest("GET", "/oa/systemmanage/systemconfigure.mhtml");
		// A GET shows the form; the model's "command" bean holds the stored values.
		ModelAndView mav = AttachFileTest.controller("/systemmanage/systemconfigure.mhtml").handleRequest(form,
				new MockHttpServletResponse());
		SystemconfigureBean shown = (SystemconfigureBean) mav.getModel().get("command");
		// The full name is kept for restoring, the log level to check that it survives a save.
		String fullName = shown.getCompanyFullName(), logLevel = shown.getLogLevel();
		try {
			MockHttpServletRequest submit = new MockHttpServletRequest("POST", "/oa/systemmanage/systemconfigure.mhtml");
			// Only companyFullName is sent, so every other field, such as logLevel, must keep its
			// stored value.
			submit.addParameter("companyFullName", "测试单位");
			mav = AttachFileTest.controller("/systemmanage/systemconfigure.mhtml").handleRequest(submit,
					new MockHttpServletResponse());
			// On success the controller shows the common success view with a message in tipMsgKey.
			assertEquals("/common/success", mav.getViewName());
			assertEquals("保存系统参数成功！", submit.getAttribute("tipMsgKey"));
			Element stored = systemParameterXml().getChild("systemConfigure");
			assertEquals("测试单位", stored.getChildText("companyFullName"));
			assertEquals(logLevel, stored.getChildText("logLevel"));
		} finally {
			// The undo posts only the old name, relying on the same keep-the-rest behaviour.
			MockHttpServletRequest undo = new MockHttpServletRequest("POST", "/oa/systemmanage/systemconfigure.mhtml");
			undo.addParameter("companyFullName", fullName);
			AttachFileTest.controller("/systemmanage/systemconfigure.mhtml").handleRequest(undo, new MockHttpServletResponse());
		}
	}

	@Test
	public void receiverOrganizationsAreSavedByCategory() throws Exception {
		ReceiverOrganizationManager manager = (ReceiverOrganizationManager) TestContext.getBean("receiverOrganizationManager");
		// One array per category is captured so finally can restore all three.
		String[] higher = manager.getReceiverOrganizationByCategoryName("上级单位");
		String[] same = manager.getReceiverOrganizationByCategoryName("平级单位");
		String[] lower = manager.getReceiverOrganizationByCategoryName("下级单位");
		try {
			// Arguments are higher, same-level and lower organizations in that order; null is
			// given for the lower ones.
			manager.saveOrganizations(new String[] { "省政府" }, new String[] { "甲局", "乙局" }, null);
			assertArrayEquals(new String[] { "上级单位", "平级单位", "下级单位" }, manager.getReceiverOrganizationCategory());
			assertArrayEquals(new String[] { "甲局", "乙局" }, manager.getReceiverOrganizationByCategoryName("平级单位"));
			// A category saved as null reads back as null, not as an empty array.
			assertEquals(null, manager.getReceiverOrganizationByCategoryName("下级单位"));
			// An empty category name returns the organizations of all categories, in category
			// order.
			assertArrayEquals(new String[] { "省政府", "甲局", "乙局" }, manager.getReceiverOrganizationByCategoryName(""));
		} finally {
			manager.saveOrganizations(higher, same, lower);
		}
	}

	@Test
	public void topicWordsFoundInATitleAreJoinedInCategoryOrder() throws Exception {
		TopicWordManager manager = (TopicWordManager) TestContext.getBean("topicWordManager");
		// The found words come in category order, not in order of appearance: 预算 precedes 会议 in
		// the title yet comes last.
		assertEquals("会议,通知,预算", manager.getTopicInTitle("关于召开预算会议的通知", ","));
		// A title without any topic word gives an empty string.
		assertEquals("", manager.getTopicInTitle("春节放假安排", ","));
	}
}
