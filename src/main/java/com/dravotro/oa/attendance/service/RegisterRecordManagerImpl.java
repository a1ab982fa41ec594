/*
 * Tracks daily attendance registrations. On first access in a day it creates the session user's
 * RegisterRecord rows from the configured register items. It then stamps the current time and a
 * state (正常, 迟到 or 早退) onto each still-unregistered record whose time window contains the current
 * moment. The same stored records feed three views: a per-day status table for the session user, a
 * one-day status table for all users or one org unit, and per-user counts of late, early-leave and
 * unregistered days over a range. Weekday rest days come from AttendanceParameter flags and
 * festivals from the parameter manager, both loaded per call and passed down through the helpers.
 * Queries are where-clause strings over alias po, run through ObjectDao.
 */
package com.dravotro.oa.attendance.service;

import com.dravotro.directory.acegi.tools.AcegiHelper;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.directory.vo.LoginUserData;
import com.dravotro.oa.attendance.model.AttendanceParameter;
import com.dravotro.oa.attendance.model.Festival;
import com.dravotro.oa.attendance.model.RegisterItem;
import com.dravotro.oa.attendance.model.RegisterRecord;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordCountVo;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordVo;
import com.dravotro.oa.attendance.vo.CurrentUserRegisterRecordVo;
import com.dravotro.security.model.User;
import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * RegisterRecord manager implementer
 * 
 */
public class RegisterRecordManagerImpl implements RegisterRecordManager {
	/**
	 * Collaborators are set through the setters below; the public methods below the setters
	 * dereference them with no null check, so all three must be set first.
	 */
	private ObjectDao objectDao;
	private AttendanceParameterManager attendanceParameterManager;
	private AcegiHelper acegiHelper;

	public void setAcegiHelper(AcegiHelper acegiHelper) {
		this.acegiHelper = acegiHelper;
	}

	public void setAttendanceParameterManager(AttendanceParameterManager attendanceParameterManager) {
		this.attendanceParameterManager = attendanceParameterManager;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	/**
	 * Ids are separated by semicolons and each one is loaded and deleted one at a time; trailing
	 * separators are dropped by split, so "1;2;" deletes two records.
	 */
	public void deleteByIds(String ids) {
		if (StringUtils.isNotBlank(ids)) {
			String[] keyIdArray = ids.split(";");
			for (String keyId : keyIdArray) {
				RegisterRecord po = getById(keyId);
				objectDao.delete(po);
			}
		}
	}

	/**
	 * A blank id yields null without a query; a non-numeric id makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public RegisterRecord getById(String id) {
		RegisterRecord po = null;
		if (StringUtils.isNotBlank(id)) {
			po = (RegisterRecord) objectDao.getByProperty(RegisterRecord.class.getSimpleName(), "id", Long
					.valueOf(id));
		}
		return po;
	}

	@SuppressWarnings("unchecked")
	public List<RegisterRecord> getRegisterRecords() {
		return null;
	}

	/**
	 * Order matters: records are created first, then reloaded with the same query so the new rows
	 * are included, and only then stamped with time and state. The stamping changes the loaded
	 * objects in memory; nothing in this method calls save or update on them. Returns null when no
	 * AttendanceParameter is configured.
	 */
	public List<RegisterRecord> getCurrentDateRegisterRecords() {
		LoginUserData user = acegiHelper.getSessionUser();
		AttendanceParameter attendanceParam = attendanceParameterManager.getAttendanceParameter();
		if (attendanceParam == null) {
			return null;
		}
		String name = user.getUserName();
		String currentDate = DateTools.getCurrentDayByFormat(DateTools.COMMON_DATE_PATTEN);
		String sql = getCurrentDateRegisterRecordsSql(name, currentDate, attendanceParam);
		if (sql == null) {
			return null;
		}
		List<Festival> festivals = getFestivals("", "");
		Set<String> holidaysSet = getHolidaysWeekDay();
		List<RegisterItem> allRegisterItems = attendanceParameterManager.getRegisterItems();
		// 如果表中当前用户对当天查询未生成任何考勤记录，则根据考勤项新建。
		createRegisterRecordIfNotExist(sql, allRegisterItems, festivals, holidaysSet, currentDate, attendanceParam);
		// 获得当前用户生成的当天所有考勤记录
		List<RegisterRecord> currentUserRegisterRecords = objectDao.findBySql(RegisterRecord.class.getSimpleName(), sql);
		// 进行当前用户当天所有考勤记录数据初始化
		iniRegisterRecordIfNeed(currentUserRegisterRecords, allRegisterItems, festivals, holidaysSet, currentDate);
		return currentUserRegisterRecords;
	}

	/**
	 * Applies setRegisterInfo to each loaded record in list order.
	 */
	private void iniRegisterRecordIfNeed(List<RegisterRecord> currentUserRegisterRecords,
			List<RegisterItem> allRegisterItems, List<Festival> festivals, Set<String> holidaysSet, String currentDate) {
		for (RegisterRecord rp : currentUserRegisterRecords) {
			setRegisterInfo(rp, allRegisterItems, festivals, holidaysSet, currentDate);
		}
	}

	/**
	 * Builds the label "第N次登记" from the record's order number, then applies every register item
	 * whose order number equals the record's; with no matching item only the label is set.
	 */
	private void setRegisterInfo(RegisterRecord rr, List<RegisterItem> allRegisterItems, List<Festival> festivals,
			Set<String> holidaysSet, String date) {
		String registerOrder = "第" + rr.getOrderNumber() + "次登记";
		rr.setRegisterOrder(registerOrder);// 设置登记次序
		for (RegisterItem ri : allRegisterItems) {
			if (ri.getOrderNumber() != rr.getOrderNumber()) {
				continue;
			}
			setRegisterInfoByRegisterItem(rr, ri, festivals, holidaysSet, date);
		}
	}

	/**
	 * Works in minutes since midnight. Example: stated time 08:30 (510), minutesBefore 60 and
	 * minutesAfter 120 give the window 450 to 630, open at the top. At 09:00 (540) an unregistered
	 * 上班登记 record with floating time 10 has a late threshold of 520, and 540 >= 520 gives 迟到. The
	 * stated time is copied even when the window is closed, so every matched record shows it.
	 */
	private void setRegisterInfoByRegisterItem(RegisterRecord rr, RegisterItem ri, List<Festival> festivals,
			Set<String> holidaysSet, String date) {
		int minutesTotal = getMinuteTotal(ri);// 默认登记时间
		int minimumMinutes = getRegisterItemMinimumMinutes(ri);// 最小登记时间
		int maximumMinutes = getRegisterItemMaximumMinutes(ri);// 最大登记时间
		int currentMinutes = getCurrentTimeMinutesTotal();

		rr.setStatedTime(ri.getStatedTime());

		// Outside the window the record is left untouched apart from the stated time, so loading
		// the day's records at other times changes no state.
		if (currentMinutes >= maximumMinutes || currentMinutes < minimumMinutes) {
			// 如果当前时间不在最小登记时间和最大登记时间范围内
			return;
		}

		if (!"未登记".equals(rr.getState())) {
			// 已登记过的记录保持首次登记时的状态
			return;
		}

		// Stamping the time before the state means a record can carry a register time only once it
		// also gets a state.
		setRegisterTime(rr);
		String registerType = rr.getRegisterType();

		if ("上班登记".equals(registerType)) {
			int lateMinutes = getLateMinutes(minutesTotal, ri.getFloatingTime());// 较晚登记时间
			// 如果当前时间大于或等于较晚登记时间，那么无论如何都算“迟到”，否则为“正常”
			if (currentMinutes >= lateMinutes) {
				rr.setState("迟到");
			} else {
				rr.setState("正常");
			}
		} else {
			// Any register type other than 上班登记 is treated as an off-duty registration here.
			int leaveEarlyMinutes = getLeaveEarlyMinutes(minutesTotal, ri.getFloatingTime());// 较早登记时间
			// 如果当前时间小于较早登记时间，那么无论如何都算“早退”，否则为“正常”
			if (currentMinutes < leaveEarlyMinutes) {
				rr.setState("早退");
			} else {
				rr.setState("正常");
			}
		}
		return;
	}

	/**
	 * The "未登记" placeholder set at creation marks a record as never stamped; the first stamp,
	 * taken from the current clock as HH:mm:ss, is kept from then on.
	 */
	private void setRegisterTime(RegisterRecord rr) {
		if (rr.getRegisterTime().equals("未登记")) {// 如果“登记时间”为默认状态则登记，第一次登记有效，精确到秒
			String currentTime = FastDateFormat.getInstance("HH:mm:ss").format(Calendar.getInstance());
			rr.setRegisterTime(currentTime);
		}
	}

	/**
	 * Earliest time counted as normal for leaving, clamped at midnight: stated 17:30 (1050) with
	 * floating 15 gives 1035, and stated 00:10 with floating 30 gives 0 rather than -20.
	 */
	private int getLeaveEarlyMinutes(int minutesTotal, int floatingTime) {
		int leaveEarlyMinutes = 0;// 以零点为比较基础
		int tmp = minutesTotal - floatingTime;
		if (tmp > leaveEarlyMinutes) {
			leaveEarlyMinutes = tmp;
		}
		return leaveEarlyMinutes;
	}

	/**
	 * Latest time counted as normal for arriving, clamped at 24:00: stated 23:50 (1430) with
	 * floating 30 gives 1440 rather than 1460.
	 */
	private int getLateMinutes(int minutesTotal, int floatingTime) {
		int lateMinutes = 24 * 60;// 以24点为比较基础
		int tmp = minutesTotal + floatingTime;
		if (tmp < lateMinutes) {
			lateMinutes = tmp;
		}
		return lateMinutes;
	}

	/**
	 * Minutes since local midnight on the server clock, e.g. 13:05 gives 785; seconds are dropped.
	 */
	private int getCurrentTimeMinutesTotal() {
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY) * 60;
		int minutes = calendar.get(Calendar.MINUTE);
		return hours + minutes;
	}

	/**
	 * Opening of the registration window, never below 0: 08:30 with 60 minutes before opens at 450
	 * (07:30).
	 */
	private int getRegisterItemMinimumMinutes(RegisterItem ap) {
		int minimumMinutes = 0;// 以零点为比较基础
		int minutesBefore = ap.getMinutesBefore();
		int minutesTotal = getMinuteTotal(ap);
		minutesTotal -= minutesBefore;
		if (minutesTotal > minimumMinutes) {
			minimumMinutes = minutesTotal;
		}
		return minimumMinutes;
	}

	/**
	 * Expects statedTime as "H:M" text with one colon; without a colon the substring call throws
	 * StringIndexOutOfBoundsException. "08:05" strips to "8" and "5" and gives 485.
	 */
	private int getMinuteTotal(RegisterItem ap) {
		String statedTime = ap.getStatedTime();
		String hours = statedTime.substring(0, statedTime.indexOf(':'));
		String minutes = statedTime.substring(statedTime.indexOf(':') + 1);
		if (hours.startsWith("0")) {
			hours = hours.substring(1);
		}
		if (minutes.startsWith("0")) {
			minutes = minutes.substring(1);
		}
		int minutesTotal = Integer.parseInt(hours) * 60 + Integer.parseInt(minutes);
		return minutesTotal;
	}

	/**
	 * Close of the registration window, never above 1440: 17:30 with 120 minutes after closes at
	 * 1170 (19:30).
	 */
	private int getRegisterItemMaximumMinutes(RegisterItem ap) {
		int maximumMinutes = 24 * 60;// 以24点为比较基础
		int minutesAfter = ap.getMinutesAfter();
		int minutesTotal = getMinuteTotal(ap);
		minutesTotal += minutesAfter;
		if (minutesTotal < maximumMinutes) {
			maximumMinutes = minutesTotal;
		}
		return maximumMinutes;
	}

	/**
	 * The user name goes through escapeSql; the date is formatted on the server. With noon
	 * disabled only orders 1 and 4 are matched, and ordering by orderNumber gives the day's
	 * registrations in sequence.
	 */
	private String getCurrentDateRegisterRecordsSql(String name, String currentDate, AttendanceParameter attendanceParam) {
		String sql = " where po.userName='" + StringEscapeUtils.escapeSql(name) + "' and po.date='" + currentDate + "'";
		if (!attendanceParam.isEnableNoon()) {
			// 如果禁用了中午，那么不查询中午的登记
			sql += " and po.orderNumber in(1,4) ";
		}
		sql += " order by po.orderNumber asc";
		return sql;
	}

	public void saveOrUpdate(RegisterRecord po) {
		objectDao.saveOrUpdate(po);
	}

	/**
	 * Copies only the remark from the submitted object onto the stored record; every other
	 * submitted field is ignored. A missing id or a record that no longer exists makes it a no-op.
	 */
	public void updateInfoAutomatic(RegisterRecord po) {
		if (po == null || po.getId() == null) {
			return;
		}
		RegisterRecord old = getById(po.getId().toString());
		if (old != null) {
			// 只更新备注
			old.setRemark(po.getRemark());
			objectDao.update(old);
		}
	}

	/**
	 * Any existing record for the user and day counts as initialized, so nothing is added once at
	 * least one row exists. Otherwise one record is created per register item, skipping orders 2
	 * and 3 when noon is disabled.
	 */
	private void createRegisterRecordIfNotExist(String sql, List<RegisterItem> allRegisterItems,
			List<Festival> festivals, Set<String> holidaysSet, String date, AttendanceParameter attendanceParam) {
		List<RegisterRecord> currentUserRegisterRecords = objectDao.findBySql(RegisterRecord.class.getSimpleName(), sql);
		if (currentUserRegisterRecords != null && currentUserRegisterRecords.size() > 0) {
			// 如果当前用户对当天登记考勤登记已初始化，则直接返回
			return;
		}
		LoginUserData user = acegiHelper.getSessionUser();
		for (RegisterItem ap : allRegisterItems) {
			if (!attendanceParam.isEnableNoon() && (ap.getOrderNumber() == 2 || ap.getOrderNumber() == 3)) {
				// 如果禁用了中午，那么在初始化时，就不创建中午的登记
				continue;
			}
			createNewRegisterRecord(ap, user, festivals, holidaysSet, date);
		}
	}

	/**
	 * Creation is skipped when no session user is present. A day that is both a festival and a
	 * rest weekday gets the remark "(节假日)(公休日)". The register type is the item type plus "登记", so
	 * an item of type 上班 yields 上班登记, the value the state and count logic checks for.
	 */
	private void createNewRegisterRecord(RegisterItem ap, LoginUserData user, List<Festival> festivals,
			Set<String> holidaysSet, String date) {
		if (user == null) {
			return;
		}
		RegisterRecord po = new RegisterRecord();
		po.setDateTime(date);
		po.setRegisterTime("未登记");
		po.setState("未登记");
		po.setRegisterType(ap.getRegisterType() + "登记");
		if (isFestival(date, festivals)) {
			po.setRemark(StringUtils.defaultIfEmpty(po.getRemark(), "") + "(节假日)");
		}
		if (isHoliday(date, holidaysSet)) {
			po.setRemark(StringUtils.defaultIfEmpty(po.getRemark(), "") + "(公休日)");
		}
		po.setStatedTime(ap.getStatedTime());
		po.setUserFullName(user.getUserFullName());
		po.setUserName(user.getUserName());
		po.setOrderNumber(ap.getOrderNumber());
		objectDao.save(po);
	}

	/**
	 * The range is clamped first by getValidDate. The listed dates are the working days in the
	 * range plus every date on which the user has a record, so a record on a rest day still gets a
	 * row. The set is a HashSet, so the returned rows are in no defined date order.
	 */
	public List<CurrentUserRegisterRecordVo> getCurrentUserRegisterRecordVoList(String startDate, String endDate) {
		List<CurrentUserRegisterRecordVo> currentUserRegisterRecordVoList = new ArrayList<CurrentUserRegisterRecordVo>();
		String[] validDate = getValidDate(startDate, endDate);
		startDate = validDate[0];
		endDate = validDate[1];
		List<RegisterRecord> currentUserRegisterRecords = getCurrentUserRegisterRecordByDate(startDate, endDate);
		List<Festival> festivals = getFestivals(startDate, endDate);
		Set<String> holidaysSet = getHolidaysWeekDay();
		
		Set<String> currentUserRegisterRecordsDateSet = getUserRegisterRecordsDateSet(currentUserRegisterRecords);
		Set<String> dateSet = getDateSet(startDate, endDate, festivals, holidaysSet);
		dateSet.addAll(currentUserRegisterRecordsDateSet);
		
		for (String date : dateSet) {
			CurrentUserRegisterRecordVo newVo = getNewVoByDate(date, currentUserRegisterRecords, festivals, holidaysSet);
			currentUserRegisterRecordVoList.add(newVo);
		}
		return currentUserRegisterRecordVoList;
	}

	/**
	 * Each of the four registration slots is looked up separately by its order number, even if
	 * noon is disabled.
	 */
	private CurrentUserRegisterRecordVo getNewVoByDate(String date, List<RegisterRecord> currentUserRegisterRecords,
			List<Festival> festivals, Set<String> holidaysSet) {
		CurrentUserRegisterRecordVo vo = new CurrentUserRegisterRecordVo();
		String firstState = getState(date, currentUserRegisterRecords, 1, festivals, holidaysSet);
		String secondState = getState(date, currentUserRegisterRecords, 2, festivals, holidaysSet);
		String thirdState = getState(date, currentUserRegisterRecords, 3, festivals, holidaysSet);
		String fourthState = getState(date, currentUserRegisterRecords, 4, festivals, holidaysSet);
		vo.setDate(date);
		vo.setFirstState(firstState);
		vo.setFourthState(fourthState);
		vo.setSecondState(secondState);
		vo.setThirdState(thirdState);
		return vo;
	}

	/**
	 * Collects the distinct dates of the records; a null list gives an empty set.
	 */
	private Set<String> getUserRegisterRecordsDateSet(List<RegisterRecord> currentUserRegisterRecords) {
		Set<String> currentUserRegisterRecordsDateSet = new HashSet<String>();
		if (currentUserRegisterRecords != null) {
			for (RegisterRecord rr : currentUserRegisterRecords) {
				currentUserRegisterRecordsDateSet.add(rr.getDateTime());
			}
			return currentUserRegisterRecordsDateSet;
		}
		
		return currentUserRegisterRecordsDateSet;
	}

	/**
	 * Starts from 未登记, replaced by 节假日 or, if not a festival, 公休日. The first record for the date
	 * and order replaces it with its own state when that is not 未登记, then appends its register
	 * time. Example: a stamped late arrival gives "迟到(08:45:12)"; an unstamped record on a rest
	 * day stays "公休日".
	 */
	private String getState(String date, List<RegisterRecord> currentUserRegisterRecords, int orderNumber,
			List<Festival> festivals, Set<String> holidaysSet) {
		String state = "未登记";
		if (isFestival(date, festivals)) {
			state = "节假日";
		} else if (isHoliday(date, holidaysSet)) {
			state = "公休日";
		}
		for (RegisterRecord rr : currentUserRegisterRecords) {
			if (!date.equals(rr.getDateTime()) || orderNumber != rr.getOrderNumber()) {
				continue;
			}
			if (!"未登记".equals(rr.getState())) {
				state = rr.getState();
			}
			if (!rr.getRegisterTime().equals("未登记")) {
				state += "(" + rr.getRegisterTime() + ")";
			}
			break;
		}
		return state;
	}

	@SuppressWarnings("unchecked")
	public List<RegisterRecord> getCurrentUserRegisterRecordByDate(String startDate, String endDate) {
		LoginUserData user = acegiHelper.getSessionUser();
		if (user == null) {
			return null;
		}
		String name = user.getUserName();
		String sql = " where po.userName='" + StringEscapeUtils.escapeSql(name) + "' ";
		if (StringUtils.isNotBlank(startDate)) {
			sql += " and po.date>='" + StringEscapeUtils.escapeSql(startDate) + "' ";
		}
		if (StringUtils.isNotBlank(endDate)) {
			sql += " and po.date<='" + StringEscapeUtils.escapeSql(endDate) + "' ";
		}
		List<RegisterRecord> clist = objectDao.findBySql(RegisterRecord.class.getSimpleName(), sql);
		return clist;
	}

	/**
	 * The lower bound is the earliest record date over the whole table, for all users, or today
	 * when the table is empty; the upper bound is today. Blank or out-of-range inputs are replaced
	 * by these. Dates are compared as strings, so the order is chronological only for a
	 * year-first, zero-padded pattern. A start later than the end yields an empty range in the
	 * loops that use it.
	 */
	private String[] getValidDate(String startDate, String endDate) {
		String currentDate = DateTools.getCurrentDayByFormat(DateTools.COMMON_DATE_PATTEN);
		String firstDate = currentDate;
		List list = objectDao.findByHql("select Min(po.date) from " + RegisterRecord.class.getSimpleName() + " po");
		if (list != null && list.size() > 0 && list.get(0) != null) {// 表为空时 Min 返回 null
			firstDate = (String) list.get(0);
		}
		if (StringUtils.isBlank(startDate) || startDate.compareTo(firstDate) < 0) {
			startDate = firstDate;
		}
		if (StringUtils.isBlank(endDate) || endDate.compareTo(currentDate) > 0) {
			endDate = currentDate;
		}
		String[] validDate = new String[] { startDate, endDate };
		return validDate;
	}

	/**
	 * Walks the range one day at a time, inclusive at both ends, keeping only days that are
	 * neither rest weekdays nor festivals.
	 */
	private Set<String> getDateSet(String startDate, String endDate, List<Festival> festivals, Set<String> holidaysSet) {
		Set<String> dateSet = new HashSet<String>();
		while (startDate.compareTo(endDate) <= 0) {
			if (!isHoliday(startDate, holidaysSet) && !isFestival(startDate, festivals)) {
				dateSet.add(startDate);
			}
			startDate = DateTools.addDay(startDate, 1, DateTools.COMMON_DATE_PATTEN);
		}
		return dateSet;
	}

	/**
	 * The weekday key comes from DateTools.getDayOfWeek, so it must use the same text as the keys
	 * built by getHolidaysWeekDay.
	 */
	private boolean isHoliday(String date, Set<String> holidaysSet) {
		boolean isHoliday = false;
		String weekOfDay = DateTools.getDayOfWeek(date, DateTools.COMMON_DATE_PATTEN);
		if (holidaysSet.contains(weekOfDay)) {
			isHoliday = true;
		}
		return isHoliday;
	}

	/**
	 * A festival covers its start and end dates inclusively; a festival with a blank start or end
	 * never matches.
	 */
	private boolean isFestival(String date, List<Festival> festivals) {
		boolean isFestival = false;
		for (Festival f : festivals) {
			String startDate = f.getStartDate();
			String endDate = f.getEndDate();
			if (StringUtils.isNotBlank(startDate) && startDate.compareTo(date) <= 0 && StringUtils.isNotBlank(endDate)
					&& endDate.compareTo(date) >= 0) {
				isFestival = true;
				break;
			}
		}
		return isFestival;
	}

	/**
	 * Builds the set of weekday keys whose rest-day flag is set in AttendanceParameter; the keys
	 * must match what DateTools.getDayOfWeek returns for isHoliday to find them.
	 */
	private Set<String> getHolidaysWeekDay() {
		Set<String> holidaysSet = new HashSet<String>();
		AttendanceParameter ap = attendanceParameterManager.getAttendanceParameter();
		if (ap.isSun()) {
			holidaysSet.add("sun");
		}
		if (ap.isMon()) {
			holidaysSet.add("mon");
		}
		if (ap.isTue()) {
			holidaysSet.add("tue");
		}
		if (ap.isWed()) {
			holidaysSet.add("wen");
		}
		if (ap.isThu()) {
			holidaysSet.add("thu");
		}
		if (ap.isFri()) {
			holidaysSet.add("fri");
		}
		if (ap.isSat()) {
			holidaysSet.add("sat");
		}
		return holidaysSet;
	}

	/**
	 * Returns every festival from the parameter manager, with null replaced by an empty list so
	 * callers can loop without a check.
	 */
	private List<Festival> getFestivals(String startDate, String endDate) {
		List<Festival> festivals = attendanceParameterManager.getFestivals();
		if (festivals == null) {
			festivals = new ArrayList<Festival>();
		}
		return festivals;
	}

	/**
	 * One row per user returned by getAllUserNames. The records are loaded for the date across all
	 * users and matched to each user by login name in getAllUserState.
	 */
	public List<AllUserRegisterRecordVo> getAllUserRegisterRecordVoList(String orgId, String date) {
		
		List<AllUserRegisterRecordVo> allUserRegisterRecordVoList = new ArrayList<AllUserRegisterRecordVo>();
		List<Festival> festivals = getFestivals(date, date);
		Set<String> holidaysSet = getHolidaysWeekDay();
		AttendanceParameter attendanceParameter = attendanceParameterManager.getAttendanceParameter();
		List<RegisterRecord> allUserRegisterRecords = getAllUserRegisterRecordByDateAndOrgId(orgId, date,
				attendanceParameter);
		Map<String, String> userNames = getAllUserNames(orgId);
		for (String name : userNames.keySet()) {
			AllUserRegisterRecordVo newVo = getAllUserRegisterRecordVo(name, userNames.get(name),date,allUserRegisterRecords,
					festivals, holidaysSet, attendanceParameter);
			allUserRegisterRecordVoList.add(newVo);
		}
		
		return allUserRegisterRecordVoList;
	}

	/**
	 * The noon slots (orders 2 and 3) are filled only when noon is enabled; otherwise they are
	 * left unset on the row.
	 */
	private AllUserRegisterRecordVo getAllUserRegisterRecordVo(String name, String fullName, String date,
			List<RegisterRecord> allUserRegisterRecords, List<Festival> festivals, Set<String> holidaysSet,
			AttendanceParameter attendanceParameter) {
		AllUserRegisterRecordVo vo = new AllUserRegisterRecordVo();
		
		
		String firstState = getAllUserState(name,date,allUserRegisterRecords,festivals,holidaysSet,1);
		String fourthState = getAllUserState(name,date,allUserRegisterRecords,festivals,holidaysSet,4);
		vo.setFirstState(firstState);
		vo.setFourthState(fourthState);
		if (attendanceParameter.isEnableNoon()) {
			String secondState = getAllUserState(name,date,allUserRegisterRecords,festivals,holidaysSet,2);
			String thirdState = getAllUserState(name,date,allUserRegisterRecords,festivals,holidaysSet,3);
			vo.setSecondState(secondState);
			vo.setThirdState(thirdState);
		}
		vo.setDate(date);
		vo.setUserFullName(fullName);
		return vo;
	}

	/**
	 * Unlike getState, festival and rest-day tags can both apply and are kept as a prefix, with
	 * the record's state and time appended. Example: a rest day stamped 正常 at 08:55:00 gives
	 * "(公休日)正常(08:55:00)". When nothing applies the result falls back to 未登记.
	 */
	private String getAllUserState(String name, String date, List<RegisterRecord> allUserRegisterRecords,
			List<Festival> festivals, Set<String> holidaysSet, int orderNumber) {
		String state = "";
		if (isFestival(date, festivals)) {
			state = "(节假日)";
		} 
		if (isHoliday(date, holidaysSet)) {
			state += "(公休日)";
		}
		for (RegisterRecord rr : allUserRegisterRecords) {
			if (!name.equals(rr.getUserName())||!date.equals(rr.getDateTime()) || orderNumber != rr.getOrderNumber()) {
				continue;
			}
			if (!"未登记".equals(rr.getState())) {
				state += rr.getState();
			}
			if (!rr.getRegisterTime().equals("未登记")) {
				state += "(" + rr.getRegisterTime() + ")";
			}
			break;
		}
		if (StringUtils.isBlank(state)) {
			state = "未登记";
		}
		return state;
	}

	@SuppressWarnings("unchecked")
	private List<RegisterRecord> getAllUserRegisterRecordByDateAndOrgId(String orgId, String date,
			AttendanceParameter attendanceParameter) {
		// The query filters only by date and noon setting; restricting to the unit's users happens
		// through the name map from getAllUserNames.
		String sql = " where po.date='"+StringEscapeUtils.escapeSql(date)+"' ";
		if (!attendanceParameter.isEnableNoon()) {
			sql += " and po.orderNumber in(1,4) ";
		}
		return objectDao.findBySql(RegisterRecord.class.getSimpleName(), sql);
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> getAllUserNames(String orgId) {
		// Maps login name to full name. Rows are Object arrays in the select order, name first; a
		// repeated name keeps the last row's full name. A non-numeric org id left after stripping
		// the prefix makes Long.valueOf throw NumberFormatException.
		Map<String, String> userNames = new HashMap<String, String>();
		String hql = "select po.name,po.fullName from "+User.class.getSimpleName()+" po";
		// Both "ORGUNIT_12" and "12" name a unit; its users are those related to it.
		List<Object> list = StringUtils.isBlank(orgId) ? objectDao.findByHql(hql) : objectDao.getHibernateTemplate().find(hql
				+ " where po.id in (select our.user.id from " + OrgUserRelation.class.getSimpleName() + " our where our.orgUnit.id=?)",
				Long.valueOf(StringUtils.removeStart(orgId.trim(), "ORGUNIT_")));
		if(list != null){
			Object[] names ;
			for (Object nameArray : list) {
				names = (Object[])nameArray;
				userNames.put((String)names[0], (String)names[1]);
			}
			return userNames;
		}
		return userNames;
	}

	/**
	 * The range is clamped by getValidDate like the per-user view. All records in the range are
	 * loaded once and then counted per user, with each count returned as a string.
	 */
	public List<AllUserRegisterRecordCountVo> getAllUserRegisterRecordCountVoList(String orgId, String startDate,
			String endDate) {
		List<AllUserRegisterRecordCountVo> allUserRegisterRecordCountVoList = new ArrayList<AllUserRegisterRecordCountVo>();
		String[] validDate = getValidDate(startDate, endDate);
		startDate = validDate[0];
		endDate = validDate[1];
		
		AttendanceParameter ap = attendanceParameterManager.getAttendanceParameter();
		List<RegisterRecord> allUserRegisterRecords = getAllUserRegisterRecordByDateRangeAndOrgId(orgId, startDate,endDate,ap);
		List<Festival> festivals = getFestivals(startDate,endDate);
		Set<String> holidaysSet = getHolidaysWeekDay();
		Map<String, String> userNames = getAllUserNames(orgId);
		for (String name : userNames.keySet()) {
			AllUserRegisterRecordCountVo newVo = getAllUserRegisterRecordCountVo(name, userNames.get(name),startDate,endDate,allUserRegisterRecords,
					festivals, holidaysSet, ap);
			allUserRegisterRecordCountVoList.add(newVo);
		}
		return allUserRegisterRecordCountVoList;
	}

	private AllUserRegisterRecordCountVo getAllUserRegisterRecordCountVo(String name, String fullName,String startDate,
			String endDate, List<RegisterRecord> allUserRegisterRecords, List<Festival> festivals,
			Set<String> holidaysSet, AttendanceParameter ap) {

		AllUserRegisterRecordCountVo vo = new AllUserRegisterRecordCountVo();
		String lateTimes = getTimesByType("late",name,startDate,endDate,allUserRegisterRecords,festivals,holidaysSet,ap);
		String leaveEarlyTimes = getTimesByType("leaveEarly",name,startDate,endDate,allUserRegisterRecords,festivals,holidaysSet,ap);
		String offDutyUnregisteredTimes = getTimesByType("offDutyUnregistered",name,startDate,endDate,allUserRegisterRecords,festivals,holidaysSet,ap);
		String workUnregisteredTimes = getTimesByType("workUnregistered",name,startDate,endDate,allUserRegisterRecords,festivals,holidaysSet,ap);
		vo.setLateTimes(lateTimes);
		vo.setLeaveEarlyTimes(leaveEarlyTimes);
		vo.setOffDutyUnregisteredTimes(offDutyUnregisteredTimes);
		vo.setUserFullName(fullName);
		vo.setWorkUnregisteredTimes(workUnregisteredTimes);
		return vo;
	}

	/**
	 * Types "late" and "leaveEarly" count records by state. Any other type goes to
	 * getUnregisteredTimes, where only "offDutyUnregistered" selects off-duty registrations and
	 * every other value counts on-duty ones.
	 */
	private String getTimesByType(String type,String name, String startDate, String endDate,
			List<RegisterRecord> allUserRegisterRecords, List<Festival> festivals,
			Set<String> holidaysSet, AttendanceParameter ap) {
		String times = "";
		int timesInt = 0;
		if("late".equals(type)){
			timesInt = getLateOrLeaveEarlyTimes(name,startDate,endDate,allUserRegisterRecords,"迟到");
		}else if("leaveEarly".equals(type)){
			timesInt = getLateOrLeaveEarlyTimes(name,startDate,endDate,allUserRegisterRecords,"早退");
		}else{
			timesInt = getUnregisteredTimes(type,name,startDate,endDate,allUserRegisterRecords,festivals,holidaysSet,ap);
		}
		times =timesInt+"";
		return times;
	}

	/**
	 * Sums the per-day misses over working days only. Example: 5 working days with noon enabled,
	 * both on-duty registrations made on 3 days and none on 2, gives 0*3 + 2*2 = 4.
	 */
	private int getUnregisteredTimes(String type, String name, String startDate, String endDate,List<RegisterRecord> allUserRegisterRecords,
			List<Festival> festivals, Set<String> holidaysSet, AttendanceParameter ap) {
		int unregisteredTimes = 0;
		while (startDate.compareTo(endDate) <= 0) {
			if (!isHoliday(startDate, holidaysSet) && !isFestival(startDate, festivals)) {
				unregisteredTimes += getUnregisteredTimesByOneDay(type,name,startDate,allUserRegisterRecords,ap);
			}
			startDate = DateTools.addDay(startDate, 1, DateTools.COMMON_DATE_PATTEN);
		}
		return unregisteredTimes;
	}

	/**
	 * The expected count is 2 with noon enabled and 1 without. Each matching registered record of
	 * the requested kind lowers it by one, so a day with no records counts in full.
	 */
	private int getUnregisteredTimesByOneDay(String type,String name, String date,List<RegisterRecord> allUserRegisterRecords, AttendanceParameter ap) {
		int unregisteredTimes = 2;
		if(!ap.isEnableNoon()){
			unregisteredTimes = 1;
		}
		for (RegisterRecord rr : allUserRegisterRecords) {
			if (!name.equals(rr.getUserName())||!date.equals(rr.getDateTime())) {
				continue;
			}
			// Checked before decrementing, so the count stops at 0 even if more registered records
			// of the kind exist for that day.
			if(unregisteredTimes == 0){
				break;
			}
			if("offDutyUnregistered".equals(type)){
				if (!"未登记".equals(rr.getState()) && "下班登记".equals(rr.getRegisterType())) {
					unregisteredTimes--;
				}
			}else{
				if (!"未登记".equals(rr.getState()) && "上班登记".equals(rr.getRegisterType())) {
					unregisteredTimes--;
				}
			}
		}
		return unregisteredTimes;
	}

	/**
	 * Counts every record of the user in the range whose state equals the given text; unlike the
	 * unregistered counts, rest days and festivals are not excluded here.
	 */
	private int getLateOrLeaveEarlyTimes(String name,String startDate, String endDate,List<RegisterRecord> allUserRegisterRecords, String type) {
		int lateTimes = 0;
		String date;
		for (RegisterRecord rr : allUserRegisterRecords) {
			date = rr.getDateTime();
			if (name.equals(rr.getUserName())&&date.compareTo(startDate) >= 0 && date.compareTo(endDate)<=0 && type.equals(rr.getState())) {
				lateTimes++;
			}
		}
		return lateTimes;
	}

	@SuppressWarnings("unchecked")
	private List<RegisterRecord> getAllUserRegisterRecordByDateRangeAndOrgId(String orgId, String startDate,
			String endDate, AttendanceParameter attendanceParam) {
		// "1=1" lets each optional condition that follows start with "and", whichever of them are
		// present.
		String sql = " where 1=1 ";
		if (StringUtils.isNotBlank(startDate)) {
			sql += " and po.date>='" + StringEscapeUtils.escapeSql(startDate) + "' ";
		}
		if (StringUtils.isNotBlank(endDate)) {
			sql += " and po.date<='" + StringEscapeUtils.escapeSql(endDate) + "' ";
		}
		if (!attendanceParam.isEnableNoon()) {
			// 如果禁用了中午，那么不统计中午的登记
			sql += " and po.orderNumber in(1,4) ";
		}
		return objectDao.findBySql(RegisterRecord.class.getSimpleName(), sql);
	}

	/**
	 * Copies only the admin remark onto the stored record; every other submitted field is ignored.
	 * A null object, a null id or a record that no longer exists makes it a no-op.
	 */
	public void updateRemark(RegisterRecord po) {
		if (po != null) {
			Long id = po.getId();
			if (id != null) {
				RegisterRecord r = getById(id.toString());
				if (r != null) {
					r.setAdminRemark(po.getAdminRemark());
					objectDao.update(r);
				}
			}
		}
	}
}
