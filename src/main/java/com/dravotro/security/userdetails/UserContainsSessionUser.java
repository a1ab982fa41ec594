/*
 * A Spring Security user that also carries a LoginUserData. The account is never expired, locked
 * or credential-expired; only the enabled flag varies.
 */
package com.dravotro.security.userdetails;

import com.dravotro.directory.vo.LoginUserData;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.User;

/**
 * 登录用户：Spring Security 的 UserDetails，另带会话中使用的 LoginUserData。
 * 以登录名作为相等的依据和字符串形式（SessionRegistry 以它为键，在线用户按 toString() 匹配）。
 */
public class UserContainsSessionUser extends User {
	private static final long serialVersionUID = 1L;

	private final LoginUserData sessionUser;

	public UserContainsSessionUser(String username, String password, boolean enabled, GrantedAuthority[] authorities,
			LoginUserData sessionUser) {
		// The three true arguments are accountNonExpired, credentialsNonExpired and
		// accountNonLocked, in the parent constructor's order.
		super(username, password, enabled, true, true, true, authorities);
		this.sessionUser = sessionUser;
	}

	public LoginUserData getSessionUser() {
		return sessionUser;
	}

	public boolean equals(Object o) {
		// Authorities and session data are ignored, so two logins with one name are equal.
		return o instanceof UserContainsSessionUser && getUsername().equals(((UserContainsSessionUser) o).getUsername());
	}

	public int hashCode() {
		return getUsername().hashCode();
	}

	public String toString() {
		return getUsername();
	}
}
