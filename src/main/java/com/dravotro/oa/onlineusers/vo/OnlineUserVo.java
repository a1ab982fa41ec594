/*
 * Serializable holder for one online user's display name and ';'-joined department paths, filled
 * by OnlineUserAction.view and exposed through the allUserVo request attribute.
 */
package com.dravotro.oa.onlineusers.vo;

import java.io.Serializable;

public class OnlineUserVo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String fullDepName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullDepName() {
        return fullDepName;
    }

    public void setFullDepName(String fullDepName) {
        this.fullDepName = fullDepName;
    }

}
