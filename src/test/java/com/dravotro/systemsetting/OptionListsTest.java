/*
 * Saves the options of list "glfl" through HttpOptionManager and reads them back through the
 * option list page controller, which leaves them in the request attribute optionList. A full save
 * of text, value and sequence is followed by a text-only save, and each must replace what was
 * stored before.
 */
package com.dravotro.systemsetting;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.systemsetting.model.HttpOption;
import com.dravotro.systemsetting.service.HttpOptionManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Option lists: saved through HttpOptionManager, shown by the option list page. */
public class OptionListsTest {

	/**
	 * Every option belongs to list "glfl"; sequence sets the shown position.
	 */
	private static HttpOption option(String text, String value, int sequence) {
		HttpOption option = new HttpOption();
		option.setOptionListId("glfl");
		option.setOptionText(text);
		option.setOptionValue(value);
		option.setSequence(sequence);
		return option;
	}

	@SuppressWarnings("unchecked")
	private static List<HttpOption> shownOptions(MockHttpServletRequest request) throws Exception {
		// The controller picks the list by listId; its results are read from the request
		// afterwards.
		request.addParameter("listId", "glfl");
		AttachFileTest.controller("/systemmanage/httpOption.mhtml").handleRequest(request, new MockHttpServletResponse());
		return (List<HttpOption>) request.getAttribute("optionList");
	}

	@Test
	public void aSavedListReplacesTheOldOneAndIsShownInSequence() throws Exception {
		HttpOptionManager manager = (HttpOptionManager) TestContext.getBean("httpOptionManager");
		// Sequences are given out of order, so the page must sort: 服务费 (1) comes first and 管理费
		// with value "5" second.
		manager.saveOrUpdateByListId(Arrays.asList(option("管理费", "5", 2), option("服务费", "10", 1)), "glfl");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/systemmanage/httpOption.mhtml");
		List<HttpOption> shown = shownOptions(request);
		assertEquals("服务费", shown.get(0).getOptionText());
		assertEquals("5", shown.get(1).getOptionValue());
		// The page also sets a title for the value column of this list.
		assertEquals("费率", request.getAttribute("valueTitle"));

		// The text-only save replaces the two options with three, kept in the given order.
		manager.saveOrUpdateTextByListId(Arrays.asList("甲", "乙", "丙"), "glfl");
		assertEquals(Arrays.asList("甲", "乙", "丙"), manager.getHttpOptionTextById("glfl"));
		// A new request is used because the first one already carries a listId parameter and the
		// earlier attributes.
		assertEquals(3, shownOptions(new MockHttpServletRequest("GET", "/oa/systemmanage/httpOption.mhtml")).size());
	}
}
