/*
 * Answers queries about receiving organizations grouped into named categories, read from the
 * ReceiverOrganizations structure that receiverOrganizationDao returns on each call. Saves of
 * higher-, same- and lower-level organization names go straight to the DAO. Lookups walk the
 * category list and collect names with ArrayUtils.add, which creates the array on the first add. A
 * lookup that finds nothing therefore returns null rather than an empty array.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.ReceiverOrganization;
import com.dravotro.systemsetting.xml.bean.ReceiverOrganizationCategory;
import com.dravotro.systemsetting.xml.bean.ReceiverOrganizations;
import com.dravotro.systemsetting.xml.dao.ReceiverOrganizationDao;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 接收机构设定实现类。
 * 
 */
public class ReceiverOrganizationManagerImpl implements ReceiverOrganizationManager {
	
	private ReceiverOrganizationDao receiverOrganizationDao;

	public void setReceiverOrganizationDao(
			ReceiverOrganizationDao receiverOrganizationDao) {
		this.receiverOrganizationDao = receiverOrganizationDao;
	}

	/** 根据机构分类名获取相应的所有接收机构名 **/
	public String[] getReceiverOrganizationByCategoryName(String categoryName) {
		
		// A null or empty name lists every category's organizations; with A [x, y] and B [z], ""
		// gives [x, y, z], "B" gives [z], unknown "C" gives null.
		if (categoryName == null || StringUtils.isEmpty(categoryName)){
			return getAllReceiverOrganizations();
		} else {
			return getReceiverOrganizationInCategory(categoryName);
		}
		
	}

	/** 获取所有接收机构分类 **/
	public String[] getReceiverOrganizationCategory() {
		String[] receiverOrganizationCategorys = null;
		
		ReceiverOrganizations receiverOrganizations = receiverOrganizationDao.getReceiverOrganizations();
		List<ReceiverOrganizationCategory> categoryList = receiverOrganizations.getReceiverOrganizationCategoryListList();
		for (ReceiverOrganizationCategory receiverOrganizationCategory : categoryList) {
			// Category names come back in the DAO's list order; with no categories the result is
			// null.
			receiverOrganizationCategorys = (String[]) ArrayUtils.add(receiverOrganizationCategorys, receiverOrganizationCategory.getName());
		}
		
		return receiverOrganizationCategorys;
	}
	
	/** 获取所有接收机构名 **/
	private String[] getAllReceiverOrganizations(){
		String[] receiverOrganizationNameArr = null;
		
		ReceiverOrganizations receiverOrganizations = receiverOrganizationDao.getReceiverOrganizations();
		
		List<ReceiverOrganizationCategory> categoryList = receiverOrganizations.getReceiverOrganizationCategoryListList();
		// Names are appended category by category, each in its own list order.
		for (ReceiverOrganizationCategory receiverOrganizationCategory : categoryList) {
			
			List<ReceiverOrganization> receiverOrganizationList = receiverOrganizationCategory.getReceiverOrganizationList();
			for (ReceiverOrganization receiverOrganization : receiverOrganizationList) {
				String receiverOrganizationName = receiverOrganization.getName();
				receiverOrganizationNameArr = (String[])ArrayUtils.add(receiverOrganizationNameArr, receiverOrganizationName);
			}
		}
		
		return receiverOrganizationNameArr;
	}
	
	/** 根据机构分类名获取相应的接收机构名 **/
	private String[] getReceiverOrganizationInCategory(String categoryName){
		String[] receiverOrganizationNameArr = null;
		
		ReceiverOrganizations receiverOrganizations = receiverOrganizationDao.getReceiverOrganizations();
		List<ReceiverOrganizationCategory> categoryList = receiverOrganizations.getReceiverOrganizationCategoryListList();
		for (ReceiverOrganizationCategory receiverOrganizationCategory : categoryList) {
			// Every category is checked, so two categories sharing the name have their
			// organizations joined in list order.
			if (receiverOrganizationCategory.getName().equals(categoryName)) {
				
				List<ReceiverOrganization> receiverOrganizationList = receiverOrganizationCategory.getReceiverOrganizationList();
				for (ReceiverOrganization receiverOrganization : receiverOrganizationList) {
					receiverOrganizationNameArr = (String[]) ArrayUtils.add(receiverOrganizationNameArr, receiverOrganization.getName());
				}
				
			}
		}
		
		return receiverOrganizationNameArr;
	}
	

	/** 保存接收机构 **/
	public void saveOrganizations(String[] higherLeverOrganizationArr, String[] sameLeverOrganizationArr, String[] lowerLeverOrganizationArr) {
		// The three arrays are forwarded unchanged.
		receiverOrganizationDao.saveOrganizations(higherLeverOrganizationArr, sameLeverOrganizationArr, lowerLeverOrganizationArr);
	}

}
