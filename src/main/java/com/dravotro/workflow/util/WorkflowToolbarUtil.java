/*
 * Tells which toolbar button was pressed by reading the "toolbarAction" request parameter. Each
 * isXxxAction method compares it, with case counting, to one fixed value: "saveAction",
 * "cancelAction" or "submitAction". A missing or blank value matches none of them and only logs a
 * warning.
 */
package com.dravotro.workflow.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 流程工具条Utility
 * 
 */
public class WorkflowToolbarUtil {
	private static final Logger logger = Logger.getLogger(WorkflowToolbarUtil.class);
	/**
	 * 取得toolbarAction的值是否为save
	 * 
	 * @param request
	 * @return
	 */
	public static boolean isSaveAction(HttpServletRequest request) {
		String toolbarAction = getToolbarAction(request);
		// Compares with equals, so case and surrounding spaces count; null gives false.
		if (toolbarAction != null && toolbarAction.equals("saveAction")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得toolbarAction的值是否为cancel
	 * 
	 * @param request
	 * @return
	 */
	public static boolean isCancelAction(HttpServletRequest request) {
		String toolbarAction = getToolbarAction(request);
		if (toolbarAction != null && toolbarAction.equals("cancelAction")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取得toolbarAction的值是否为Submit
	 * 
	 * @param request
	 * @return
	 */
	public static boolean isSubmitAction(HttpServletRequest request) {
		String toolbarAction = getToolbarAction(request);
		if (toolbarAction != null && toolbarAction.equals("submitAction")) {
			return true;
		} else {
			return false;
		}
	}

	/**
     * 取得toolbarAction参数
     * 
     * @param request
     * @return 参数值，可能为NULL或空
     */
    private static String getToolbarAction(HttpServletRequest request) {
        String toolbarAction = request.getParameter("toolbarAction");
        // A blank value is logged but still returned as is, so callers may get null, "" or
        // whitespace.
        if (StringUtils.isBlank(toolbarAction)) {
            logger.warn("toolbarAction is Null!");
        }
        return toolbarAction;
    }

}
