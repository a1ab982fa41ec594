/*
 * Checks the home-page layout as admin through two entry points: the portalDWRManager bean called
 * directly, and Struts actions. The actions need an ActionContext, a servlet request with
 * parameters, and a thread-bound Hibernate session. strutsRequest sets all three up, and
 * endStrutsRequest must follow each action call to unbind and close the session. A user without a
 * saved layout gets three default columns without ids.
 */
package com.dravotro.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dravotro.TestContext;
import com.dravotro.portal.action.PortalAction;
import com.dravotro.portal.action.PortalPageAction;
import com.dravotro.portal.dwr.PortalDWRManager;
import com.dravotro.portal.model.PortalColumn;
import com.dravotro.portal.model.Portlet;
import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/** The home-page layout: a user's own columns and portlets, the default layout, and the order of a page's items. */
public class PortalTest {

	/**
	 * Same path as the login form: admin with password 1, a session-backed request for the
	 * details, and the result stored in the thread's SecurityContext.
	 */
	private static void loginAsAdmin() throws Exception {
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken("admin", "1");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession();
		token.setDetails(new WebAuthenticationDetails(request));
		SecurityContextHolder.getContext().setAuthentication(
				((AuthenticationManager) TestContext.getBean("authenticationManager")).authenticate(token));
	}

	/** A Struts request with the parameters, in the request's Hibernate session as OpenSessionInViewFilter binds it. */
	private static void strutsRequest(String... keysAndValues) throws Exception {
		// A new ActionContext on each call, so nothing from an earlier request on this thread
		// carries over.
		ActionContext.setContext(new ActionContext(new HashMap()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			request.addParameter(keysAndValues[i], keysAndValues[i + 1]);
		}
		ServletActionContext.setRequest(request);
		ServletActionContext.setResponse(new MockHttpServletResponse());
		// MANUAL is the filter's flush mode. The holder bound here is the one endStrutsRequest
		// unbinds.
		SessionFactory sessionFactory = (SessionFactory) TestContext.getBean("sessionFactory");
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		session.setFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
	}

	private static void endStrutsRequest() throws Exception {
		// unbindResource throws if nothing is bound for the factory, so this must pair with
		// exactly one earlier strutsRequest.
		SessionHolder holder = (SessionHolder) TransactionSynchronizationManager.unbindResource(TestContext.getBean("sessionFactory"));
		SessionFactoryUtils.closeSession(holder.getSession());
	}

	@Test
	public void aUserRearrangesTheColumnsDeletesAPortletAndGoesBackToTheDefaultLayout() throws Exception {
		loginAsAdmin();
		PortalDWRManager portal = (PortalDWRManager) TestContext.getBean("portalDWRManager");
		List<PortalColumn> defaults = portal.getCurrentUserCustomizePortal();
		assertEquals(3, defaults.size());
		assertNull(defaults.get(0).getId());

		strutsRequest("method", "saveOrUpdatePortal", "params", "[{colId:'c1',colWidth:'0.5',temPortlets:[{portletId:'p1',"
				+ "portletItemsType:'notice',title:'通知'},{portletId:'p2',portletItemsType:'news',title:'新闻'}]},"
				+ "{colId:'c2',colWidth:'0.5',temPortlets:[{portletId:'p3',portletItemsType:'todo',title:'待办'}]}]");
		((PortalAction) TestContext.getBean("portalAction")).saveOrUpdate();
		endStrutsRequest();
		List<PortalColumn> own = portal.getCurrentUserCustomizePortal();
		assertEquals(2, own.size());
		Portlet first = own.get(0).getPortlets().iterator().next();
		assertEquals("notice", first.getPortletItemsType());

		// Deleting by portlet id leaves only news in the first column.
		portal.deletePortlet(first.getId().toString());
		own = portal.getCurrentUserCustomizePortal();
		assertEquals(1, own.get(0).getPortlets().size());
		assertEquals("news", own.get(0).getPortlets().iterator().next().getPortletItemsType());

		// Replaces the user's own layout with the default, now saved: three columns with ids, the
		// first named portal_col_1 with two portlets.
		portal.saveDefaultPortal();
		own = portal.getCurrentUserCustomizePortal();
		assertEquals(3, own.size());
		assertNotNull(own.get(0).getId());
		assertEquals("portal_col_1", own.get(0).getColId());
		assertEquals(2, own.get(0).getPortlets().size());
	}

	/**
	 * Saves enterprise,news as the item order of infoPage, then reads the user's sorted pages
	 * back. The saved items come first, followed by the page's other items, notice and affiche.
	 */
	@Test
	public void theItemsOfAPageFollowTheOrderTheUserSaved() throws Exception {
		loginAsAdmin();
		strutsRequest("method", "moveSaveOrUpdatePortalPage", "pageId", "infoPage", "itemId", "enterprise,news");
		assertEquals("+ok", ((PortalPageAction) TestContext.getBean("portalPageAction")).saveOrUpdate());
		endStrutsRequest();
		// A second request with no parameters reads the pages through a new session, not the one
		// that saved them.
		strutsRequest();
		JSONArray pages = JSONArray.fromObject(((PortalPageAction) TestContext.getBean("portalPageAction")).getCurrentUserCustomizeSortPortalPageJsons());
		endStrutsRequest();
		JSONObject page = pages.getJSONObject(0);
		assertEquals("infoPage", page.getString("pageId"));
		JSONArray items = page.getJSONArray("portalItems");
		String order = "";
		for (int i = 0; i < items.size(); i++) {
			order += items.getJSONObject(i).getString("itemId") + " ";
		}
		// Each item id is followed by a space, hence the trailing space in the expected string.
		assertEquals("enterprise news notice affiche ", order);
	}
}
