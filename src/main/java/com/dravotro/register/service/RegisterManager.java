package com.dravotro.register.service;

import javax.servlet.http.HttpSession;

/**
 * Contract for the license-based user limit, expiry flag and status text, each cached per session.
 */
public interface RegisterManager {

	public int getMaxUserCounts(HttpSession session);

	public boolean isOverTime(HttpSession session);

	public String printRegisterString(HttpSession session);

}
