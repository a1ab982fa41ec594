/*
 * Contract for option lists keyed by a string listId. It covers reading and saving HttpOption
 * entries or plain texts, and looking up the list's title, name and value column titles and
 * remark, which HttpOptionController shows.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.model.HttpOption;

import java.util.List;

public interface HttpOptionManager {
	List<HttpOption> getHttpOptionListById(String listId);

	void saveOrUpdateByListId(List<HttpOption> httpOptionList, String listId);

	void saveOrUpdateTextByListId(List<String> httpOptionList, String listId);

	List<String> getHttpOptionTextById(String listId);

	String getHttpOptionTitle(String listId);
	
	String getHttpOptionNameTitle(String listId);

	String getHttpOptionValueTitle(String listId);
	
	String getHttpOptionRemark(String listId);
}
