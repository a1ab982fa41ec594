/*
 * Redirects unauthenticated users away from protected pages. Each request's context-relative path
 * is checked against a semicolon-separated list of excluded prefixes and the bare root "/";
 * matching paths go straight down the chain. Any other path continues only when Spring Security's
 * context holds an Authentication whose principal is non-null and not the literal "roleAnonymous".
 * Otherwise the response redirects to a login page under the context path. Both init parameters
 * are reread from the stored FilterConfig on every request, so init must run before doFilter.
 */
package com.dravotro.register.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.Authentication;
import org.springframework.security.context.SecurityContextHolder;

public class VersionManagerFilter implements Filter {

	protected FilterConfig filterConfig = null;

	public void destroy() {
		this.filterConfig = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;

		String ctx = req.getContextPath();
		String reqUrl = req.getRequestURI();
		// Strips the context path so exclusion prefixes are context-relative, e.g. context "/app"
		// and URI "/app/login.do" give "/login.do".
		reqUrl = reqUrl.substring(ctx.length());

		String noFilterUrls = filterConfig.getInitParameter("noFilterUrl");
		String[] noFilterUrlList = noFilterUrls.split(";");

		String noLonginRedirectUrl = filterConfig.getInitParameter("noLonginRedirectUrl");
		// A missing or empty parameter falls back to "/index.jsp", which is then prefixed with the
		// context path.
		if (noLonginRedirectUrl == null || "".equals(noLonginRedirectUrl)) {
			noLonginRedirectUrl = "/index.jsp";
		}

		if (!isFilterUrl(reqUrl, noFilterUrlList)) {
			chain.doFilter(request, response);
			return;
		}

		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth == null) {
			res.sendRedirect(req.getContextPath() + noLonginRedirectUrl);
			return;
		}
		Object obj = auth.getPrincipal();
		if (obj == null) {
			res.sendRedirect(req.getContextPath() + noLonginRedirectUrl);
			return;
		}

		// The principal is compared by equals with a fixed string, so only a principal equal to
		// "roleAnonymous" is treated as not logged in.
		if (obj.equals("roleAnonymous")) {
			res.sendRedirect(req.getContextPath() + noLonginRedirectUrl);
			return;
		}

		chain.doFilter(request, response);

	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	/**
	 * Returns true when the path needs a login check. It returns false when the path starts with
	 * any listed prefix or is exactly "/". Because startsWith is used, the prefix "/login" also
	 * matches "/loginHelp".
	 */
	private boolean isFilterUrl(String container, String[] regx) {
		boolean result = true;

		for (int i = 0; i < regx.length; i++) {
			if (container.startsWith(regx[i])) {
				return false;
			}
		}
		if (container.equals("/")) {
			return false;
		}
		return result;
	}

}
