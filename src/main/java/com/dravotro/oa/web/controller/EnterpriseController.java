/*
 * Fixes the inherited public information controller logic to the type
 * Constants.Public_Information_Enterprise.
 */
package com.dravotro.oa.web.controller;

import com.dravotro.tools.Constants;

/**
 * 企业文化控制器
 */
public class EnterpriseController extends AbstractPublicInforController {

    /**
     * 返回企业文化类型
     */
    @Override
    protected String getPubInfoType() {
        return Constants.Public_Information_Enterprise;
    }
}
