/*
 * Collects the string constants used by the workflow code: separators for splitting id and
 * transition lists, request and map key names, transition-type tags and process status values.
 * Some values are private and can only be read through the static getters. Others are public
 * fields. Several getters return the same text as a public field, so either route yields identical
 * strings.
 */
package com.dravotro.workflow.config;

public class Constants {
    /**
	 * 节点配置的Action的后级
	 */
	private static final String NODE_CONFIG_POSTFIX = "_NodeConfig";

	/**
	 * 全局流程定义配置的Action名
	 */
	private static final String GLOBAL_PROCESS_CONFIG_ACTION_NAME = "global-definition";

	/**
	 * Private and reachable only through getTranstionSeperator. It has the same semicolon value as
	 * COMMON_SEPERATOR, so both split a list the same way.
	 */
	private static final String TRANSITION_SEPERATOR = ";";
	
	public static final String COMMON_SEPERATOR = ";";

	/**
	 * A comma used by GlobalProcessConfig to split reader and editor lists. For example, "u1,u2"
	 * becomes two ids.
	 */
	public static final String USERID_SEPERATOR = ",";

	public static final String NODE_CONFIG_SEPERATOR = ",";
	
	public static final String SELECTED_TRANSITIONS = "selectedTransitions";

	/**
	 * SELECTED_USERIDS and SELECTED_USER_IDS both hold "selectedUserIds", so either name matches
	 * the same field.
	 */
	public static final String SELECTED_USERIDS = "selectedUserIds";

	/**
	 * Private, so it can only be read through getSelectedUserIdNameDeptFieldName.
	 */
	private static final String SELECTED_USERID_NAME_DEPT = "userIdAndNameAndDept";
	/**
	 * formId和creator之间的分隔符
	 */
	private static final String FORMID_CREATOR_SEPERATOR = ",";

	/**
	 * These are the values returned by getSingleTypeTransition and getMultipleTypeTransition. Code
	 * comparing a transition type must use these exact strings.
	 */
	public static final String TRANSITION_SINGLE = "single";
	public static final String TRANSITION_MULTIPLE = "multi";
	/**
	 * Unlike most keys here, its value is upper case and identical to the constant name.
	 */
	public static final String MUST_MANUAL_SELECT = "MUST_MANUAL_SELECT";
	/**
	 * 流程名称域名
	 */
	public static final String PROCESS_NAME_FIELD = "processName";
	/**
	 * 当前处理的节点名域名
	 */
	public static final String CURRENT_NODE_FIELD = "currentNodeName";
	/**
	 * 当前节点的执行人域名
	 */
	public static final String CURRENT_NODE_ASSIGNERS = "currentAssigners";
	/**
	 * 当前处理人域名
	 */
	public static final String CURRENT_USER_ID = "currentUserId";
	/**
	 * 节点配置关键之名
	 */
	public static final String NODE_CONFIG_KEY = "nodeConfig";
	/**
	 * 全局流程配置常量关键字名称
	 */
	public static final String GLOBAL_PROCESS_CONFIG_KEY = "globalProcessConfig";
	/**
	 * 流程执行信息关键字名称
	 */
	public static final String FLOW_EXE_INFO_KEY = "flowExeInfo";
	/**
	 * 流程转向常量关键字名称
	 */
	public static final String ROUTER_KEY = "router";
	/**
	 * 表单主文档的ID的常量域名
	 */
	public static final String WORKFLOW_DOCUMENT_ID = "workflowDocumentId";
	/**
	 * 选中的用户ID
	 */
	public static final String SELECTED_USER_IDS = "selectedUserIds";
	/**
	 * 流程创建人姓名
	 */
	public static final String CREATOR_NAME = "creatorName";
	/**
	 * 流程模式域名
	 */
	public static final String WORKFLOW_MODEL_KEY = "workflowModel";
	/**
	 * 流程紧急程度
	 */
	public static final String EMERGENCY_LEVEL = "emergencyLevel";
	/**
	 * 是否允许发送短信
	 */
	public static final String ALLOWSENDSMS = "allowSendSMS";
	/**
	 * 流程状态的关键字名
	 */
	public static final String PROCESS_STATUS_KEY = "processStatus";
	/**
	 * 待办标题的域名
	 */
	public static final String TODO_TITLE = "TODO_TITLE";
	/**
	 * 流程创建人ID域名
	 */
	public static final String PROCESS_CREATOR_ID = "processCreatorId";
	/**
	 * 流程创建人所属部门编码域名
	 */
	public static final String ORGUNIT_CODE_OF_PROCESS_CREATOR = "orgunitcodeOfProcessCreator";
	/**
	 * 流程创建人在所属部门中的角色的域名
	 */
	public static final String USERID_ORGUNIT_ROLE_OF_PROCESS_CREATOR = "userIdOrgUnitRoleOfProcessCreator";
	/**
	 * 流程创建人上司域名
	 */
	public static final String ORGUNIT_MANAGER_OF_PROCESS_CREATOR = "managerOfProcessCreator";
	/**
	 * 流程状态为审批中
	 */
	public static final String PROCESS_STATUS_AUDITING = "auditing";
	/**
	 * 流程状态为通过
	 */
	public static final String PROCESS_STATUS_PASSED = "passed";
	/**
	 * 流程状态为否决
	 */
	public static final String PROCESS_STATUS_DENIED = "denied";
	/**
	 * 流程状态为结束
	 */
	public static final String PROCESS_STATUS_ENDED = "ended";
	/**
	 * 表单文档与附件域名
	 */
	public static final String WORKFLOW_FORM = "workflowForm";

	/**
	 * Returns the suffix "_NodeConfig", which is otherwise private and has no public field.
	 */
	public static String getNodeConfigActionPostfix() {

		return Constants.NODE_CONFIG_POSTFIX;
	}

	/**
	 * Returns "global-definition", which is private and can only be read through this getter.
	 */
	public static String getGlobalProcessConfigActionName() {
		return Constants.GLOBAL_PROCESS_CONFIG_ACTION_NAME;
	}

	/**
	 * Note the Transtion spelling in the method name. Callers must use that spelling, and the
	 * result is ";".
	 */
	public static String getTranstionSeperator() {
		return Constants.TRANSITION_SEPERATOR;
	}

	/**
	 * Returns the same comma as the public USERID_SEPERATOR field.
	 */
	public static String getUserIdSeperator() {
		return Constants.USERID_SEPERATOR;
	}

	/**
	 * Returns the same string as the public SELECTED_TRANSITIONS field.
	 */
	public static String getSelectedTranstionsFieldName() {

		return Constants.SELECTED_TRANSITIONS;
	}

	/**
	 * Returns "selectedUserIds", identical to the public SELECTED_USER_IDS.
	 */
	public static String getSelectedUserIdsFieldName() {

		return Constants.SELECTED_USERIDS;
	}

	/**
	 * Returns the private comma that separates a form id from its creator, as the field comment
	 * describes.
	 */
	public static String getFormIDCreatorSeperator() {

		return Constants.FORMID_CREATOR_SEPERATOR;
	}

	/**
	 * Returns "userIdAndNameAndDept", which has no public field.
	 */
	public static String getSelectedUserIdNameDeptFieldName() {
		return Constants.SELECTED_USERID_NAME_DEPT;
	}

	/**
	 * Returns "single"; it matches TRANSITION_SINGLE, which is also public.
	 */
	public static String getSingleTypeTransition() {

		return Constants.TRANSITION_SINGLE;
	}

	/**
	 * Returns "multi"; it matches TRANSITION_MULTIPLE, which is also public.
	 */
	public static String getMultipleTypeTransition() {

		return Constants.TRANSITION_MULTIPLE;
	}

}
