/*
 * Specialises the shared public information controller by returning
 * Constants.Public_Information_Notice as its type.
 */
package com.dravotro.oa.web.controller;

import com.dravotro.tools.Constants;

/**
 * 通知控制器
 */
public class NoticeController extends AbstractPublicInforController {

    /**
     * 返回通知类型
     */
    @Override
    protected String getPubInfoType() {
        return Constants.Public_Information_Notice;
    }
}
