package com.dravotro.workflow.service;

import com.dravotro.workflow.entity.TodoVo;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The namespace is a path-like string rather than a URL; clients must use exactly this value when
 * binding to the service.
 */
@WebService(targetNamespace = "/services/TodoManagerService")
public interface TaskManager {

    /**
     * <p/>
     * 获取指定用户未完成的待办任务列表
     *
     * @param actorId
     * @return
     */
    @WebMethod
    public List<TodoVo> findUnfinishedTaskInstances(@WebParam String actorId);

    /**
     * <p/>
     * 获取指定用户未完成的（最多totalItem条）待办任务列表
     *
     * @param actorId   用户id
     * @param totalItem 最大条数
     * @return 列表
     */
    @WebMethod(operationName = "findUnfinishedTaskInstancesByTotalItem")
    List<TodoVo> findUnfinishedTaskInstances(String actorId, int totalItem);

}
