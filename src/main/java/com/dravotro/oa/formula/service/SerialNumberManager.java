/*
 * Service contract for serial numbers: issuing numbers per type, clearing the sequences a session
 * holds so the next request issues fresh ones, and loading and saving the formula configuration.
 */
package com.dravotro.oa.formula.service;

import com.dravotro.oa.formula.model.SerialNumberBean;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface SerialNumberManager {
	
	/**
	 * 根据选择的业务流水号类型指定流水号
	 */
	public List<String> getSerialNumberByType(HttpServletRequest request,List<String> typeList);
	
	/**
	 * 将session中的生成的流水号的顺序号清空
	 */
	public void removeSerialInSession(HttpServletRequest request,List<String> typeList);
	
	/**
	 * 返回流水号的配置管理的类
	 */
	public SerialNumberBean getSerialNumberBean();
	
	/**
	 * 保存表单中的流水号公式
	 */
	public void submit(HttpServletRequest request,SerialNumberBean serialNumberBean);
}
