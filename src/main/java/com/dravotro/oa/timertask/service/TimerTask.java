/*
 * Declares one timer job entry point, which may throw ParseException.
 */
package com.dravotro.oa.timertask.service;

import java.text.ParseException;

public interface TimerTask {
	public void delFileTransportTimer() throws ParseException;
	
}
