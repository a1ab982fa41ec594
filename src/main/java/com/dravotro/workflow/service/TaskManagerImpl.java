package com.dravotro.workflow.service;

import com.dravotro.workflow.config.Constants;
import com.dravotro.workflow.directory.WorkflowUserHelper;
import com.dravotro.workflow.entity.TodoVo;
import com.dravotro.workflow.util.WorkflowUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.jbpm.graph.exe.Comment;
import org.jbpm.taskmgmt.exe.TaskInstance;
import org.springmodules.workflow.jbpm31.JbpmTemplate;

/**
 * @Function: 待办事宜提供WebService接口。
 */
@WebService(serviceName = "TodoManagerService",
		endpointInterface = "com.dravotro.workflow.service.TaskManager")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT,
		use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public class TaskManagerImpl implements TaskManager
{
	private JbpmTemplate jbpmTemplate;
	private WorkflowUserHelper workflowUserHelper;
	
	public void setWorkflowUserHelper(WorkflowUserHelper workflowUserHelper)
	{
		this.workflowUserHelper = workflowUserHelper;
	}
	
    /* (non-Javadoc)
     * @see com.dravotro.workflow.service.TaskManager#findUnfinishedTaskInstances(java.lang.String)
     */
    public List<TodoVo> findUnfinishedTaskInstances(String actorId)
	{   	
		List taskInstances = findTaskInstances(actorId);		
		//转换成待办对象列表
		List<TodoVo> todoVoList = converUnfinishedTaskInatnces2TodoVOList(taskInstances);
		return todoVoList;
	}
    private List findTaskInstances(String actorId)
    {
    	// Personal tasks come first and pooled tasks are appended after them; nothing here removes
    	// duplicates between the two queries.
    	List taskInstances = jbpmTemplate.findTaskInstances(actorId);
    	//增加公共待办事宜
		List pooledTaskInstances = jbpmTemplate.findPooledTaskInstances(actorId);
		taskInstances.addAll(pooledTaskInstances);
		return taskInstances;
    }
	
   
	/* (non-Javadoc)
	 * @see com.dravotro.workflow.service.TaskManager#findUnfinishedTaskInstances(java.lang.String, int)
	 */
	public List findUnfinishedTaskInstances(String actorId, int totalItem)
	{
		// The limit applies to the merged list before ended tasks are filtered out, so the result
		// can hold fewer than totalItem entries.
		List taskInstances = findTaskInstances(actorId);
		
		//取最后totalItem条并倒序排列
		List taskInstancesLimt = gettaskInstancesLimtOrderByDesc(taskInstances,totalItem);
		Collections.reverse(taskInstancesLimt);
		List todoVoList = converUnfinishedTaskInatnces2TodoVOList(taskInstancesLimt);
		return todoVoList;
	}
	public void setJbpmTemplate(JbpmTemplate jbpmTemplate)
	{
		this.jbpmTemplate = jbpmTemplate;
	}
	/**
	 * 获取待办事宜的列表
	 * @param taskInstancesLimt				输入的待办列表
	 * @param totalItem						排序后取多少条
	 * @return								排序后的列表
	 */
	private List gettaskInstancesLimtOrderByDesc(List taskInstancesLimt,int totalItem)
	{
		List taskList = new ArrayList();
		if (taskInstancesLimt == null)
		{
			return taskList;
		}
		// Keeps the last totalItem entries. With 10 tasks and totalItem 3, fromIndex is 7, the
		// slice is indexes 7 to 9, and the loop returns 9, 8, 7. A totalItem above the size clamps
		// to 0 and keeps all; 0 keeps none; a negative value makes fromIndex exceed the size, so
		// subList throws IndexOutOfBoundsException.
		int fromIndex = taskInstancesLimt.size() - totalItem;
		fromIndex = fromIndex < 0 ? 0 : fromIndex;
		taskInstancesLimt = taskInstancesLimt.subList(fromIndex,taskInstancesLimt.size());		
		for (int i = taskInstancesLimt.size()-1 ;i >= 0 ; i-- )
		{
			taskList.add(taskInstancesLimt.get(i));
		}
		return taskList;
	}
	
	private List<TodoVo> converUnfinishedTaskInatnces2TodoVOList(List taskInstances)
	{
		List<TodoVo> todoVOList = new ArrayList<TodoVo>();
		// Iterates backwards, so the output order is the reverse of the input. The limited call
		// restores the input order first, so both calls return descending order.
		for (int i = taskInstances.size() - 1; i >= 0; i--)
		{
			TaskInstance taskInstance = (TaskInstance) taskInstances.get(i);
			if (taskInstance.hasEnded() == false)
			{
				TodoVo todoVo = convertTaskInstance2TodoVO(taskInstance);
				todoVOList.add(todoVo);
			}
		}
		return todoVOList;
	}
	
	private TodoVo convertTaskInstance2TodoVO(TaskInstance taskInstance)
	{
		TodoVo todoVo = new TodoVo();
		
		//获取任务执行者的name
		String actorName = "";
		String actorId = taskInstance.getActorId();
		if (actorId != null)  //传的是userId
		{
			actorName = workflowUserHelper.getUserName(actorId);
		}
		todoVo.setActorId(actorName);
		//设置任务实例id
		todoVo.setId(new Long(taskInstance.getId()).toString());
		todoVo.setName(taskInstance.getName());
		
		//从comments中获取FormID和Creator
		String[] comments = getDocumentIdAndCreator(taskInstance);
		// Slot 0 is the form id, slot 1 the creator's user id (turned into a name below), and slot
		// 2 the process name, which also selects the view link URL.
		todoVo.setFormID(comments[0]);
		
		//获取creator的name
		String creatorName = workflowUserHelper.getUserName(comments[1]);
		
		todoVo.setCreator(creatorName);
		todoVo.setProcessName(comments[2]);
		//设置代办事须链接URL
		todoVo.setViewLinkUrl(WorkflowUtil.getViewLinkUrl(todoVo.getProcessName()));
		
		// Built per call because SimpleDateFormat holds mutable state and must not be shared
		// between request threads; creation dates show minutes, due dates only the hour.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH点mm分");
		SimpleDateFormat sdfDueDate = new SimpleDateFormat("yyyy年MM月dd日 HH点");
        
		todoVo.setCreateDate(sdf.format(taskInstance.getCreate()));
		if (taskInstance.getDueDate() != null)
		{
			todoVo.setDueDate(sdfDueDate.format(taskInstance.getDueDate()));
		}
		return todoVo;
	}
	
	/**
	 * 从taskInstance的comment中获取单据id表单创建者和流程名称ID
	 * 创建者即流程起始者
	 * comments是按时间升序排列
	 * @param taskInstance			taskInstance
	 * @return						单据id和创建者
	 */
	private String[] getDocumentIdAndCreator(TaskInstance taskInstance)
	{
		// Three empty-string slots let callers index 0 to 2 without checks, even when there is no
		// comment or too few parts.
		String[] tmpArr = { "", "", "" };
		List comments = taskInstance.getComments();		
		if (comments != null && comments.size() > 0)
		{
			Comment comment = (Comment)comments.get(0);	
			if (comment != null)
			{
				String message = comment.getMessage();							
				if (message != null)
				{
					// String.split treats the separator as a regular expression and drops trailing
					// empty parts. A two-part message fills slots 0 and 1 and leaves slot 2 empty,
					// and parts beyond the third are ignored.
					String[] parts = message.split(Constants.getFormIDCreatorSeperator());
					//缺少的部分保持为空字符串
					System.arraycopy(parts, 0, tmpArr, 0, Math.min(parts.length, tmpArr.length));
				}				
			}
		}	
		return tmpArr;
	}
}
