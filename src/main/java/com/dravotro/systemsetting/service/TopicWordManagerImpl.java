/*
 * Finds which configured topic words occur in a title. The word tree comes from the TopicWordDao,
 * and each category's word string is split on semicolons. Every word found as a substring of the
 * title is appended to the result through StringTools, using the caller's separator.
 */
package com.dravotro.systemsetting.service;

import com.dravotro.systemsetting.xml.bean.TopicWordCategory;
import com.dravotro.systemsetting.xml.bean.TopicWordMainCategory;
import com.dravotro.systemsetting.xml.bean.TopicWords;
import com.dravotro.systemsetting.xml.dao.TopicWordDao;
import com.dravotro.tools.string.StringTools;

import java.util.List;

public class TopicWordManagerImpl implements TopicWordManager {

	private static final String TOPIC_WORD_SEPARATOR = ";";

	private TopicWordDao topicWordDao;

	public void setTopicWordDao(TopicWordDao topicWordDao) {
		this.topicWordDao = topicWordDao;
	}

	public String getTopicInTitle(String title, String separator) {
		// Stays empty when no topic word occurs in the title.
		String titleTopic = "";
		TopicWords topicWords = topicWordDao.getTopicWords();
		List<TopicWordMainCategory> topicWordMainCategoryList = topicWords.getTopicWordMainCategoryList();
		for (TopicWordMainCategory topicWordMainCategory : topicWordMainCategoryList) {
			List<TopicWordCategory> topicWordCategoryList = topicWordMainCategory.getTopicWordCategoryList();
			for (TopicWordCategory topicWordCategory : topicWordCategoryList) {
				String topicwordStr = topicWordCategory.getTopicWord();
				// Example: the category string "tax;fee" gives "tax" and "fee"; for the title "fee
				// notice" only "fee" matches.
				String[] topicwordArr = topicwordStr.split(TOPIC_WORD_SEPARATOR);
				for (String topicword : topicwordArr) {
					// The match is a plain substring test, so a word also matches when it sits
					// inside a longer word in the title.
					if (title.indexOf(topicword) != -1) {
						titleTopic = StringTools.uniteTwoStringBySemicolon(titleTopic, topicword, separator);
					}
				}
			}
		}
		return titleTopic;
	}
}
