/*
 * Declares the calls for managing public information items: save, look up by id, delete one,
 * selected or all of a type, list all, count each type in a publish date range, and search by
 * keyword and page into a Map.
 */
package com.dravotro.oa.web.service;

import com.dravotro.oa.po.publicinformation.PublicInformation;

import java.util.List;
import java.util.Map;

public interface PublicInformationManager {
	public void submit(PublicInformation publicInformation);

	public PublicInformation getById(Long id);

	public void delete(PublicInformation publicInformation);

	public void deleteSelected(String selectedIds);

	public List<PublicInformation> getAll();

	public int getNewsCount(String PublishDateStart,String PublishDateEnd);

	public int getNoticeCount(String PublishDateStart,String PublishDateEnd);

	public int getAfficheCount(String PublishDateStart,String PublishDateEnd);

	public int getEnterpriseCount(String PublishDateStart,String PublishDateEnd);
	
	public Map getByProperty(String infoType,String keyWord,int pageNo);
	
	public void deleteAllPublicInformationByType(String infoType);
}
