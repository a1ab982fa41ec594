/*
 * Decides whether the navigator shows a menu item: an item with no roles is shown to all,
 * otherwise it is shown when any of its comma-separated roles exactly equals, spaces included, an
 * authority name of the current user.
 */
package com.dravotro.directory.acegi.tools;

import java.util.List;

import net.sf.navigator.menu.MenuComponent;
import net.sf.navigator.menu.PermissionsAdapter;

public class MenuAuthorityHelper implements PermissionsAdapter {

	public boolean isAllowed(MenuComponent menu) {
		if (menu.getRoles() == null) {
			return true;
		}
		List<String> userAuthorityList = AcegiHelper
				.getAuthenticatedUserAuthorityList();
		String[] menuRoles = menu.getRoles().split(",");

		for (int i = 0; i < menuRoles.length; i++) {
			String menuRole = menuRoles[i];
			if (userAuthorityList.contains(menuRole)) {
				return true;
			}
		}
		return false;
	}

}
