/*
 * Keeps named, ordered lists of HttpOption rows in the database through objectDao, each list keyed
 * by optionListId, and supplies the titles and remark a page shows for a list id.
 * getHttpOptionListById is the single read path, reused by the text reader and both save methods.
 * Each save deletes the list's current rows before storing the new ones, so a save replaces the
 * whole list.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.model.HttpOption;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 常用参数管理实现类。
 * 
 */
public class HttpOptionManagerImpl implements HttpOptionManager {

	/**
	 * Injected through setObjectDao; every query, delete and save in this class uses it.
	 */
	private ObjectDao objectDao;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	/**
	 * 根据optionListId，获取列表
	 * @param id 参数列表id
	 * @return 参数列表
	 */
	@SuppressWarnings("unchecked")
	public List<HttpOption> getHttpOptionListById(String id){
		// Doubling quotes keeps the id inside the literal: a'b becomes where po.optionListId =
		// 'a''b'. Rows come back sorted by sequence.
		StringBuilder builder = new StringBuilder();
		// 转义单引号，避免拼接查询语句时被注入
		builder.append(" where po.optionListId = '").append(StringUtils.replace(id, "'", "''")).append("' ORDER BY po.sequence");
		
		List<HttpOption> httpOptionList = objectDao.findBySql(HttpOption.class.getSimpleName(), builder.toString());
		
		return httpOptionList;
	}
	
	/**
	 * 获取参数列表(属性为optionText)
	 * @param optionListId 参数列表id
	 * @return 参数列表
	 */
	public List<String> getHttpOptionTextById(String optionListId){
		List<String> optionText = new ArrayList<String>();
		
		List<HttpOption> optionList = getHttpOptionListById(optionListId);
		for (HttpOption option : optionList) {
			optionText.add(option.getOptionText());	
		}
		
		return optionText;
	}

	/**
	 * 根据optionListId，保存或修改optionText
	 * @param optionList 列表
	 * @param listId 参数列表id
	 */
	public void saveOrUpdateTextByListId(List<String> optionList,String listId){
		// Old rows go first; sequence i + 1 numbers texts from 1, so ["a", "b"] stores a = 1, b =
		// 2 and reads back in that order.
		objectDao.deleteAll(getHttpOptionListById(listId));
		
		for (int i = 0; i < optionList.size(); i++) {
			HttpOption httpOption = new HttpOption();
			
			httpOption.setOptionText(optionList.get(i));
			httpOption.setOptionListId(listId);
			httpOption.setSequence(i + 1);
			
			saveOrUpdate(httpOption);
		}
	}
	
	/**
	 * 根据optionListId，保存或修改值
	 * @param optionList 列表
	 * @param listId 参数列表id
	 */
	public void saveOrUpdateByListId(List<HttpOption> optionList,String listId){
		// The given options are saved as they are, with no listId or sequence set here, so callers
		// must fill those in.
		objectDao.deleteAll(getHttpOptionListById(listId));
		
		for (HttpOption httpOption : optionList) {
			saveOrUpdate(httpOption);	
		}
	}
	
	/**
	 * 保存或修改
	 * @param httpOption 参数列表
	 */
	private void saveOrUpdate(HttpOption httpOption){
		// Null entries are skipped rather than passed to the DAO.
		if (httpOption != null){
			objectDao.saveOrUpdate(httpOption);
		}
	}
	
	/**
	 * 获取参数列表Title
	 * @param listId 参数列表id
	 * @return 参数列表Title
	 */
	public String getHttpOptionTitle(String listId){

		// Any id other than "clientPlatForm" gets the common-parameters title; a null listId
		// throws NullPointerException.
		if (listId.equals("clientPlatForm")){
			return "客户端平台";
		} else {
			return "常用参数";
		}
		
	}
	
	/**
	 * 获取参数列表项Title
	 * @param listId 参数列表id
	 * @return 参数列表项Title
	 */
	public String getHttpOptionNameTitle(String listId){
		
		// All three branches return the same name label.
		if (listId.equals("cons")) {
			return "名称"; 
		} else if (listId.equals("glfl")) {
			return "名称"; 
		} else {
			return "名称"; 
		}
		 
	}
	
	/**
	 * 获取参数列表项Title
	 * @param listId 参数列表id
	 * @return 参数列表项Title
	 */
	public String getHttpOptionValueTitle(String listId){
		
		if (listId.equals("cons")) {
			return "网址"; 
		} else if (listId.equals("glfl")) {
			return "费率"; 
		} else {
			return "值"; 
		}
		 
	}
	
	/**
	 * 获取参数列表备注
	 * @param listId 参数列表id
	 * @return 参数列表备注
	 */
	public String getHttpOptionRemark(String listId){
		
		if (listId.equals("cons")) {
			return ""; 
		} else if (listId.equals("glfl")) {
			// For "glfl" the value is a bare percentage number, so 10 means 10%; other ids get an
			// empty remark.
			return "设置值为百分比。如设置比例为10%,只需输入10即可。"; 
		} else {
			return ""; 
		}
	}

}
