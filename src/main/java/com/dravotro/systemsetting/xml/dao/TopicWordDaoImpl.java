/*
 * Loads topic words from an XML file on the classpath through DigesterXMLTools. The file and rule
 * paths come from the two overrides. The parsed result is cached in a static field shared by all
 * instances, and nothing here refreshes it.
 */
package com.dravotro.systemsetting.xml.dao;

import com.dravotro.systemsetting.xml.bean.TopicWords;
import com.dravotro.tools.xml.DigesterXMLTools;

/**
 * 标题词数据访问实现
 */

public class TopicWordDaoImpl extends DigesterXMLTools  implements TopicWordDao {
	private static TopicWords topicWords;

	public TopicWords getTopicWords() {
		// Parses once; later calls return the same object.
		if(topicWords==null){
			topicWords=(TopicWords) getXMLBean();
		}
		return topicWords;
	}
	/**
	 * 子类实现该方法，提供解析XML文件的规则文件位置（相对于根目录）
	 * 如：如果规则文件在com.he.supplier包下，则该方法能返回"com/he/supplier/digester-rules.xml"
	 * @return
	 */
	protected String getDigesteRulesXmlPath() {
		return "digester-rules_topicwords.xml";
	}
	/**
	 * 子类实现该方法提供XML文件的位置(相对于根目录而言，如：systemset/supplier.xml)，该文件在classpath的根目录下面。
	 * @return
	 */
	protected String getXMLFile(){
		return "systemset/topicwords.xml";
	}

}
