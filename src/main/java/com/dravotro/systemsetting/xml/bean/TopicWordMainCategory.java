/*
 * Keeps topic word categories in the order they were added. The list starts empty, and the getter
 * returns it live, so edits by callers change this object.
 */
package com.dravotro.systemsetting.xml.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题词大类，包含若干主题词分类
 * 
 */
public class TopicWordMainCategory {
	private List<TopicWordCategory> topicWordCategoryList = new ArrayList<TopicWordCategory>();

	public List<TopicWordCategory> getTopicWordCategoryList() {
		return topicWordCategoryList;
	}

	public void addTopicWordCategory(TopicWordCategory topicWordCategory) {
		this.topicWordCategoryList.add(topicWordCategory);
	}
}
