/*
 * Ajax endpoints for the user's portal page layout. One returns the current user's pages as a JSON
 * array, with each page's items in the saved order. The other stores a new item order for a page
 * and falls back to the default pages when the user has no page of their own with that id. The
 * saved order is a comma-separated list of item ids kept on the page; reading it back puts the
 * listed items first, in that order.
 */
package com.dravotro.portal.action;

import com.dravotro.portal.model.PortalItem;
import com.dravotro.portal.model.PortalPage;
import com.dravotro.portal.service.PortalPageManager;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;

public class PortalPageAction {

	/** 门户网站模版 manager */
	private PortalPageManager portalPageManager;
	
	public void setPortalPageManager(PortalPageManager portalPageManager) {
		this.portalPageManager = portalPageManager;
	}
	

	public String getCurrentUserCustomizeSortPortalPageJsons() {
		List<PortalPage> returnSortablePortalPages = new LinkedList<PortalPage>();
		List<PortalPage> portalPages =  portalPageManager.getCurrentUserCustomizePortalPage();
		for(PortalPage portalPage : portalPages){
			String itemsColIdSortIndex = portalPage.getItemsColIdSortIndex();
			if(StringUtils.isNotBlank(itemsColIdSortIndex)){
				// Pages with no saved order keep their items as loaded.
				portalPage.setPortalItems(sortItemsByItemIndex(portalPage.getPortalItems(),splitPortalItemIdToString(itemsColIdSortIndex)));
			}
			returnSortablePortalPages.add(portalPage);
		}
		// Pages are ordered by their natural ordering, so PortalPage must be Comparable.
		Collections.sort(returnSortablePortalPages);
		JsonConfig config = new net.sf.json.JsonConfig();
		// Items hold a back reference to their page, so portalPage is left out to stop the
		// serializer from cycling; the raw order string is also left out.
		PropertyFilter propertyFilter = new JsonPropertyFilter(new String[]{"portalPage","itemsColIdSortIndex"});
		config.setJsonPropertyFilter(propertyFilter);
		JSONArray jsonObject = JSONArray.fromObject(returnSortablePortalPages, config);
		return jsonObject.toString();//ajax
	}
	
	
	public String saveOrUpdate(){
		String flag="";
		String method = StrutsParamUtils.getPraramValue("method", "");
		if("moveSaveOrUpdatePortalPage".equals(method)){
			String pageId = StrutsParamUtils.getPraramValue("pageId","");
			String itemListId=StrutsParamUtils.getPraramValue("itemId","");
			//获取当前用户自定义的门户网站模版
			PortalPage portalPage = this.portalPageManager.getCurrentUserCustomizePortalPageByPageId(pageId);
			//如果该用户当前门户网站模版为空，则取系統默认的门户网站模版
			if (portalPage == null){
				List<PortalPage> portalPages = this.portalPageManager.getDefaultPortalPage();
				if (portalPages != null){
					for (PortalPage temporaryPortalPage : portalPages){
						// The fallback takes the first default page whose pageId matches.
						if (pageId.equals(temporaryPortalPage.getPageId())){
							portalPage = temporaryPortalPage;
							break;
						}
					}
				}
			}
			
			if (portalPage != null){
				//保存排序内容
				portalPage.setItemsColIdSortIndex(itemListId);
				List<PortalItem> items = portalPage.getPortalItems();
				// Before saving, each item is pointed at the page being saved, so the link is set
				// even when the page came from the defaults.
				for (PortalItem item : items){
					item.setPortalPage(portalPage);
				}
				this.portalPageManager.saveOrUpdate(portalPage);
			}
			// The flag is set whether or not a page was found.
			flag="+ok";
		} else if ("saveDefaultPortalPage".equals(method)) {
			portalPageManager.saveDefaultPortalPage();
		}
		return flag;//ajax
	}
	
	private String[] splitPortalItemIdToString(String portalItemId) {
		String[] itemIds = null;
		if(StringUtils.isNotBlank(portalItemId)){
			itemIds = portalItemId.split(",");
		}
		return itemIds;
	}

	/**
	 * 将栏目列表，按照特定规则进行重新排序
	 * @param target
	 *            需要进行重新排序的列表
	 * @param itemIndexs
	 *            列表内栏目的ID, 新列表的排索引
	 * @return
	 */
	private List<PortalItem> sortItemsByItemIndex(List<PortalItem> target,
			String[] itemIndexs) {
		if (target.size() == 0 || itemIndexs.length == 0) {
			return null;
		}
		List<PortalItem> sortablePortalItems = new LinkedList<PortalItem>();
		PortalItem[] portalItems = target.toArray(new PortalItem[0]);
		// Items named in the index come first, in index order, and each slot is nulled once taken
		// so no item is added twice; the rest follow in their original order. With items A, B, C
		// and index "C,A", the result is C, A, B. Ids in the index that match no item are ignored.
		for (String itemId : itemIndexs) {
			for (int i = 0; i < portalItems.length; i++) {
				PortalItem item = portalItems[i];
				if (item != null && item.getItemId().equals(itemId)) {
					sortablePortalItems.add(item);
					portalItems[i] = null;
				}
			}
		}
		for (int i = 0; i < portalItems.length; i++) {
			PortalItem item = portalItems[i];
			if (item != null) {
				sortablePortalItems.add(item);
			}
		}
		return sortablePortalItems;
	}

}
