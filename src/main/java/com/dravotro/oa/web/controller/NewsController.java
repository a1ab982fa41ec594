/*
 * Concrete public-information controller for news; it supplies the news type constant to the
 * shared base controller.
 */
package com.dravotro.oa.web.controller;

import com.dravotro.tools.Constants;

/**
 * 新闻控制器
 */
public class NewsController extends AbstractPublicInforController {

    /**
     * 返回新闻类型
     */
    @Override
    protected String getPubInfoType() {
        return Constants.Public_Information_News;
    }
}
