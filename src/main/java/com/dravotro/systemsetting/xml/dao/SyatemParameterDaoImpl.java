/*
 * Reads and updates system parameters kept in an XML file on the classpath, using DigesterXMLTools
 * for parsing and writing. The parsed SystemParameterBean is cached in a static field on first
 * read. updateXmlDataByNodeName replaces the children of one top-level node, writes the document,
 * and then re-parses so the cache matches the file.
 */
package com.dravotro.systemsetting.xml.dao;

import com.dravotro.systemsetting.xml.bean.SystemParameterBean;
import com.dravotro.tools.xml.DigesterXMLTools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class SyatemParameterDaoImpl extends DigesterXMLTools implements SystemParameterDao {
	private static Logger loger = Logger.getLogger(SyatemParameterDaoImpl.class);

	/**
	 * Shared by all instances; null until the first read.
	 */
	private static SystemParameterBean systemParameterBean;
	/**
	 * 子类实现该方法提供XML文件的位置(相对于根目录而言，如：systemset/supplier.xml)，该文件在classpath的根目录下面。
	 * @return
	 */
	protected String getXMLFile(){
		return "systemset/systemParameter.xml";
	}

	/**
	 * 子类实现该方法，提供解析XML文件的规则文件位置（相对于根目录）
	 * 如：如果规则文件在com.he.supplier包下，则该方法能返回"com/he/supplier/digester-rules.xml"
	 * @return
	 */
	protected String getDigesteRulesXmlPath() {
		return "digester-rules_systemparameter.xml";
	}

	/**
	 * 从XML文件中获取系统参数
	 * @return
	 */
	public SystemParameterBean getSystemParameterBeanFromXml() {
		if (systemParameterBean == null)
			systemParameterBean = (SystemParameterBean) getXMLBean();
		return systemParameterBean;
	}

	/**
	 * 根据节点名称替换XML中该节点下的内容
	 */
	public void updateXmlDataByNodeName(String nodeName,Map<String, List<String>> nodeCotentMap){
		Document doc = getXMLDocument();
		if(doc == null){
			loger.error("更新记录出错，可能是找不到XML文档");
			return;
		}
		Element rootElement = doc.getRootElement();
		// getChild returns only the first direct child of the root with this name.
		Element nodeElement = rootElement.getChild(nodeName);
		if (nodeElement == null) {
			loger.error("更新记录出错，在XML文档中找不到节点[" + nodeName+ "]。");
			return;
		}
		// Old content is removed before rebuilding, so the map fully replaces the node; a null map
		// leaves it empty.
		nodeElement.removeContent();
		if(nodeCotentMap!=null){
			Iterator iterator = nodeCotentMap.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry currentMapEntry = (Map.Entry) iterator.next();
				String key = (String) currentMapEntry.getKey();
				// Each map key becomes the element name and each list value becomes one element.
				// For example, {"unit": ["a", "b"]} gives <unit>a</unit><unit>b</unit>.
				List<String> valueList = nodeCotentMap.get(key);
				for(String value : valueList){
					Element valueElement =new Element(key);
					if(value==null){
						value = "";
					}
					valueElement.setText(value);
					nodeElement.addContent(valueElement);
				}
			}
		}
		// Writes before re-parsing, so the refreshed bean reflects the updated file.
		writeToXml(doc);
		// 更新内存中的SystemParameterBean
		systemParameterBean = (SystemParameterBean) getXMLBean();
	}
}
