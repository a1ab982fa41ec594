/*
 * Subclasses name an XML resource and a Digester rules resource, and both are resolved through
 * this class's class loader. getFile turns the XML resource into a File, which getXMLBean parses
 * with the rules, getXMLDocument reads with JDOM and writeToXml overwrites. Because new File needs
 * a hierarchical URI, a resource packed inside a jar fails in getFile with an
 * IllegalStateException.
 */
package com.dravotro.tools.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 读写 classpath 中 XML 配置文件的基类：用 Digester 规则文件把 XML 解析为 bean，
 * 用 JDOM 读出文档并写回同一文件。
 */
public abstract class DigesterXMLTools {
	private static Logger logger = Logger.getLogger(DigesterXMLTools.class);

	/** XML 文件相对于 classpath 根的位置，如 systemset/systemParameter.xml。 */
	protected abstract String getXMLFile();

	/** Digester 规则文件相对于 classpath 根的位置。 */
	protected abstract String getDigesteRulesXmlPath();

	private File getFile() {
		// A missing resource fails here with its path, rather than producing a null File later.
		URL url = DigesterXMLTools.class.getClassLoader().getResource(getXMLFile());
		if (url == null) {
			throw new IllegalStateException("classpath 中找不到 " + getXMLFile());
		}
		try {
			return new File(url.toURI());
		} catch (Exception e) {
			throw new IllegalStateException(url.toString(), e);
		}
	}

	/** 按规则文件解析出的根 bean。 */
	protected Object getXMLBean() {
		URL rules = DigesterXMLTools.class.getClassLoader().getResource(getDigesteRulesXmlPath());
		// The rules are loaded again on every call; nothing is cached between parses.
		Digester digester = DigesterLoader.createDigester(rules);
		try {
			return digester.parse(getFile());
		} catch (Exception e) {
			throw new IllegalStateException("解析 " + getXMLFile() + " 出错", e);
		}
	}

	/** XML 文档，读取失败时返回 null。 */
	protected Document getXMLDocument() {
		try {
			return new SAXBuilder().build(getFile());
		} catch (Exception e) {
			logger.error("读取 " + getXMLFile() + " 出错", e);
			// Unlike getXMLBean, read errors are logged and reported as null, so callers must
			// check the result.
			return null;
		}
	}

	/** 把文档写回 XML 文件。 */
	protected void writeToXml(Document doc) {
		try {
			OutputStream out = new FileOutputStream(getFile());
			try {
				// The whole file is rewritten with indentation and a UTF-8 declaration. The
				// finally block closes the stream even when output fails.
				new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(doc, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("写入 " + getXMLFile() + " 出错", e);
		}
	}
}
