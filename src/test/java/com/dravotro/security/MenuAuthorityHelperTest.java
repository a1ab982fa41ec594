/*
 * Loads the shipped menu configuration from src/main/webapp into a MenuRepository through a mock
 * servlet context, then puts users with chosen roles into the Spring Security context and checks
 * which menus and items MenuAuthorityHelper admits. Each loginWithRoles call replaces the
 * authentication held for the thread, and the isAllowed checks after it run under that user.
 */
package com.dravotro.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravotro.directory.acegi.tools.MenuAuthorityHelper;

import net.sf.navigator.menu.MenuComponent;
import net.sf.navigator.menu.MenuRepository;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.User;

/** The main page's menu (WEB-INF/menu-config.xml) as MenuAuthorityHelper lets a user see it. */
public class MenuAuthorityHelperTest {

	/**
	 * Builds one authority per role name and places an authenticated token straight into the
	 * context, so no authentication manager ever sees the password "x"; the four true flags make
	 * the account enabled and not expired or locked.
	 */
	private static void loginWithRoles(String... roles) {
		GrantedAuthority[] authorities = new GrantedAuthority[roles.length];
		for (int i = 0; i < roles.length; i++) {
			authorities[i] = new GrantedAuthorityImpl(roles[i]);
		}
		// The three-argument token constructor marks the token as authenticated; credentials are
		// null.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
				new User("menu5", "x", true, true, true, true, authorities), null, authorities));
	}

	/**
	 * Finds a direct child of the named menu by its name and throws IllegalArgumentException
	 * carrying that name if none matches, so an item renamed in menu-config.xml fails here instead
	 * of passing null to isAllowed.
	 */
	private static MenuComponent item(MenuRepository repository, String menu, String item) {
		for (MenuComponent component : repository.getMenu(menu).getMenuComponents()) {
			if (component.getName().equals(item)) {
				return component;
			}
		}
		throw new IllegalArgumentException(item);
	}

	@Test
	public void anItemIsHiddenFromAUserWithoutOneOfItsRoles() throws Exception {
		MenuRepository repository = new MenuRepository();
		repository.setLoadParam("/WEB-INF/menu-config.xml");
		// Resolves /WEB-INF/menu-config.xml against src/main/webapp on the file system, so the run
		// must start from the project root.
		repository.setServletContext(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
		repository.load();
		MenuAuthorityHelper helper = new MenuAuthorityHelper();

		loginWithRoles("ROLE_NEWSMANAGER_0", "ROLE_USER_0");
		assertTrue(helper.isAllowed(item(repository, "informationMenu", "news")));
		assertFalse(helper.isAllowed(item(repository, "informationMenu", "template")));
		// A whole menu is checked here, not one of its items.
		assertFalse(helper.isAllowed(repository.getMenu("systemMenu")));
		assertTrue(helper.isAllowed(item(repository, "personalMenu", "personalSetting")));

		// Replaces the previous user, so only the administrator role is held now.
		loginWithRoles("ROLE_ADMINISTRATOR_0");
		assertTrue(helper.isAllowed(item(repository, "systemMenu", "roleManage")));
	}
}
