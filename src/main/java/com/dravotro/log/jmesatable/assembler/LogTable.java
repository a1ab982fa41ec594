/*
 * Declares the log grid: the entity it shows, by simple name "Log", and its columns, each bound to
 * a Log property with a header label and a width.
 */
package com.dravotro.log.jmesatable.assembler;

import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableUsingLimit;
import com.dravotro.log.model.Log;

public class LogTable extends AbstractHtmlTableUsingLimit{
	protected String getPoName(){
		return Log.class.getSimpleName();
	}
	
	public void initiColumns(){
	    // The first argument of each call is a Log property name, so renaming a property in Log
	    // means changing it here too.
	    addCheckBoxColumn("id","id", "5%");   
	    addColumn("logDate","日期", "11%",true,true);
		addColumn("logTime","时间", "9%",true,true);
		addColumn("userId","用户ID","10%",true,true);
		addColumn("username","用户姓名", "10%",true,true);
		addColumn("userIP","用户IP", "14%",true,true);
		addColumn("sessionID","SessionID","21%",true,true);
		addColumn("operationType","操作类型","10%",true,true);
		addColumn("operationDescription","操作描述","20%",true,true);
	}
}
