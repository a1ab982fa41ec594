package com.dravotro.oa.formula.dao;

import com.dravotro.oa.formula.model.SerialNumberBean;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Each type name is the name of a child element under the XML root; that element holds a "value"
 * formula and a "max" sequence number.
 */
public interface SerialNumberDao {
	
	/**
	 * 把生成的流水号的公式结合系统的生成的顺序号转成真实的流水号，并将真实的流水号返回。
	 * 例如：第几个收文，列表形式的的所有流水号
	 * @param request
	 * @param strList 例如：多个收文业务
	 * @return 随系统时间变化的流水号列表，例如：多个收文业务的流水号列表
	 */
	public List<String> getSerialNumberByType(HttpServletRequest request,
			List<String> strList);
	
	/**
	 * 把生成的流水号的公式结合系统的生成的顺序号转成真实的流水号，并将真实的流水号返回。
	 * @param str 在xml里的节点名称。
	 * @param strMax 流水号的顺序号
	 * @return 随系统时间变化的流水号，例如：一个收文业务的流水号
	 */
	public String getSerialNumberBySession(String str,String strMax);
	
	/**
	 * 根据类型名称，更新相应的流水号标准公式
	 * @param type 相应流水号的类型名称，如：收文，发文。
	 * @param newFormula 新的流水号的标准公式
	 */
	public void updateFormulaByType(String type,String newFormula);
	
	/**
	 * 更新某个类型流水号中，流水号顺序号的最大值
	 * @param type
	 * @param newFormula
	 */
	public void updateFormulaMaxValueByType(String type,String newFormula);
	
	/**
	 * 获得流水号生成公式的javabean
	 * @return
	 */
	public SerialNumberBean getSerialNumberBeanFromXml();
}
