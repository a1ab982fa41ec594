/*
 * Root of the topic-word tree, holding main categories in the order they were added. Its getter
 * returns the live list, which TopicWordManagerImpl walks to match titles.
 */
package com.dravotro.systemsetting.xml.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题词
 * 
 */
public class TopicWords {
	private List<TopicWordMainCategory> topicWordMainCategoryList = new ArrayList<TopicWordMainCategory>();

	public List<TopicWordMainCategory> getTopicWordMainCategoryList() {
		return topicWordMainCategoryList;
	}

	public void addTopicWordMainCategoryList(TopicWordMainCategory topicWordMainCategory) {
		this.topicWordMainCategoryList.add(topicWordMainCategory);
	}

}
