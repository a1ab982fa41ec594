/*
 * Serves the template grid: it lists the templates of one module through the injected
 * TemplateTable, and forwards deletion and up/down reordering to TemplateManager.
 */
package com.dravotro.oa.dwr.table;

import com.dravotro.oa.jmesatable.assembler.TemplateTable;
import com.dravotro.oa.wordtemplate.service.TemplateManager;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class TemplateTableManager {
	private TemplateTable templateTable;
	private TemplateManager templateManager;

	public void setTemplateTable(TemplateTable templateTable) {
		this.templateTable = templateTable;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	/**
	 * 名称 : getTemplateTableList
	 * <p>
	 * 描述 : 根据类型显示对应的模板列表
	 * </p>
	 * 
	 * @param parameterMap
	 * @param request
	 * @return
	 */
	public String getTemplateTableList(Map<String, List<String>> parameterMap,
			HttpServletRequest request) {
		Map<String, String> sqlWhereParamMap = templateTable
				.getParamFromView(parameterMap);
		String sql = "where 1=1 ";
		// "0" applies only when there are no view parameters. If the map exists but lacks
		// "module", module becomes null and the clause reads "po.module = null".
		String module = "0";
		if (sqlWhereParamMap != null) {
			module = sqlWhereParamMap.get("module");
			
		}
		// The value is trimmed, then parsed as a long: "  2 " becomes "2", and non-numeric text
		// throws NumberFormatException.
		String moduleValue = module == null ? "null" : Long.valueOf(module.trim()).toString();
		// The "where 1=1 " prefix lets the condition start with "and"; module "2" gives "where 1=1
		// and po.module = 2".
		sql = new StringBuilder(sql).append("and po.module = ").append(moduleValue).toString();
		Object obj = templateTable.render(request, parameterMap, sql,
				"jmesaTable");
		// A null render result becomes an empty string, so the caller always receives text.
		if (obj != null) {
			return obj.toString();
		}
		return "";
	}

	/**
	 * 名称 : deleteTemplateByKeyIds
	 * <p>
	 * 描述 : 删除该行对应的节点和相应的节点
	 * </p>
	 * 
	 * @param ids
	 *            节点id
	 */
	public void deleteTemplateByKeyIds(String ids) {
		templateManager.deleteByIds(ids);
	}

	public void moveUp(String id) {
		// The id string is passed as is, with "up" as the direction.
		templateManager.sortTemplate(id, "up");
	}

	public void moveDown(String id) {
		templateManager.sortTemplate(id, "down");
	}
}
