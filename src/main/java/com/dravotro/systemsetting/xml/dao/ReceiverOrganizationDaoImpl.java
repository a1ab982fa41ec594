/*
 * Reads the receiving-organization tree from an XML file on the classpath and rewrites its three
 * categories. Loading and file access come from DigesterXMLTools: getXMLFile and
 * getDigesteRulesXmlPath give it the data file and the parsing rules, and getXMLBean parses them
 * into a ReceiverOrganizations. The parsed tree is cached in a static field, so every instance
 * shares it. saveOrganizations rewrites each category in turn and then re-parses, so later reads
 * see the saved data.
 */
package com.dravotro.systemsetting.xml.dao;

import com.dravotro.systemsetting.xml.bean.ReceiverOrganizations;
import com.dravotro.tools.xml.DigesterXMLTools;

import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class ReceiverOrganizationDaoImpl extends DigesterXMLTools implements ReceiverOrganizationDao {
	/**
	 * Shared parse result, filled on the first read and replaced after every save.
	 */
	private static  ReceiverOrganizations mainCopyUnits ;
	private static Logger loger = Logger.getLogger(SyatemParameterDaoImpl.class);

	/**
	 * 从配置文件中获取领用部门目录树。
	 * @return
	 */
	public ReceiverOrganizations getReceiverOrganizations(){
		// Parses only on the first call; later calls return the cached tree until
		// saveOrganizations replaces it.
		if(mainCopyUnits==null){
			mainCopyUnits =(ReceiverOrganizations) getXMLBean();
		}
		return mainCopyUnits;
	}

	/**
	 * 子类实现该方法提供XML文件的位置(相对于根目录而言，如：systemset/supplier.xml)，该文件在classpath的根目录下面。
	 * @return
	 */
	protected String getXMLFile(){
		return "systemset/receiverOrganizations.xml";
	}

	/**
	 * 子类实现该方法，提供解析XML文件的规则文件位置（相对于根目录）
	 * 如：如果规则文件在com.he.supplier包下，则该方法能返回"com/he/supplier/digester-rules.xml"
	 * @return
	 */
	protected String getDigesteRulesXmlPath() {
		return "digester-rules_receiverOrganizations.xml";
	}

	/**
	 * Each category goes through its own fetch, change and write cycle, so the file is written
	 * three times, in this order.
	 */
	public void saveOrganizations(String[] higherLeverOrganization,String[] sameLeverOrganization,String[] lowerLeverOrganization){
		saveOrganizationByCatalog("上级单位",higherLeverOrganization);
		saveOrganizationByCatalog("平级单位",sameLeverOrganization);
		saveOrganizationByCatalog("下级单位",lowerLeverOrganization);
		// Re-parses after all three writes so the cached tree holds the lists that were just
		// saved.
		mainCopyUnits =(ReceiverOrganizations) getXMLBean();
	}

	/**
	 * 根据类别保存领用单位
	 * @param catalogName
	 * @param organizations
	 */
	private void saveOrganizationByCatalog(String catalogName,String[] organizations){
		Document doc = getXMLDocument();
		if(doc == null){
			loger.error("更新记录出错，可能是找不到XML文档");
			return;
		}
		Element rootElement = doc.getRootElement();
		// Finds the category element whose name attribute equals the catalog name.
		Element nodeElement = getChildrenByNameAndAttri(rootElement,"category", "name", catalogName);
		if (nodeElement == null) {
			loger.error("更新记录出错，在XML文档中找不到节点[" + catalogName+ "]。");
			return;
		}
		// Clears all existing entries first, so the new array replaces the category rather than
		// adding to it; a null array leaves it empty.
		nodeElement.removeContent();
		if(organizations!=null){
			for(String value : organizations){
				Element valueElement =new Element("receiverOrganization");
				// A null entry still yields an element. For example, {"A", null} gives two
				// receiverOrganization elements named "A" and "".
				if(value==null){
					value = "";
				}
				valueElement.setAttribute("name", value);
				nodeElement.addContent(valueElement);
			}
		}
		writeToXml(doc);
	}

	/**
	 * 在当前节点下面查找带有属性的子元素
	 * @param parent
	 * @param nodeName
	 * @param attriName
	 * @param attriValue
	 * @return
	 */
	private Element getChildrenByNameAndAttri(Element parent,String nodeName,String attriName,String attriValue){
		List<Element> elementList  = parent.getChildren(nodeName);
		if (elementList != null) {
			for (Element tempElement : elementList) {
				// Returns the first match in document order, so a duplicate category name after it
				// is never used.
				if (attriValue.equals(tempElement.getAttribute(attriName).getValue()))
					return tempElement;
			}
		}
		return null;
	}
}
