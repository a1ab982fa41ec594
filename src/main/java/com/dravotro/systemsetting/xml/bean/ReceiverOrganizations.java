/*
 * Holds receiver organization categories in the order they were added. The getter returns the
 * stored list itself, so changes a caller makes to it change this object.
 */
package com.dravotro.systemsetting.xml.bean;

import java.util.ArrayList;
import java.util.List;

public class ReceiverOrganizations {
	private List<ReceiverOrganizationCategory> receiverOrganizationCategoryList = new ArrayList<ReceiverOrganizationCategory>();

	public void addReceiverOrganizationCategory(ReceiverOrganizationCategory mainCopyUnitCategoryBean) {
		this.receiverOrganizationCategoryList.add(mainCopyUnitCategoryBean);
	}

	public List<ReceiverOrganizationCategory> getReceiverOrganizationCategoryListList() {
		return receiverOrganizationCategoryList;
	}

}
