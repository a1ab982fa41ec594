/*
 * Lists TemplateWord records in a paged HTML table, ordered by templateOrder unless a column sort
 * is requested. getItems builds the where and order clauses from the filter and sort maps, fetches
 * one page through the inherited object DAO, and passes each record to the AclManager before
 * returning the list. initiColumns declares the columns, including a non-sortable readers column
 * and a sort-operation column.
 */
package com.dravotro.oa.jmesatable.assembler;

import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableUsingLimit;
import com.dravotro.oa.wordtemplate.model.TemplateWord;
import com.dravotro.security.service.AclManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TemplateTable extends AbstractHtmlTableUsingLimit {

    /**
     * Must be injected before getItems runs, since every fetched row is passed to it.
     */
    private AclManager aclManager;

    public void setAclManager(AclManager aclManager) {
        this.aclManager = aclManager;
    }

    @Override
    protected String getPoName() {
        return TemplateWord.class.getName();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Collection<Object> getItems(Map<String, String> filterCondition, Map<String, String> sortCondition, String sql, int rowStart, int rowEnd) {
        String sqlStr = this.getWhereConditionSql(filterCondition, sql);
        String orderField = this.getSortConditionSqlStr(sortCondition);
        // An empty sort string means no column sort was chosen, so the templates' own order field
        // is used.
        if (orderField.length() == 0) orderField = "templateOrder asc";
        // The page size is rowEnd minus rowStart; for example, rows 20 to 30 fetch 10 records
        // starting at offset 20.
        List list = super.getObjectDao().findBySql(getPoName(), sqlStr, rowStart, rowEnd - rowStart, orderField);
        if (list == null) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            // The cast needs every row found under the TemplateWord class name to be a
            // TemplateWord.
            aclManager.setAclFieldsObjectDisplayValue((TemplateWord) list.get(i));
        }
        return list;
    }

    @Override
    protected void initiColumns() {
        this.addCheckBoxColumn("id", "id", "5%");
        this.addLinkColumn("name", "标题", "40%", this.getWebContext() + "/template/templateform.mhtml?id=$v{id}", true, true);
        this.addColumn("workflowName", "所属流程", "20%", true, true);
        this.addColumn("readersForDisplay", "允许起草人员", "20%", false, false);
        // The id is wrapped in single quotes.
        this.addSortOperateColumn("'$v{id}'", "排序操作", "15%");
    }
}
