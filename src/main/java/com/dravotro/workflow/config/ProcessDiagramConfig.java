/*
 * Turns process diagram XML into a GPDXmlBean using Commons Digester rules loaded from
 * digester-rules_processDiagram.xml on the classpath. The XML path in xmlurl comes either from
 * initxmlurl, which resolves a classpath-relative file, or from downloadGPDXmlTempFile, which
 * copies a stream into a temp file. getGPDXmlBean and getGPDNodeXmlBeans then open that path and
 * parse it. Temp-file paths are recorded so deleteTempGPDXmlFile can close the open stream and
 * schedule those files for deletion.
 */
package com.dravotro.workflow.config;

import com.dravotro.tools.guid.GUIDGenerator;
import com.dravotro.workflow.bean.GPDXmlBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.commons.lang.ArrayUtils;

/**
 * Loads a process diagram XML file and parses it with Digester; xmlurl is per instance, so each
 * instance keeps its own file path.
 */
public class ProcessDiagramConfig {
	private String xmlurl = null;
	private Digester digester = null;
	/**
	 * Replaced on each createDigester call. closeInputStream closes whichever stream is current.
	 */
	private InputStream configStream = null;
	/**
	 * 临时的流程图XML文件路径数组
	 */
	private String[] tempGPDXmlFilePaths = null;
	/**
	 * Resolves the path against the classpath root; the substring drops the file: prefix (and on
	 * Windows the slash before the drive letter), then percent escapes are decoded.
	 */
	public void initxmlurl(String gpdXmlFilePath){
		xmlurl = ProcessDiagramConfig.class.getResource("/").toString();
		// 去掉URL前缀 "file:"（Windows 下为 "file:/"）
		xmlurl = xmlurl.substring(File.separatorChar == '/' ? 5 : 6);
		xmlurl +=gpdXmlFilePath;
		try {
			// Decoding turns escapes such as %20 back into spaces so FileInputStream can find the
			// file. A charset failure is only logged and leaves the path still encoded.
			xmlurl = URLDecoder.decode(xmlurl,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将流程图XML数据写入到临时文件中，以便读取得到流程图节点的信息
	 * @param configStream 流程图XML数据的输入流
	 */
	public void downloadGPDXmlTempFile(InputStream configStream){		
		// createTempFile adds its own unique part after this prefix and appends .xml.
		String prefix = "gpd_"+GUIDGenerator.genGUID();
		try {
			File file = File.createTempFile(prefix,".xml");
			OutputStream out = new FileOutputStream(file);
			// saveTempFile closes both streams, so the caller's input stream is fully consumed and
			// closed here.
			saveTempFile(configStream,out);
			//将老文件删除后，在记录新的临时文件的路径名
			deleteTempGPDXmlFile();
			// Must come after the delete call, which clears the path array. Recording earlier
			// would schedule the new file for deletion as well.
			xmlurl = file.toString();
			//记录新临时文件路径名
			tempGPDXmlFilePaths = (String[]) ArrayUtils.add(tempGPDXmlFilePaths,xmlurl);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭打开后的文件输入流
	 */
	private void closeInputStream(){
		if(configStream!=null){
			try {
				configStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除前面在downloadGPDXmlTempFile方法中产生的临时XML文件
	 */
	public void deleteTempGPDXmlFile(){
		// Closing first releases the read handle on the current file before its deletion is
		// scheduled.
		closeInputStream();
		if(tempGPDXmlFilePaths!=null){
			for(String tempGPDXmlFile:tempGPDXmlFilePaths){
				File tempFile = new File(tempGPDXmlFile);
				if(tempFile.exists()){
					// deleteOnExit only marks the file. It is removed when the JVM exits, not at
					// this point.
					tempFile.deleteOnExit();
				}	
			}
			// Cleared so a later call does not mark the same paths again, and the next
			// ArrayUtils.add starts a fresh array.
			tempGPDXmlFilePaths = null;
		}
	} 
	private void saveTempFile(InputStream is,OutputStream out) throws IOException{
		
		
		// Copies in chunks of 100 KB until read returns -1.
		int BUFFER_SIZE = 1024*100;
		byte buffer[] = new byte[BUFFER_SIZE];
		int len=0;
		try {
			while((len=is.read(buffer))!=-1){					
				out.write(buffer, 0,len);
			}
		} catch (Exception e) {

		} finally {
			// Closes both streams in every case, including the input stream the caller passed in.
			if(out!=null)out.close();
			if(is!=null)is.close();
		}

	}
	/**
	 * Each call opens a new FileInputStream on xmlurl and builds a fresh Digester from the rules
	 * file, so every parse re-reads the file from the start.
	 */
	private void createDigester() {
		// 生成digester对象
		ClassLoader curLoader = ProcessDiagramConfig.class.getClassLoader();

		try {
			this.configStream = new FileInputStream(xmlurl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		URL digesterURL = curLoader
				.getResource("digester-rules_processDiagram.xml");
		this.digester = DigesterLoader.createDigester(digesterURL);
		// 禁止解析外部实体
		try {
			// A parser that rejects these feature names throws. The exception is logged, and
			// parsing continues with the parser's defaults.
			this.digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the file at xmlurl into the root bean. Any parse or I/O error is logged and yields
	 * null, so callers must check for null.
	 */
	public GPDXmlBean getGPDXmlBean() {
		createDigester();

		try {
			GPDXmlBean gpdXmlBean = (GPDXmlBean) this.digester
					.parse(this.configStream);			
			return gpdXmlBean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	/**
	 * Same parse as getGPDXmlBean but returns only the node list. A failed parse, including a null
	 * root bean, is logged and yields null.
	 */
	public ArrayList getGPDNodeXmlBeans() {
		createDigester();
		try {
			GPDXmlBean gpdXmlBean = (GPDXmlBean) this.digester
					.parse(this.configStream);
			ArrayList gpdNodeXmlBeans = gpdXmlBean.getGPDNodeXmlBeans();
			return gpdNodeXmlBeans;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
