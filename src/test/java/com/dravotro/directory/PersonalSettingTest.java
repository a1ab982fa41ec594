/*
 * Before each test, creates the user wangwu here and on the mail server through
 * RemoteManagerClient unless it already exists, since the root context and its database last for
 * the whole run. post builds a POST under /oa, runs the controller, and copies the tipMsgKey and
 * redirectTo request attributes into the model so each test reads one object. The tests change the
 * password through both the Spring MVC controller and the Struts action, and save personal
 * settings.
 */
package com.dravotro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dravotro.TestContext;
import com.dravotro.directory.action.PersonalSettingAction;
import com.dravotro.directory.mailremotemanager.service.RemoteManagerClient;
import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/** The logged-in user's own settings and password: Spring MVC PersonalSettingController and Struts PersonalSettingAction. */
public class PersonalSettingTest {

	@Before
	public void openRequest() throws Exception {
		// mail is called before open and before addUser; the tests later read wangwu's mail
		// password through it.
		WebRequest.mail();
		WebRequest.open();
		SysUserManager sysUserManager = (SysUserManager) TestContext.getBean("sysUserManager");
		// The existence check keeps a second test in the same run from saving wangwu twice.
		if (sysUserManager.getUserByproperty("name", "wangwu") == null) {
			User user = new User();
			user.setName("wangwu");
			user.setFullName("王五");
			user.setPasswd("1");
			user.setOrgUnitIds("0");
			sysUserManager.saveUser(user);
			((RemoteManagerClient) TestContext.getBean("remoteManagerClient")).addUser("wangwu", "1", null);
		}
	}

	@After
	public void closeRequest() throws Exception {
		WebRequest.close();
	}

	private static ModelAndView post(String url, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa" + url);
		request.setContextPath("/oa");
		// params alternate name and value; an odd count throws when it reaches the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		ModelAndView view = ((Controller) WebRequest.controller(url)).handleRequest(request, new MockHttpServletResponse());
		// These values are set on the request rather than in the model, so they are copied over;
		// an attribute that was never set is copied as null.
		view.addObject("tipMsgKey", request.getAttribute("tipMsgKey"));
		view.addObject("redirectTo", request.getAttribute("redirectTo"));
		return view;
	}

	@Test
	public void modifyPwdRefusesAWrongOldPasswordAndSetsANewOneHereAndOnTheMailServer() throws Exception {
		WebRequest.login("wangwu", "1");
		// A wrong old password sends the user back to the same form with an error, leaving the
		// password at 1.
		ModelAndView wrong = post("/personalSetting/modifyPWD.mhtml", "Action", "modifyPWD", "oldPassword", "x", "newPassword", "2");
		assertEquals("/common/ReloadSelf", wrong.getViewName());
		assertEquals("原密码不正确！", wrong.getModel().get("tipMsgKey"));
		assertEquals("/oa/personalSetting/modifyPWD.mhtml", wrong.getModel().get("redirectTo"));

		ModelAndView done = post("/personalSetting/modifyPWD.mhtml", "Action", "modifyPWD", "oldPassword", "1", "newPassword", "2");
		assertEquals("/common/success", done.getViewName());
		assertEquals("/oa/personalSetting/modifyPwdSuccess.html", done.getModel().get("redirectTo"));
		// The mail server now holds 2 as well.
		assertEquals("2", WebRequest.mail().getPassword("wangwu"));
		WebRequest.login("wangwu", "2");

		// The Struts save is given the old password 1, which is no longer right, and writes
		// {success:false} to the response returned by struts.
		MockHttpServletResponse refused = WebRequest.struts("oldPassword", "1", "newPassword", "3");
		PersonalSettingAction action = (PersonalSettingAction) TestContext.getBean("personalSettingAction");
		action.setOldPassword("1");
		action.setNewPassword("3");
		action.save();
		assertEquals("{success:false}", refused.getContentAsString());
		// With the right old password 2 the save succeeds, and logging in with 3 proves the new
		// password is set.
		action.setOldPassword("2");
		action.save();
		WebRequest.login("wangwu", "3");
	}

	@Test
	public void personalSettingShowsTheFormAndSavesTheUserKeepingThePassword() throws Exception {
		WebRequest.login("admin", "1");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/oa/personalSetting/personalSetting.mhtml");
		// A GET returns the form view and puts defaultCompanyList on the request.
		ModelAndView form = ((Controller) WebRequest.controller("/personalSetting/personalSetting.mhtml")).handleRequest(request,
				new MockHttpServletResponse());
		assertEquals("/personalSetting/personalSetting", form.getViewName());
		assertNotNull(request.getAttribute("defaultCompanyList"));

		// Posting only an email saves it; the following login with 1 checks that the password was
		// kept.
		ModelAndView saved = post("/personalSetting/personalSetting.mhtml", "email", "admin@dravotro.com");
		assertEquals("修改用户信息成功！", saved.getModel().get("tipMsgKey"));
		assertEquals("admin@dravotro.com",
				((SysUserManager) TestContext.getBean("sysUserManager")).getUserByproperty("name", "admin").getEmail());
		WebRequest.login("admin", "1");
	}
}
