/*
 * Saves a root Linkage directly, then creates two child categories through CommunalClassAction,
 * whose subClassName parameter "Linkage" selects the entity class of the tree. The children are
 * listed through treeLoad and both are deleted in one call through CommunalClassTableManager,
 * which must keep the category named 未分类.
 */
package com.dravotro.treenode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dravotro.TestContext;
import com.dravotro.linkage.model.Linkage;
import com.dravotro.systemsetting.TreeOptionsTest;
import com.dravotro.tools.hibernate.ObjectDao;
import com.dravotro.treenode.action.CommunalClassAction;
import com.dravotro.treenode.dwr.CommunalClassTableManager;

import net.sf.json.JSONArray;

import org.junit.Test;

/** The generic category tree over a THTreeNode subclass (here Linkage). */
public class CommunalClassTest {

	@Test
	public void aNewCategoryIsCreatedUnderItsParentAndUncategorizedIsNeverDeleted() throws Exception {
		ObjectDao objectDao = (ObjectDao) TestContext.getBean("objectDao");
		Linkage root = new Linkage();
		root.setName("分类");
		root.setLinkageType("communal");
		// The root is saved directly so its id exists for the parentId parameter below.
		objectDao.save(root);

		String[] created = new String[2];
		String[] names = { "办公用品", "未分类" };
		for (int i = 0; i < names.length; i++) {
			CommunalClassAction action = (CommunalClassAction) TestContext.getBean("communalClassAction");
			// subClassName and parentId must be on the request before prepareSave; a bean is
			// fetched for each save.
			TreeOptionsTest.runAction(action, "prepareSave", "subClassName", "Linkage", "parentId", root.getId().toString());
			action.getModel().setName(names[i]);
			action.save();
			created[i] = action.getModel().getId().toString();
		}
		CommunalClassAction action = (CommunalClassAction) TestContext.getBean("communalClassAction");
		JSONArray children = JSONArray.fromObject(TreeOptionsTest.runAction(action, "treeLoad", "subClassName", "Linkage",
				"parentId", root.getId().toString()));
		// Both children are listed, in creation order.
		assertEquals(2, children.size());
		assertEquals("办公用品", children.getJSONObject(0).getString("text"));

		CommunalClassTableManager table = (CommunalClassTableManager) TestContext.getBean("communalClassTableManager");
		// Ids for deletion are separated by ';'.
		table.deleteByIds("Linkage", created[0] + ";" + created[1]);
		// Only one child of the root remains; the next line shows it is 未分类.
		assertEquals(1, objectDao.countObjectBySql("Linkage", "where po.parent.id = " + root.getId()));
		assertNotNull(objectDao.getByProperty("Linkage", "name", "未分类"));
	}
}
