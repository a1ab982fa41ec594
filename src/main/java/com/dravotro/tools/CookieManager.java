/*
 * Finds a cookie value by name in a servlet request.
 */
package com.dravotro.tools;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class CookieManager {

	/** 取名为 name 的 cookie 的值，没有时返回 null。 */
	public static String getCookieValue(HttpServletRequest request, String name) {
		// getCookies returns null when the request carries no cookies. When several cookies share
		// a name, the first one wins.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(name)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}
}
