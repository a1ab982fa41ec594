/*
 * Builds the listing grid for flow definitions, using the request and getWebContext() from
 * AbstractHtmlTableUsingLimit. initiColumns picks its columns from the request attribute "type",
 * and each column key is a FlowDefinition property.
 */
package com.dravotro.workflow.designer.jmesatable.assembler;

import com.dravotro.jmesatable.html.renderer.AbstractHtmlTableUsingLimit;
import com.dravotro.workflow.designer.model.FlowDefinition;

import org.apache.commons.lang.StringUtils;

public class FlowDefinitionTable extends AbstractHtmlTableUsingLimit {
    /**
     * Returns "FlowDefinition" taken from the class itself, so it follows any rename of the
     * entity.
     */
    protected String getPoName() {
        return FlowDefinition.class.getSimpleName();
    }

    @Override
    public void initiColumns() {
        String type = (String) request.getAttribute("type");
        addCheckBoxColumn("id", "id", "5%");
        // isNotBlank guards the equals call, so a null or blank attribute takes the else branch
        // instead of throwing, as does any value other than exactly "save".
        if (StringUtils.isNotBlank(type) && type.equals("save")) {
            // The web context goes before the form path so the link resolves under the deployed
            // context; $v{id} stays in the string as the row id token.
            addLinkColumn("processName", "流程名称", "20%", "javascript:openFullSizeWindow('" + getWebContext()
                    + "/workflowdefinition/definitionForm.mhtml?id=$v{id}','yes');void(0);", true, true);
            addColumn("useForm","流程表单","13%",true,true);
            addColumn("creator", "创建人", "10%", true, true);
            addColumn("createDate", "创建时间", "16%", true, true);
            addColumn("mender", "最近修改人", "10%", true, true);
            addColumn("mendTime", "最近修改时间", "16%", true, true);
            // Widths in this branch add up to 100%: 5+20+13+10+16+10+16+10.
            addColumn("isDeploy", "已部署", "10%", true, true);
        } else {
            addLinkColumn("processName", "流程名称", "20%", "javascript:openFullSizeWindow('" + getWebContext()
                    + "/workflowdefinition/definitionForm.mhtml?id=$v{id}','yes');void(0);", true, true);
            // This branch shows version in place of the mender, mendTime and isDeploy columns.
            addColumn("version", "流程版本", "8%", true, true);
            addColumn("useForm","流程表单","10%",true,true);
            addColumn("creator", "创建人", "10%", true, true);
            addColumn("createDate", "创建时间", "16%", true, true);
        }
    }
}
