/*
 * Binds the shared public information controller to one info type,
 * Constants.Public_Information_Affiche.
 */
package com.dravotro.oa.web.controller;

import com.dravotro.tools.Constants;

/**
 * 公告控制器
 */
public class AfficheController extends AbstractPublicInforController {

    /**
     * 返回公告类型
     */
    @Override
    protected String getPubInfoType() {
        return Constants.Public_Information_Affiche;
    }
}
