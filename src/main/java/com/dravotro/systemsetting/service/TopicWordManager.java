/*
 * Declares finding the topic words present in a title, joined by a separator.
 */
package com.dravotro.systemsetting.service;

public interface TopicWordManager {
	/**
	 * 在标题抽取主题词
	 */
	public String getTopicInTitle(String title, String separator);
}
