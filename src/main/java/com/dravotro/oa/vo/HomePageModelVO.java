/*
 * View object that feeds the home-page lists. Each fetching getter asks HomePageModelManager for
 * fresh data on every call and keeps the result in the matching field. The manager is either
 * injected by setter or, while still null, looked up from the Spring context under the bean name
 * homePageModelManager. Every fetching getter triggers that lookup first by calling
 * getHomePageModelManager. Values given to the list setters are replaced whenever the matching
 * fetching getter runs.
 */
package com.dravotro.oa.vo;

import com.dravotro.oa.web.service.HomePageModelManager;
import com.dravotro.tools.SpringBeanManger;

import java.util.List;

public class HomePageModelVO {
	
	private List emailList;
	
	private List newsList;
	
	private List noticeList;
	
	private List afficheList;
	
	private List enterpriseList;
	
	private List todoList;
	
	private List resourceLibraryList;
	
	private List constantList;
	
	private String knowledgeModuleId;
	
	private List autoNoticeList;
	
	private HomePageModelManager homePageModelManager;
	
	public void setEmailList(List emailList) {
		this.emailList = emailList;
	}

	public void setNewsList(List newsList) {
		this.newsList = newsList;
	}
	
	public void setNoticeList(List noticeList) {
		this.noticeList = noticeList;
	}

	public void setEnterpriseList(List enterpriseList) {
		this.enterpriseList = enterpriseList;
	}
	
	public void setAfficheList(List afficheList) {
		this.afficheList = afficheList;
	}

	public void setTodoList(List todoList) {
		this.todoList = todoList;
	}
	
	public void setResourceLibraryList(List resourceLibraryList) {
		this.resourceLibraryList = resourceLibraryList;
	}
	
	public void setHomePageModelManager(HomePageModelManager homePageModelManager) {
		this.homePageModelManager = homePageModelManager;
	}
	
	public void setConstantList(List constantList) {
		this.constantList = constantList;
	}

	/**
	 * Uses the field directly, with no lazy lookup, so the manager must already be injected or
	 * fetched by an earlier getter call.
	 */
	public boolean isShowHotImg(String createDate){
		return homePageModelManager.isShowHotImg(createDate);
	}
	
	/**
	 * 获取常量列表信息
	 * @return
	 */
	public List getConstantList() {
		// Called for its side effect: it guarantees the field is set before the next line uses it.
		this.getHomePageModelManager();
		constantList = homePageModelManager.getConstantList(0);
		return constantList;
	}
	
	/**
	 * 获取新闻头条信息
	 * @return
	 */
	public List getNewsList(){
		this.getHomePageModelManager();
		newsList = homePageModelManager.getNewsList(0);
		return newsList;
	}
	/**
	 * 获取通知列表 
	 * @return
	 */
	public List getNoticeList(){
		this.getHomePageModelManager();
		noticeList = homePageModelManager.getNoticeList(0);
		return noticeList;
	}

	
	public HomePageModelManager getHomePageModelManager() {
		// The lookup runs only while the field is null; after that the cached reference is
		// returned.
		if(homePageModelManager==null) 
			homePageModelManager=(HomePageModelManager) SpringBeanManger.getBean("homePageModelManager"); 
		return homePageModelManager;
	}

	/**
	 * 获取资料库前8条信息
	 * @return
	 */
	public List getResourceLibraryList(){
		this.getHomePageModelManager();
		resourceLibraryList = homePageModelManager.getResourceLibraryList(8);
		return resourceLibraryList;
	}
	
	public void setKnowledgeModuleId(String knowledgeModuleId) {
		this.knowledgeModuleId = knowledgeModuleId;
	}
	
	public void setAutoNoticeList(List autoNoticeList) {
		this.autoNoticeList = autoNoticeList;
	}
}
