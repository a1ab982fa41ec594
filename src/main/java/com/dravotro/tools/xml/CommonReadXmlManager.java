package com.dravotro.tools.xml;

/**
 * 按名称读 XML 数据文件：名称 key 对应 classpath 中的 systemset/key.xml，
 * 解析规则为 digester-rules_key.xml。
 */
public class CommonReadXmlManager {

	/**
	 * Each call builds a new reader and parses the file again; nothing is cached.
	 */
	public Object getXmlBeanByFileName(final String key) {
		return new DigesterXMLTools() {
			protected String getXMLFile() {
				return "systemset/" + key + ".xml";
			}

			protected String getDigesteRulesXmlPath() {
				return "digester-rules_" + key + ".xml";
			}
		}.getXMLBean();
	}
}
