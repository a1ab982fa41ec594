/*
 * Contract for reading the topic-word list from configuration.
 */
package com.dravotro.systemsetting.xml.dao;

import com.dravotro.systemsetting.xml.bean.TopicWords;

public interface TopicWordDao {
	public TopicWords getTopicWords();
}
