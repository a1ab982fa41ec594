package com.dravotro.log.service;

import com.dravotro.log.model.Log;

import java.util.List;
import java.util.Map;

import org.springframework.security.Authentication;

/**
 * 日志的业务接口
 * 
 */
public interface LogManager {
	/**
	 * 写日志
	 * @param auth
	 * @param logType
	 * @param operationType
	 */
	public void writeLog(Authentication auth, String logType,
			String operationType);


	/**
	 * 日志信息保存
	 * 
	 * @param log
	 */
	public void saveOrUpdate(Log log);

	/**
	 * 日志信息删除
	 * 
	 * @param log
	 */
	public void delete(Log log);

	/**
	 * 根据id查询日志信息
	 * 
	 * @param id
	 * @return
	 */
	public Log getById(String id);
	
	/**
	 * 查询日志信息
	 * 
	 * @return
	 */
	public List<Log> getAll();	
	/**
	 * 根据ids查询日志信息
	 * 
	 * @param ids
	 * @return
	 */	
	public Log getLogByIds(String ids);
	/**
	 * 批量删除
	 * 
	 * @param Po
	 * @param ids
	 */
	public void deleteByIds(String Po,String ids);
	
	/**
	 * 删除所有的日志
	 */
	public void deleteAll();
	
	/**
	 * 删除日志列表
	 * @param logList
	 */
	public void deleteLogs(List<Log> logList);
	
	/*
	 * 日志查询(GRID)<br>
	 * -->日志信息列表查询<br>
	 * @param parameterMap
	 * @return
	 */
	public String findLogs(Map<String, List<String>> parameterMap);	
}
