/*
 * Answers grid requests for full-text search. GridManager turns the raw request parameters into a
 * map, which is checked and copied into a FullTextSearchCommand. FullTextSearchHelper then runs
 * that command against Compass. Each hit becomes a SearchResultVo, and the list plus the total hit
 * count are returned as a JSON string. The collaborators are injected through setters; if no
 * helper was injected, one is built on first use from the Compass instance and the page size.
 */
package com.dravotro.search.dwr.table;

import com.dravotro.aspect.log.LogAspect;
import com.dravotro.component.grid.GridManager;
import com.dravotro.oa.po.publicinformation.PublicInformation;
import com.dravotro.search.model.FullTextSearchCommand;
import com.dravotro.search.model.SearchResultVo;
import com.dravotro.search.service.FullTextSearchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.compass.core.Compass;
import org.compass.core.CompassHit;
import org.compass.core.support.search.CompassSearchResults;

public class SearchTableManager {

	private FullTextSearchHelper searchHelper;
	
	private GridManager gridManager;
	
	private Compass compass;

	public void setCompass(Compass compass) {
		this.compass = compass;
	}

	public void setSearchHelper(FullTextSearchHelper searchHelper) {
		this.searchHelper = searchHelper;
	}

	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	public String findSearchTableList(Map<String, List<String>> parameterMap){
		FullTextSearchCommand searchCommand = new FullTextSearchCommand();
		Integer pageSize = 30;
		// If the view yields no parameter map, every check is skipped, the default page size of 30
		// is used and scope becomes an empty array below.
		Map sqlWhereParamMap = gridManager.getParamFromView(parameterMap);
		
		if(sqlWhereParamMap!=null){
			String query = (String) sqlWhereParamMap.get("query");
			// A blank query, scope or page, or a pageSize that is blank or non-numeric, makes the
			// method return an empty string instead of JSON.
			if (! StringUtils.isNotBlank(query)) {
				return "";
			}
			searchCommand.setQuery(query);
			String scope = (String) sqlWhereParamMap.get("scope");
			if (! StringUtils.isNotBlank(scope)) {
				return "";
			}
			// Scope is semicolon-separated, e.g. "a;b" becomes ["a","b"].
			searchCommand.setScope(scope.split(";"));

			String page = (String) sqlWhereParamMap.get("page");
			if (! StringUtils.isNotBlank(page)) {
				return "";
			}
			searchCommand.setPage(Integer.valueOf(page));
			
			String pageSizeStr=(String) sqlWhereParamMap.get("pageSize");
			if(!StringUtils.isNotBlank(pageSizeStr)||!StringUtils.isNumeric(pageSizeStr)){
				return "";
			}else{
				pageSize=Integer.valueOf(pageSizeStr);
			}
		}
		
		// The helper lives in a field, so the page size set here carries over to later calls on
		// the same instance.
		if (searchHelper == null) {
			searchHelper = new FullTextSearchHelper(compass, pageSize);
		} else {
			searchHelper.setPageSize(pageSize);;
		}
		if(searchCommand.getScope()==null){
			searchCommand.setScope(new String[]{});
		}
		CompassSearchResults searchResults=null;
			searchResults = searchHelper.search(searchCommand);
		List<SearchResultVo> voList=this.getVoListBySearchResults(searchResults);
		// The total hit count is narrowed to int for the JSON payload.
		int total=(int)searchResults.getTotalHits();
		return this.getJson(voList,total);
	}
	
	private List<SearchResultVo> getVoListBySearchResults(CompassSearchResults searchResults){
		List<SearchResultVo> voList=new ArrayList<SearchResultVo>();
		CompassHit[] hitArr=searchResults.getHits();
		if(hitArr!=null){
			for(CompassHit hit:hitArr){
				String alias=hit.getAlias();
				// Hits with a blank alias are dropped. Hits with any other alias still add an
				// empty SearchResultVo.
				if(StringUtils.isNotBlank(alias)){
					SearchResultVo vo=new SearchResultVo();
					if(alias.equals("publicInformation")){
						PublicInformation info=(PublicInformation)hit.getData();
						vo.setTitle(info.getTitle());
						vo.setDate(info.getBeginDate());
						String infoType=info.getInfoType();
						// Each of the four info types maps to a display label and a detail URL,
						// e.g. a news item with id 42 gets "/publicinformation/news.mhtml?id=42".
						// Any other type leaves the label and URL unset.
						if(infoType.equals("news")){
							vo.setType("新闻动态");
							vo.setUrl(new StringBuilder("/publicinformation/news.mhtml?id=").append(info.getId()).toString());
						}else if(infoType.equals("notice")){
							vo.setType("通知信息");
							vo.setUrl(new StringBuilder("/publicinformation/notice.mhtml?id=").append(info.getId()).toString());
						}else if(infoType.equals("affiche")){
							vo.setType("公告信息");
							vo.setUrl(new StringBuilder("/publicinformation/affiche.mhtml?id=").append(info.getId()).toString());
						}else if(infoType.equals("enterprise")){
							vo.setType("企业文化");
							vo.setUrl(new StringBuilder("/publicinformation/enterprise.mhtml?id=").append(info.getId()).toString());
						}
						
					}
					voList.add(vo);
				}
			}
		}
		return voList;
	}
	
	@SuppressWarnings("unchecked")
	private String getJson(List<SearchResultVo> voList,int totalResults) {
		JsonConfig config = new JsonConfig();
		Map map = new HashMap();
		map.put("totalResults", totalResults);
		map.put("rows", voList);
		map.put("selectSqlWhereCondition", "");
		JSONObject jsonObject = JSONObject.fromObject(map, config);
		return jsonObject.toString();
	}
	
}
