/*
 * Declares the home page data calls: capped item lists, a recent-date check, date reformatting,
 * and the current user's portal data as one string.
 */
package com.dravotro.oa.web.service;

import java.util.List;

public interface HomePageModelManager {
	
	public List<Object> getNoticeList(int totalItem);
	public List<Object> getNewsList(int totalItem);
	public List<Object> getResourceLibraryList(int totalItem);
	public List<Object> getConstantList(int totalItem);
	
	public boolean isShowHotImg(String createDate);
	
	public String dateFormatByRule(String dateStr, String targetFormat);
	
	public String getAllPortalListDataByCurrentUser();
}
