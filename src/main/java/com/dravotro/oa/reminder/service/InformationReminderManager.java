package com.dravotro.oa.reminder.service;

/**
 * Reminder counts for the current session user, measured from that user's stored refresh time.
 */
public interface InformationReminderManager {

	/**
	 * 取得五个列表的未查看信息数目，并更新刷新时间。
	 * @return
	 */
	public int[] getReminderCount();
	
	/**
	 * 判断是否有新消息 进行声音提醒
	 * @return
	 */
	public boolean isSound();

	/**
	 * 查找时间段内的待办任务数目
	 */
	public int getTodoCount(String startTime, String endTime);
}
