/*
 * Builds a two-level linked menu of type productCategory through the linkage form controller, then
 * reads it back through LinkageTableManager and the view controller. Each add posts the form and
 * returns the redirect that was set on the request. Later steps use the ids the manager returns to
 * attach a child, to move an entry up, and to choose, by cookie, the node whose children the view
 * lists.
 */
package com.dravotro.linkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.linkage.dwr.table.LinkageTableManager;
import com.dravotro.linkage.model.Linkage;
import com.dravotro.treenode.model.THTreeNode;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Linked menus: entries added with the form, listed by the view page, ordered and read by the DWR manager. */
public class LinkageTest {

	/** Submits the linkage form for a new entry under pid; returns the redirect the success page follows. */
	private static String add(String name, Object pid) throws Exception {
		// handleRequest reports its outcome through the tipMsgKey and redirectTo request
		// attributes, which is why the same request object is read afterwards.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa/systemmanage/linkageForm.mhtml");
		request.setContextPath("/oa");
		request.addParameter("pid", pid.toString());
		request.addParameter("linkageType", "productCategory");
		request.addParameter("name", name);
		AttachFileTest.controller("/systemmanage/linkageForm.mhtml").handleRequest(request, new MockHttpServletResponse());
		assertEquals("添加成功！", request.getAttribute("tipMsgKey"));
		return (String) request.getAttribute("redirectTo");
	}

	@Test
	public void aTwoLevelMenuIsBuiltListedMovedAndReadLevelByLevel() throws Exception {
		LinkageTableManager manager = (LinkageTableManager) TestContext.getBean("linkageTableManager");
		// A type with no entries gives an empty tree list.
		assertEquals(0, manager.getDTreeDataSource("noEntriesYet").size());
		// the type has no root yet: pid 0 (no such entry) makes the root
		assertEquals("/oa/systemmanage/linkageView.mhtml?linkageType=productCategory", add("产品", 0));
		List<THTreeNode> tree = manager.getDTreeDataSource("productCategory");
		Long rootId = tree.get(0).getId();
		// The root's parent id reads as -1, even though the root was added with pid 0.
		assertEquals(Long.valueOf(-1), tree.get(0).getParentId());
		add("家电", rootId);
		add("数码", rootId);
		// An empty parent id returns the children of the type's root, here 家电 then 数码 in the order
		// they were added, so 电视 goes under 家电.
		Linkage[] top = manager.getAllChildrenNode("", "productCategory");
		add("电视", top[0].getId());

		// Moving the second entry up puts 数码 before 家电, while 电视 stays under 家电, now at index 1.
		manager.moveUp(top[1].getId().toString());
		top = manager.getAllChildrenNode(rootId.toString(), "productCategory");
		assertEquals("数码", top[0].getName());
		assertEquals("电视", manager.getAllChildrenNode(top[1].getId().toString(), "productCategory")[0].getName());
		// Four nodes in all: the root, two top entries and one child.
		assertEquals(4, manager.getDTreeDataSource("productCategory").size());

		MockHttpServletRequest view = new MockHttpServletRequest("GET", "/oa/systemmanage/linkageView.mhtml");
		view.setContextPath("/oa");
		view.addParameter("linkageType", "productCategory");
		// The cslinkageTree cookie chooses the node the view lists; with 家电's id, only its child
		// 电视 appears.
		view.setCookies(new Cookie[] { new Cookie("cslinkageTree", top[1].getId().toString()) });
		AttachFileTest.controller("/systemmanage/linkageView.mhtml").handleRequest(view, new MockHttpServletResponse());
		String listItem = (String) view.getAttribute("listItem");
		assertTrue(listItem.contains(">电视</a>") && !listItem.contains(">数码<"));
		// Each listed entry links back to the form by its id.
		assertTrue(listItem.contains("/oa/systemmanage/linkageForm.mhtml?id="));
	}
}
