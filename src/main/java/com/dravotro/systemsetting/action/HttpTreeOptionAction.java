/*
 * Struts2 model-driven action that serves the form and the tree for HttpTreeOption nodes. iniInfo
 * fills the shared httpTreeOption field from request parameters, either as a fresh node for create
 * or as a stored node for edit. loadForm then writes that node as JSON, and save persists whatever
 * the field holds after parameter binding. Under Struts2's prepare interceptor, prepareSave runs
 * before save, so the framework binds the posted values onto a node that already exists. treeLoad
 * writes the JSON child-node string built by HttpTreeOptionManager.
 */
package com.dravotro.systemsetting.action;

import com.dravotro.systemsetting.model.HttpTreeOption;
import com.dravotro.systemsetting.service.HttpTreeOptionManager;
import com.dravotro.tools.StrutsParamUtils;
import com.dravotro.tools.json.JsonPropertyFilter;
import com.dravotro.treenode.service.THTreeNodeManager;
import com.opensymphony.xwork2.ModelDriven;
import com.opensymphony.xwork2.Preparable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import org.apache.commons.lang.StringUtils;

public class HttpTreeOptionAction implements ModelDriven<HttpTreeOption>,
        Preparable {

    private THTreeNodeManager thTreeNodeManager;
    private HttpTreeOptionManager httpTreeOptionManager;

    /**
     * Model handed out by getModel. It stays null until iniInfo runs, so loadForm and prepareSave
     * must assign it before anything reads it.
     */
    private HttpTreeOption httpTreeOption;

    public HttpTreeOption getHttpTreeOption() {
        return httpTreeOption;
    }

    public void setHttpTreeOption(HttpTreeOption httpTreeOption) {
        this.httpTreeOption = httpTreeOption;
    }

    public void setHttpTreeOptionManager(
            HttpTreeOptionManager httpTreeOptionManager) {
        this.httpTreeOptionManager = httpTreeOptionManager;
    }

    public void setThTreeNodeManager(THTreeNodeManager thTreeNodeManager) {
        this.thTreeNodeManager = thTreeNodeManager;
    }

    public HttpTreeOption getModel() {
        return httpTreeOption;
    }

    public void prepare() throws Exception {

    }

    /**
     * Runs iniInfo ahead of save so request parameters bind onto a new or loaded node rather than
     * onto null.
     */
    public void prepareSave() {
        iniInfo();
    }

    /**
     * Returns null so no result is rendered; the response body is JSON shaped like
     * {"success":true,"data":{...node...}}.
     */
    public String loadForm() {
        try {
            HttpServletResponse response = StrutsParamUtils.getResponse();
            response.setCharacterEncoding("UTF-8");
            iniInfo();
            JsonConfig config = new JsonConfig();

            // Filter given the names parent and children, so the node's tree links stay out of the
            // JSON; the parent is still identified through parentId, which iniInfo copies.
            PropertyFilter propertyFilter = new JsonPropertyFilter(new String[]{
                    "parent", "children"});
            config.setJsonPropertyFilter(propertyFilter);
            Map map = new HashMap();
            map.put("success", true);
            map.put("data", httpTreeOption);
            JSONObject jsonObject = JSONObject.fromObject(map, config);
            String jsonStr = jsonObject.toString();
            response.getWriter().println(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An id of null or 0 means a new node, and an id of 0 is reset to null before saveTHTreeNode.
     * Any other id, such as 12, goes to updateTHTreeNode.
     */
    public String save() {
        if (httpTreeOption.getId() != null
                && httpTreeOption.getId() != 0) {
            // update
            thTreeNodeManager.updateTHTreeNode(httpTreeOption);
        } else {
            // is save
            httpTreeOption.setId(null);
            thTreeNodeManager.saveTHTreeNode(httpTreeOption);
        }
        return null;
    }

    /**
     * A blank id or "0" builds a new node, optionally placed under the parentId node and given the
     * requested optionType. Any other id, for example "15", loads node 15 by the simple class
     * name. A non-numeric id or parentId makes Long.valueOf throw NumberFormatException.
     */
    public void iniInfo() {
        // 菜总ID，新增时，没有id为“”
        String id = StrutsParamUtils.getPraramValue("id", "");
        if (!StringUtils.isNotBlank(id) || id.equals("0")) {
            // for create
            httpTreeOption = new HttpTreeOption();
            // set parentOrgUnit
            String parentId = StrutsParamUtils.getPraramValue("parentId", "");
            if (StringUtils.isNotBlank(parentId)) {
                HttpTreeOption parent = (HttpTreeOption) thTreeNodeManager.
                        getTHTreeNodeById(HttpTreeOption.class.getSimpleName(), Long.valueOf(parentId));
                httpTreeOption.setParent(parent);
            }

            String optionType = StrutsParamUtils.getPraramValue("optionType", "");
            if (StringUtils.isNotBlank(optionType)) {
                httpTreeOption.setOptionType(optionType);
            }
        } else {
            // for edit
            httpTreeOption = (HttpTreeOption) thTreeNodeManager.
                    getTHTreeNodeById(HttpTreeOption.class.getSimpleName(), Long.valueOf(id));
        }
        // Copies the parent's id into parentId on both branches, so the JSON still carries it once
        // parent is filtered out.
        if (httpTreeOption.getParent() != null) {
            httpTreeOption.setParentId(httpTreeOption.getParent().getId());
        }
    }

    // 整个功能菜单树加载
    public String treeLoad() {
        // parentId must be numeric; a missing value arrives as "" and Long.valueOf throws
        // NumberFormatException before anything is written.
        String parentId = StrutsParamUtils.getPraramValue("parentId", "");
        String json = httpTreeOptionManager.getJsonChildreanNode(Long.valueOf(parentId));
        HttpServletResponse response = StrutsParamUtils.getResponse();
        try {
            response.setCharacterEncoding("utf-8");
            response.getWriter().print(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
