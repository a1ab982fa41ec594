/*
 * Serves the log list screen: it renders the log table through LogTable or GridManager and deletes
 * log rows through LogManager. The table, manager and grid helper are injected by setters and must
 * be set before any method runs. The deletion methods load each row first and then delete it, so
 * they depend on LogManager's lookup and delete agreeing on ids.
 */
package com.dravotro.log.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.log.jmesatable.assembler.LogTable;
import com.dravotro.log.model.Log;
import com.dravotro.log.service.LogManager;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 日志信息的JMesaTable业务接口实现类<br>
 */
public class LogTableManager {
	private LogTable logTable;
	private LogManager appLogManager;
	
	public void setLogTable(LogTable logTable) {
		this.logTable = logTable;
	}
	public void setAppLogManager(LogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	
	private GridManager gridManager;
	
	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}
	/*
	 * 获得日志信息的List信息
	 */	
	public String getLogTableList(Map<String, List<String>> parameterMap,			
			HttpServletRequest request,HttpServletResponse response
			) {
		// An always-true condition, so this method adds no filter of its own to what render
		// selects; "jmesaTable" is the table id.
		String sql = "where 1=1 ";
		 Object obj=logTable.render(request, response, parameterMap, sql, "jmesaTable");
		 if(obj!=null)
			 return obj.toString();
		 else
			 return null;
	}	
	/*
	 * 根据iDs删除相应的日志,配合JMesaTables
	 */	
	public void deleteLogByIds(String iDs){		
		if(iDs==null||StringUtils.isEmpty(iDs)){
			return;
		}else{
		    // Ids are separated by semicolons: "3;7" deletes rows 3 and 7, one lookup and delete
		    // each. A trailing semicolon is dropped by split, but an empty middle segment such as
		    // "3;;7" fails in getById's Long.valueOf.
		    String[] iDsTmp = iDs.split(";");
		    for (String id : iDsTmp) {
			    Log log=appLogManager.getById(id);
			    appLogManager.delete(log);
		      }
		    }	
		return;
	}
	/**
	 * 删除所有的日志
	 */
	public void deleteAllLog(){
		// Loads every log row into memory, then passes the whole list to deleteLogs in one call.
		List<Log> log = appLogManager.getAll();
		appLogManager.deleteLogs(log);
		return;
	}
	
	/**
	 * 表格数据查询
	 * @param parameterMap
	 * @return
	 */
	public String findLogs(Map<String, List<String>> parameterMap) {		
		// Grid rendering is keyed by the entity's simple name, "Log".
		return gridManager.renderGrid(parameterMap, Log.class.getSimpleName(), null, null);
	}
}
