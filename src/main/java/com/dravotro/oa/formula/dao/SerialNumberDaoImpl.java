/*
 * Reads and rewrites the serial-number XML configuration, where each number type is a child of the
 * root element holding a formula in "value" and a sequence in "max". getSerialNumberByType builds
 * a number from each type's formula, puts the sequence it used into the session, increments "max"
 * and writes the document back. getSerialNumberBySession rebuilds the same number from a
 * session-held sequence without touching the file. A number is built by filling the run of @ with
 * the zero-padded sequence, then replacing date and time tokens with the current clock. The parsed
 * bean is kept in a static field and reloaded after every write.
 */
package com.dravotro.oa.formula.dao;

import com.dravotro.oa.formula.model.SerialNumberBean;
import com.dravotro.tools.xml.DigesterXMLTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class SerialNumberDaoImpl extends DigesterXMLTools implements SerialNumberDao {
	/**
	 * Static, so it is shared by every instance; each write method reassigns it, so reads after a
	 * save see the new formulas.
	 */
	private static SerialNumberBean serialNumberBean;
	
	private static Logger loger=Logger.getLogger(SerialNumberDaoImpl.class);
	
	@Override
	protected String getDigesteRulesXmlPath() {
		return "digester-rules_serialNumber.xml";
	}

	@Override
	protected String getXMLFile() {
		return "serialNumber-config.xml";
	}
	
	/**
	 * Loaded on the first call only; later calls return this cache until a write method refreshes
	 * it.
	 */
	public SerialNumberBean getSerialNumberBeanFromXml(){
		if(serialNumberBean==null)
			serialNumberBean=(SerialNumberBean)getXMLBean();
		return serialNumberBean;
	}

	public List<String> getSerialNumberByType(HttpServletRequest request,
			List<String> typeList) {
		Document doc=getXMLDocument();
		List<String> serialNumbers=new ArrayList<String>();

		for(String type:typeList){
			Element nodeElement=getElementByType(type, doc);
			
			Element sequenceValueElement=nodeElement.getChild("value");
			Element sequenceMaxElement=nodeElement.getChild("max");
			
			/*
			 * 为了获得当前的流水号
			 */
			String sequenceValue=sequenceValueElement.getText();		//流水号公式。例如：CL20180825@@@@@@
			String sequenceMax=sequenceMaxElement.getText();			//流水号最大值。例如：0006

			//得到当前的流水号
			String serialNumber=creatSerialNumber(sequenceValue,sequenceMax);
			
			/*
			 * 为了更新max值
			 */
			//保存流水号顺序值到session，并加一，以便下次使用。
			saveSerialNumberToSession(request,type,sequenceMax);
			
			//更新流水号下一个值
			sequenceMax=String.valueOf(Integer.valueOf(sequenceMax)+1);	//顺序号加一
			sequenceMaxElement.setText(sequenceMax);			//流水号最大值更新，要写入xml
			
			//写入流水号最大值
			writeToXml(doc);
			
			//装入数据列表。
			serialNumbers.add(serialNumber);
			
			serialNumberBean=(SerialNumberBean)getXMLBean();//重新读取bean值
		}//end for
		return serialNumbers;
	}
	
	public void updateFormulaByType(String type,String newFormula){
		Document doc=getXMLDocument();
		
		//获得当前要修改的节点
		Element nodeElement=getElementByType(type, doc);
		Element sequenceValueElement=nodeElement.getChild("value");
		
		//更新相应流水号的生成公式
		sequenceValueElement.setText(newFormula);
		
		writeToXml(doc);	
		
		serialNumberBean=(SerialNumberBean)getXMLBean();//重新读取bean值
	}
	
	public void updateFormulaMaxValueByType(String type,String newFormula){
		Document doc=getXMLDocument();
		
		//获得当前要修改的节点
		Element nodeElement=getElementByType(type, doc);
		Element sequenceValueElement=nodeElement.getChild("max");
		
		//更新相应某种类型的流水号中，流水号顺序号的最大值
		sequenceValueElement.setText(newFormula);
		
		writeToXml(doc);	
		
		serialNumberBean=(SerialNumberBean)getXMLBean();//重新读取bean值
	}
	
	public String getSerialNumberBySession(String type,String serialNumberSequence){
		Document doc=getXMLDocument();
		String  serialNumber=null;
		Element nodeElement=getElementByType(type, doc);

		Element sequenceValueElement=nodeElement.getChild("value");		
		String serialNumberFormula=sequenceValueElement.getText();		//流水号公式。例如：CL20180825@@@@@@

		// An empty formula gives an empty string instead of a number.
		if(serialNumberFormula==null||serialNumberFormula.equals("")){
				return "";
		}
		//获得当前序号的流水号
		serialNumber=getSerialNumber(serialNumberFormula,serialNumberSequence);
				
		//获得公式化的流水号
		serialNumber=getSerialNumberFormula(serialNumber);
		return serialNumber;
	}

	//保存流水号顺序值到session
	private void saveSerialNumberToSession(HttpServletRequest request,String type,String serialMax){
		HttpSession hs=request.getSession();
		hs.setAttribute(type, serialMax);				//相当于session。
	}
	
	//根据类型"str"，在XML文件找到其相应的元素。
	private Element getElementByType(String str,Document doc)
	{
		if(doc==null){
			loger.error("更新记录出错，可能是找不到XML文档");
			return null;
		}
		// Returns null when there is no document or no child named after the type, so the type
		// string must match the element name exactly.
		Element rootElement = doc.getRootElement();//获取根Element
		Element nodeElement=rootElement.getChild(str);
		if(nodeElement==null)
		{
			loger.error("更新记录出错，在XML文档中找不到节点["+str+"]。");
			return null;
		}
		return nodeElement;
	}
	
	//通过公式str和最大值得到当前的流水号
	private String creatSerialNumber(String str,String strMax)
	{
		if(str==null||str.equals("")){
			return "";
		}
		String nowSerial=null;		//存放当前的流水号。例如：CL20180825000001
		//动态替换节点值，@@变为当前的顺序值
		nowSerial=getSerialNumber(str,strMax);
				
		//获得公式化的流水号
		nowSerial=getSerialNumberFormula(nowSerial);
		return nowSerial;
	}
	
	/*
	 * 带@的流水号，@的位置被补零后的流水号顺序号所取代。
	 * 例如：@@@@@@ -> 000001
	 * 不带@的流水号，后面直接加流水号顺序号。
	 * 例如：CL20180825 -> CL201808251
	 */
	private String getSerialNumber(String serialNumberFormula,String serialNumberSequence){
		// Formula "CL20180825@@@@@@" with sequence "6": the first @ is at 10 and the last at 15,
		// giving width 6. Five zeros are added, the footer starts at 16, and the result is
		// "CL20180825000006".
		int sign=serialNumberFormula.indexOf("@");
		if(sign!=-1){
			// Width runs from the first @ to the last, so any characters between them are replaced
			// too. A sequence longer than the width gets no padding and is inserted whole.
			int sequenceAllSize=serialNumberFormula.lastIndexOf("@")-sign+1;	//流水号全部宽度
			int sequenceNowSize=serialNumberSequence.length();	//流水号当前顺序号的宽度，例如：010，是宽度为3
			String nowSequence="";
			for(int i=0;i<sequenceAllSize-sequenceNowSize;i++){
				nowSequence=nowSequence+"0";
			}
			nowSequence=nowSequence+serialNumberSequence;
			
			String header=serialNumberFormula.substring(0, sign);
			String footer=serialNumberFormula.substring(sign+sequenceAllSize,serialNumberFormula.length());
			String serialNumber=header+nowSequence+footer;
			return serialNumber;
		}else{
			return serialNumberFormula+serialNumberSequence;
		}
	}
	
	/*
	 * 获得真实的流水号
	 * 替换公式中的日期时间占位符，例如：yyyyMM -> 201808
	 */
	private String getSerialNumberFormula(String sortFormula)
	{	
		// Tokens are case-sensitive: YY is the two-digit year, yyyy the four-digit year, MM the
		// zero-padded month, DD the day, HH the hour 0-23, mm the minute and ss the second. Only
		// the month is padded, so day 5 becomes "5".
		Calendar c=Calendar.getInstance();
		String nowYear=String.valueOf(c.get(Calendar.YEAR));	//当前年:2018
		String nowShortYear=nowYear.substring(2, 4);			//当前年的简写:18
		String nowMonth=null;									//当前月
		int month=c.get(Calendar.MONTH)+1;	//得到当前的月份，0-11
		if(month<10){
			nowMonth="0"+month;//得到当前的月份
		}
		else{
			nowMonth=String.valueOf(month);
		}
		// replace swaps every occurrence, and the sequence digits already inserted contain no
		// letters, so they are left alone.
		sortFormula=sortFormula.replace("YY", nowShortYear);
		sortFormula=sortFormula.replace("yyyy", nowYear);
		sortFormula=sortFormula.replace("MM", nowMonth);
		sortFormula=sortFormula.replace("DD", String.valueOf(c.get(Calendar.DATE)));
		
		sortFormula=sortFormula.replace("HH", String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
		sortFormula=sortFormula.replace("mm", String.valueOf(c.get(Calendar.MINUTE)));
		sortFormula=sortFormula.replace("ss", String.valueOf(c.get(Calendar.SECOND)));
		return sortFormula;
	}
}
