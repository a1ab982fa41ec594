/*
 * Counts items that arrived since the session user's last refresh for five reminder lists, then
 * moves that refresh mark forward. getReminderCount reads the previous mark from the session user
 * and formats now as the new mark. It asks the public-information manager for four counts and
 * getTodoCount for the fifth, all over the interval between the two marks. It then persists the
 * new mark through setUserRefreshTime, which updates both the stored User and the session copy.
 * Every timestamp is compared as a fixed-width 'yyyy-MM-dd HH:mm:ss' string, so plain string order
 * matches time order.
 */
package com.dravotro.oa.reminder.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.oa.web.service.PublicInformationManager;
import com.dravotro.security.model.User;
import com.dravotro.security.model.UserAttribute;
import com.dravotro.security.service.UserManager;
import com.dravotro.workflow.entity.TodoVo;
import com.dravotro.workflow.service.TaskManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class InformationReminderManagerImpl implements
		InformationReminderManager {


	private AcegiHelper acegiHelper;
	private UserManager userManager;
	private PublicInformationManager publicInformationManager;
	private TaskManager taskManager;
	
	
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setPublicInformationManager(
			PublicInformationManager publicInformationManager) {
		this.publicInformationManager = publicInformationManager;
	}

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	public int[] getReminderCount() {
		String lastRefreshTime = getUserRefreshTime();
		int[] count = new int[5];
		String refreshTime = formatDate(Calendar.getInstance().getTime());
		count[0] =  publicInformationManager.getNewsCount(lastRefreshTime, refreshTime);
		count[1] =  publicInformationManager.getNoticeCount(lastRefreshTime, refreshTime);
		count[2] =  publicInformationManager.getAfficheCount(lastRefreshTime, refreshTime);
		count[3] =  publicInformationManager.getEnterpriseCount(lastRefreshTime, refreshTime);
		count[4] =  getTodoCount(lastRefreshTime, refreshTime);
		// The mark moves only after all five counts are taken, so the next call starts exactly
		// where this window ended; if any count throws, the mark is not advanced.
		setUserRefreshTime(refreshTime);
		return count;
	}
	
	
	private String formatDate(Date date){ //将时间转换为标准格式
		FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss") ;
		return format.format(date);
	}
	/**
	 * 查找待办任务数目
	 */
	public int getTodoCount(String startTime, String endTime){
		List<TodoVo> items = new ArrayList();
		int count =0;
		try {
			items = taskManager.findUnfinishedTaskInstances(acegiHelper.getSessionUser().getUserName());
			for(TodoVo todo : items){
				// Create dates arrive in a Chinese-labelled pattern with minutes only;
				// reformatting gives seconds of 00 in the comparable yyyy-MM-dd HH:mm:ss form.
				Date date = DateUtils.parseDate(todo.getCreateDate(), new String[]{"yyyy年MM月dd日 HH点mm分"});
				String createDate = formatDate(date);
				// Both bounds are exclusive: a task created exactly at the old mark or exactly at
				// the new one is not counted.
				if(startTime.compareTo(createDate) < 0 && endTime.compareTo(createDate) > 0){
					count++;
				}
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
	
	/**
	 * 获取User的最后一次刷新时间。
	 * @return
	 */
	public String getUserRefreshTime(){
		return acegiHelper.getSessionUser().getRefreshTime();
	}
	
	/**
	 * 设置User的最后一次刷新时间。
	 * @param refreshTime
	 */
	private void setUserRefreshTime(String refreshTime){
		// The persistent User is loaded by the session user name, so the new mark can be saved to
		// the database as well as to the session.
		User user = acegiHelper.getUserByLoginUserDataName(acegiHelper.getSessionUser().getUserName());
		// Users without a stored id are skipped, so their mark stays where it was and later calls
		// recount from the old mark.
		if(user != null && user.getId() != null){
			UserAttribute userAttribute =  getSessionUserAttribute(user);
			userAttribute.setRefreshTime(refreshTime);
			user.setUserAttribute(userAttribute);
			acegiHelper.getSessionUser().setRefreshTime(refreshTime);
			userManager.saveAndKeepPassword(user); 
		}
	}
	
	/**
	 * 处理当前会话的用户属性对象
	 */
	private UserAttribute getSessionUserAttribute(User user) {
		// Supplies a fresh attribute when the user has none, so setRefreshTime never runs on null.
		UserAttribute userAttribute = user.getUserAttribute();
		if(userAttribute == null){
			userAttribute = new UserAttribute();
		}
		return userAttribute;
	}
	
	public boolean isSound(){
		// Returns the session user's new-message sound setting as it stands.
		if(acegiHelper.getSessionUser().isNewMsgPromptSound()){
			return true;	
		}
		return false;
	}
	
	
	
}
