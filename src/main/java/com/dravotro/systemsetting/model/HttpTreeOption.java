/*
 * Tree node entity stored by THTreeNodeManager under the simple class name HttpTreeOption. It adds
 * an option type, an extra parameter string and a numbering rule to the inherited tree links. Both
 * the action and the grid filter the inherited parent and children links out of JSON, and the grid
 * selects rows by optionType.
 */
package com.dravotro.systemsetting.model;

import com.dravotro.treenode.model.THTreeNode;

public class HttpTreeOption extends THTreeNode {

    private static final long serialVersionUID = 1L;

    private String optionType;// 菜单编码

    private String parameter;// 附加参数

    private String numberRule; // 编码单据的编号规则

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

	public String getNumberRule() {
		return numberRule;
	}

	public void setNumberRule(String numberRule) {
		this.numberRule = numberRule;
	}
}
