/*
 * Exercises news, notice and announcement items end to end through Spring beans looked up from
 * TestContext. It covers the multipart form controller, the published and received lists (filtered
 * by readers and by the date window), reader records, full-text search with its log entry, and the
 * RSS reader. The helpers create users, authenticate them through the real authentication manager,
 * build the parameter maps the table managers read, and submit items as whoever is logged in.
 * Because login replaces the thread's SecurityContext, each list call shows the view of the most
 * recent login.
 */
package com.dravotro.oa.publicinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravotro.TestContext;
import com.dravotro.attachfile.AttachFileTest;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.oa.dwr.table.PublicInformationReaderTableManager;
import com.dravotro.oa.dwr.table.PublicInformationTableManager;
import com.dravotro.oa.initdata.service.RssReaderManager;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.oa.po.publicinformation.PublicInformationReader;
import com.dravotro.oa.web.service.PublicInformationManager;
import com.dravotro.oa.web.service.PublicInformationReaderManager;
import com.dravotro.search.dwr.table.SearchTableManager;
import com.dravotro.security.model.User;
import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.ui.WebAuthenticationDetails;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.servlet.ModelAndView;

import de.nava.informa.core.ItemIF;

/** News and notices: the publishing form, the published list under the ACL, readers, full-text search and RSS. */
public class PublicInformationTest {

	/**
	 * Looks the DAO bean up on every call. The tests use it to read rows back by property or key,
	 * and to count rows with a where-clause over the alias po.
	 */
	private static ObjectDao objectDao() throws Exception {
		return (ObjectDao) TestContext.getBean("objectDao");
	}

	/**
	 * Saves a user through sysUserManager with the given name as both login and full name, org
	 * unit id "0", and password "1". That is the password login sends, so the new name can be
	 * logged in at once.
	 */
	private static void newUser(String name) throws Exception {
		User user = new User();
		user.setName(name);
		user.setFullName(name);
		user.setPasswd("1");
		user.setOrgUnitIds("0");
		((SysUserManager) TestContext.getBean("sysUserManager")).saveUser(user);
	}

	/**
	 * Authenticates through the configured authentication manager and stores the result in the
	 * thread's SecurityContext, so later bean calls run as that user. The session is created first
	 * so that WebAuthenticationDetails can record its id.
	 */
	static void login(String name) throws Exception {
		UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(name, "1");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession();
		token.setDetails(new WebAuthenticationDetails(request));
		SecurityContextHolder.getContext().setAuthentication(
				((AuthenticationManager) TestContext.getBean("authenticationManager")).authenticate(token));
	}

	/**
	 * Pairs alternating key/value arguments into the map shape the table managers take, each value
	 * wrapped in a one-element list. For example, params("a", "1", "b", "2") gives {a=[1], b=[2]}.
	 * An odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static Map<String, List<String>> params(String... keysAndValues) {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], Arrays.asList(keysAndValues[i + 1]));
		}
		return params;
	}

	/** Titles of the published list of the type, as the logged-in user sees it. */
	private static String publishedList(String infoType) throws Exception {
		// A fresh mock request is passed each time; the tests only search the returned string for
		// titles.
		return ((PublicInformationTableManager) TestContext.getBean("publicInformationTableManager"))
				.getPublishedPublicInforTableList(params("parm_s_infoType", infoType), new MockHttpServletRequest());
	}

	/** An item submitted as the logged-in user, with the given dates and readers. */
	private static PublicInformation submit(String title, String infoType, String beginDate, String endDate, String readers) throws Exception {
		// Every item is marked to record its readers. After submit, the returned object carries
		// the id the tests use to look up, list and delete it.
		PublicInformation item = new PublicInformation();
		item.setTitle(title);
		item.setInfoType(infoType);
		item.setBeginDate(beginDate);
		item.setEndDate(endDate);
		item.setReaders(readers);
		item.setIsRecordReader("true");
		((PublicInformationManager) TestContext.getBean("publicInformationManager")).submit(item);
		return item;
	}

	/**
	 * Posts the news form as admin with one attachment and a single reader. It then checks the
	 * stored type, that the attachment row exists, and that the item is listed for that reader but
	 * not for another user.
	 */
	@Test
	public void aNewsItemFromTheFormKeepsItsAttachmentAndIsListedToItsReaderOnly() throws Exception {
		newUser("reader9a");
		newUser("other9a");
		login("admin");
		MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
		request.setMethod("POST");
		request.addParameter("title", "九号表单新闻");
		request.addParameter("content", "正文");
		// Runs from today until one day later, so the item lies inside the published window when
		// listed.
		request.addParameter("beginDate", DateTools.getCurrentDayByFormat("yyyy-MM-dd"));
		request.addParameter("endDate", DateTools.getAfterDaysOfDate(1));
		request.addParameter("readers", "USERID_reader9a");
		request.addFile(new MockMultipartFile("attach_0", "a.txt", "text/plain", "aaa".getBytes()));
		// the request's Hibernate session, as OpenSessionInViewFilter binds it
		SessionFactory sessionFactory = (SessionFactory) TestContext.getBean("sessionFactory");
		// MANUAL is the flush mode OpenSessionInViewFilter gives its session by default. Binding
		// the holder lets code that asks the sessionFactory for the current session find this one
		// during handleRequest.
		Session session = SessionFactoryUtils.getSession(sessionFactory, true);
		session.setFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(session));
		ModelAndView mav = AttachFileTest.controller("/publicinformation/news.mhtml").handleRequest(request, new MockHttpServletResponse());
		// Unbinds before closing, so nothing on this thread can obtain the session after it is
		// closed.
		TransactionSynchronizationManager.unbindResource(sessionFactory);
		SessionFactoryUtils.closeSession(session);
		assertEquals("/common/success", mav.getViewName());
		assertEquals("发布新闻成功!", request.getAttribute("tipMsgKey"));

		// The item is found by its title. getAttachFiles holds the key of the AttachFile row saved
		// from attach_0.
		PublicInformation item = (PublicInformation) objectDao().getByProperty("PublicInformation", "title", "九号表单新闻");
		assertEquals("news", item.getInfoType());
		assertNotNull(objectDao().getByKeyId("AttachFile", item.getAttachFiles()));
		// Each list call follows its own login, since the list is filtered by the logged-in user's
		// reader rights.
		login("reader9a");
		assertTrue(publishedList("news").contains("九号表单新闻"));
		login("other9a");
		assertFalse(publishedList("news").contains("九号表单新闻"));
	}

	/**
	 * Saves three announcements as admin: one that ended yesterday, one that starts tomorrow at
	 * 08:00, and one that starts now and ends today. Only the last falls inside the window the
	 * published and received lists apply.
	 */
	@Test
	public void anItemIsListedOnlyBetweenItsBeginAndEndDates() throws Exception {
		login("admin");
		// The 'today' item begins at this moment with a time, but ends on the bare date. Its
		// presence in the list shows that a day-only end date still covers the rest of that day.
		String now = DateTools.getCurrentDayByFormat("yyyy-MM-dd HH:mm:ss");
		submit("九号已过期公告", "affiche", DateTools.getBeforeDaysOfDate("yyyy-MM-dd HH:mm:ss", 3), DateTools.getBeforeDaysOfDate("yyyy-MM-dd", 1), "USERID_admin");
		// addDay gives tomorrow's date without a time, and 08:00:00 is appended, so the begin lies
		// in the future at any hour the test runs.
		submit("九号明天的公告", "affiche", DateTools.addDay(now, 1, "yyyy-MM-dd") + " 08:00:00", DateTools.getAfterDaysOfDate(5), "USERID_admin");
		submit("九号今天的公告", "affiche", now, DateTools.getCurrentDayByFormat("yyyy-MM-dd"), "USERID_admin");
		String list = publishedList("affiche");
		assertTrue(list.contains("九号今天的公告"));
		assertFalse(list.contains("九号已过期公告") || list.contains("九号明天的公告"));
		// The received list gets the same type filter and must also leave out the item that has
		// not begun.
		String received = ((PublicInformationTableManager) TestContext.getBean("publicInformationTableManager"))
				.getReceivePubliceInforTableList(params("parm_s_infoType", "affiche"), new MockHttpServletRequest());
		assertTrue(received.contains("九号今天的公告") && !received.contains("九号明天的公告"));
	}

	/**
	 * Records one reader on an item with an empty readers field. It checks the lookup before and
	 * after saving, the reader grid, and that deleting the item also removes its reader rows.
	 */
	@Test
	public void aReaderIsRecordedOnceAndGoesWithItsItem() throws Exception {
		login("admin");
		PublicInformation item = submit("九号记录阅读人的通知", "notice", DateTools.getCurrentDayByFormat("yyyy-MM-dd HH:mm:ss"), DateTools.getAfterDaysOfDate(1), "");
		PublicInformationReaderManager readers = (PublicInformationReaderManager) TestContext.getBean("publicInformationReaderManager");
		PublicInformationReader reader = new PublicInformationReader();
		reader.setPublicInformation(item);
		reader.setReaderName("reader9c"); // a user directly under the root unit has no department
		reader.setReadDts(new Date());
		// The second probe sets no read time and still finds the row, so the lookup matches on the
		// item and the reader name. It returns null before the save.
		assertNull(readers.getByPublicInformationReader(reader));
		readers.saveOrUpdate(reader);
		PublicInformationReader again = new PublicInformationReader();
		again.setPublicInformation(item);
		again.setReaderName("reader9c");
		assertNotNull(readers.getByPublicInformationReader(again));

		// The grid JSON carries totalResults and rows; with one reader saved, the count is 1 and
		// the first row holds that reader.
		JSONObject grid = JSONObject.fromObject(((PublicInformationReaderTableManager) TestContext.getBean("publicInformationReaderTableManager"))
				.getPublicInformationReaderTableList(params("parm_s_publicInformationId", item.getId().toString())));
		assertEquals(1, grid.getInt("totalResults"));
		assertEquals("reader9c", grid.getJSONArray("rows").getJSONObject(0).getString("readerName"));

		((PublicInformationTableManager) TestContext.getBean("publicInformationTableManager")).delPubliceInfor(item.getId().toString());
		assertNull(objectDao().getByProperty("PublicInformation", "id", item.getId()));
		assertEquals(0, objectDao().countObjectBySql("PublicInformationReader", "where po.readerName = 'reader9c'"));
	}

	/**
	 * Searches the publicInformation scope for part of a new title. It expects exactly one hit,
	 * whose url opens the notice page by id, and one Log row for admin holding the query text.
	 */
	@Test
	public void aSearchFindsANewItemByAWordOfItsTitleAndLogsTheQuery() throws Exception {
		login("admin");
		PublicInformation item = submit("九号全文检索样例通知", "notice", DateTools.getCurrentDayByFormat("yyyy-MM-dd HH:mm:ss"), DateTools.getAfterDaysOfDate(1), "USERID_admin");
		JSONObject found = JSONObject.fromObject(((SearchTableManager) TestContext.getBean("searchTableManager")).findSearchTableList(
				params("parm_s_query", "检索样例", "parm_s_scope", "publicInformation", "parm_s_page", "0", "parm_s_pageSize", "10")));
		// One hit requires that no other item in this scope contains the query text.
		assertEquals(1, found.getInt("totalResults"));
		JSONObject row = found.getJSONArray("rows").getJSONObject(0);
		assertEquals("九号全文检索样例通知", row.getString("title"));
		assertEquals("/publicinformation/notice.mhtml?id=" + item.getId(), row.getString("url"));
		// The count of 1 also requires that this query has not been logged for admin before on
		// this database.
		assertEquals(1, objectDao().countObjectBySql("Log", "where po.operationType = '全文检索' and po.operationDescription = '检索样例' and po.userId = 'admin'"));
	}

	/**
	 * Reads a feed from the test classpath by its URL. getRssItems returns a Set gathered over
	 * every URL in the array, so the titles are compared as a set, without order.
	 */
	@Test
	public void theRssReaderGathersTheItemsOfEveryFeed() throws Exception {
		String feed = PublicInformationTest.class.getResource("/rss/news.xml").toString();
		Set<ItemIF> items = ((RssReaderManager) TestContext.getBean("rssReaderManager")).getRssItems(new String[] { feed });
		Set<String> titles = new HashSet<String>();
		for (ItemIF item : items) {
			titles.add(item.getTitle());
		}
		assertEquals(new HashSet<String>(Arrays.asList("第一条", "Second item")), titles);
	}
}
