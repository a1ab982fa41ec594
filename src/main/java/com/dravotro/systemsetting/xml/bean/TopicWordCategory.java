/*
 * Holds one named topic-word category whose topicWord string lists words separated by semicolons,
 * which TopicWordManagerImpl splits apart.
 */
package com.dravotro.systemsetting.xml.bean;

/**
 * 主题词分类
 * 
 */
public class TopicWordCategory {
	private String name;
	private String topicWord;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopicWord() {
		return topicWord;
	}

	public void setTopicWord(String topicWord) {
		this.topicWord = topicWord;
	}

}
