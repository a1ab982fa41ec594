/*
 * Exercises attendance settings, daily clock-in and the attendance reports through manager beans
 * taken from the shared test context. A one-time setup saves three users, and each test logs in as
 * one of them by putting that user into the Spring Security context, so manager calls act for that
 * user. The save helper writes rest-day flags onto the stored parameter row and saves it with the
 * current register items and a given festival list. All tests share one database, so rest days,
 * festivals and seeded records left by one test are visible to the next.
 */
package com.dravotro.oa.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;

import com.dravotro.TestContext;
import com.dravotro.directory.model.OrgUnit;
import com.dravotro.directory.model.OrgUserRelation;
import com.dravotro.oa.attendance.dwr.AttendanceParameterTableManager;
import com.dravotro.oa.attendance.dwr.RegisterRecordTableManager;
import com.dravotro.oa.attendance.model.AttendanceParameter;
import com.dravotro.oa.attendance.model.Festival;
import com.dravotro.oa.attendance.model.RegisterItem;
import com.dravotro.oa.attendance.model.RegisterRecord;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordCountVo;
import com.dravotro.oa.attendance.vo.AllUserRegisterRecordVo;
import com.dravotro.oa.attendance.vo.CurrentUserRegisterRecordVo;
import com.dravotro.security.model.User;
import org.springframework.security.userdetails.UserDetailsService;
import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.hibernate.ObjectDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.UserDetails;

/** Attendance settings, clock-in and reports through the DWR managers of the context. */
public class AttendanceTest {
	/**
	 * Used both to seed rows directly, without the managers, and to count or look up rows the
	 * managers wrote.
	 */
	private static ObjectDao objectDao;
	private static AttendanceParameterTableManager settings;
	private static RegisterRecordTableManager records;

	/**
	 * Runs once before any test; kq1 is used for clock-in, kq2 for the festival check and kq3 for
	 * the reports, so their records do not mix.
	 */
	@BeforeClass
	public static void users() throws Exception {
		objectDao = (ObjectDao) TestContext.getBean("objectDao");
		settings = (AttendanceParameterTableManager) TestContext.getBean("attendanceParameterTableManager");
		records = (RegisterRecordTableManager) TestContext.getBean("registerRecordTableManager");
		// Full names are "考勤" plus the login name, which is what the report assertions later match
		// on, e.g. "考勤kq3".
		for (String name : new String[] { "kq1", "kq2", "kq3" }) {
			User user = new User();
			user.setName(name);
			user.setFullName("考勤" + name);
			user.setPasswd("c451ce71928e4d11d6dff6b94218fea5");
			objectDao.save(user);
		}
	}

	/**
	 * Credentials are null because no password check runs; only the principal and its authorities
	 * matter to code that reads the current user.
	 */
	private static void logIn(String name) throws Exception {
		UserDetails user = ((UserDetailsService) TestContext.getBean("userManager")).loadUserByUsername(name);
		SecurityContextHolder.getContext().setAuthentication(
				new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
	}

	/** Saves the parameter row with the given rest days, the items as they are and the given festivals. */
	private static List<RegisterItem> save(boolean[] restDays, List<Festival> festivals) {
		// Index 0 is Sunday through 6 Saturday, and true marks a rest day; e.g.
		// {true,false,false,false,false,false,true} makes the weekend the rest days.
		AttendanceParameter p = settings.getAttendanceParameter();
		p.setSun(restDays[0]); p.setMon(restDays[1]); p.setTue(restDays[2]); p.setWed(restDays[3]);
		p.setThu(restDays[4]); p.setFri(restDays[5]); p.setSat(restDays[6]);
		// Items are re-read and saved unchanged, so only rest days and festivals differ from what
		// is stored.
		List<RegisterItem> items = settings.getRegisterItems();
		settings.saveOrUpdate(p, items, festivals);
		return items;
	}

	/**
	 * The hour wraps across midnight, e.g. 23:55 plus 10 minutes gives "00:05", which is why the
	 * clock-in test skips the first and last 20 minutes of the day.
	 */
	private static String minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return new SimpleDateFormat("HH:mm").format(c.getTime());
	}

	/**
	 * Returns null when no record has that order number, so a caller that dereferences the result
	 * fails with a NullPointerException rather than an assertion message.
	 */
	private static RegisterRecord byOrder(List<RegisterRecord> list, int orderNumber) {
		for (RegisterRecord r : list) {
			if (r.getOrderNumber() == orderNumber) {
				return r;
			}
		}
		return null;
	}

	private static RegisterItem item(List<RegisterItem> items, int orderNumber) {
		for (RegisterItem i : items) {
			if (i.getOrderNumber() == orderNumber) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void festivalsLeftOutOfTheListAreRemovedOnSave() {
		// The stored configuration is expected to hold four register items, order numbers 1 to 4.
		assertEquals(4, settings.getRegisterItems().size());
		List<Festival> festivals = settings.getFestivals();
		Festival f = new Festival();
		f.setStartDate("2030-10-01");
		f.setEndDate("2030-10-07");
		List<Festival> withNew = new ArrayList<Festival>(festivals);
		withNew.add(f);
		// Saving the stored list plus one new festival must add exactly one row.
		save(new boolean[] { true, false, false, false, false, false, true }, withNew);
		assertEquals(festivals.size() + 1, settings.getFestivals().size());
		// Saving the original list again must delete the festival that was left out, both by count
		// and by its start date.
		save(new boolean[] { true, false, false, false, false, false, true }, festivals);
		assertEquals(festivals.size(), settings.getFestivals().size());
		assertEquals(0, objectDao.countObjectBySql("Festival", "where po.startDate = '2030-10-01'"));
	}

	@Test
	public void clockInBeforeTheStatedTimeIsNormalAfterTheFloatingTimeLateAndRemarksAreKept() throws Exception {
		Calendar now = Calendar.getInstance();
		int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Keeps both shifted times (+10 and -15 minutes) on today's date, so the stated times
		// compare on the same day.
		assumeTrue(minuteOfDay > 20 && minuteOfDay < 24 * 60 - 20);
		List<RegisterItem> items = settings.getRegisterItems();
		// 第1次（上班）规定时间在 10 分钟后，第3次（上班）在 15 分钟前，浮动 10 分钟，前后各 30 分钟可登记
		item(items, 1).setStatedTime(minutesFromNow(10));
		item(items, 3).setStatedTime(minutesFromNow(-15));
		settings.saveOrUpdate(settings.getAttendanceParameter(), items, settings.getFestivals());

		logIn("kq1");
		// Reading today's records as kq1 is what registers the clock-in: item 1 must get a real
		// register time rather than "未登记".
		List<RegisterRecord> list = records.getCurrentDateRegisterRecords();
		assertEquals(4, list.size());
		RegisterRecord first = byOrder(list, 1);
		assertEquals("正常", first.getState());
		assertFalse("未登记".equals(first.getRegisterTime()));
		assertEquals("迟到", byOrder(list, 3).getState());
		assertEquals(DateTools.getCurrentDayByFormat(DateTools.COMMON_DATE_PATTEN), first.getDateTime());

		// A partial record holding only id and remarks; the final assertion that the state is
		// still "正常" checks that these two updates leave the other stored fields as they were.
		RegisterRecord remark = new RegisterRecord();
		remark.setId(first.getId());
		remark.setRemark("路上堵车");
		remark.setAdminRemark("已核实");
		records.updateInfoAutomatic(remark);
		records.updateRemark(remark);
		RegisterRecord stored = byOrder(records.getCurrentDateRegisterRecords(), 1);
		assertEquals("路上堵车", stored.getRemark());
		assertEquals("已核实", stored.getAdminRemark());
		assertEquals("正常", stored.getState());
	}

	@Test
	public void recordsOfAFestivalThatIsARestDayCarryBothRemarks() throws Exception {
		// A festival covering only today plus all seven days marked as rest makes today both a
		// festival and a rest day, so every record must carry both remarks in that order.
		String today = DateTools.getCurrentDayByFormat(DateTools.COMMON_DATE_PATTEN);
		Festival f = new Festival();
		f.setStartDate(today);
		f.setEndDate(today);
		List<Festival> festivals = new ArrayList<Festival>(settings.getFestivals());
		festivals.add(f);
		boolean[] everyDay = new boolean[7];
		Arrays.fill(everyDay, true);
		save(everyDay, festivals);
		logIn("kq2");
		for (RegisterRecord r : records.getCurrentDateRegisterRecords()) {
			assertEquals("(节假日)(公休日)", r.getRemark());
		}
		// Restores weekend rest days and no festivals for later tests; this runs only if the
		// assertions above pass.
		save(new boolean[] { true, false, false, false, false, false, true }, Collections.<Festival>emptyList());
	}

	/**
	 * Unregistered records get "未登记" as their register time; all others get a fixed 08:20:00,
	 * which later shows up in the report text.
	 */
	private static void record(String date, int orderNumber, String type, String state) {
		RegisterRecord r = new RegisterRecord();
		r.setUserName("kq3");
		r.setUserFullName("考勤kq3");
		r.setDateTime(date);
		r.setOrderNumber(orderNumber);
		r.setRegisterType(type);
		r.setState(state);
		r.setRegisterTime("未登记".equals(state) ? "未登记" : "08:20:00");
		objectDao.save(r);
	}

	@Test
	public void reportsCountLateEarlyAndMissedRegistrationsPerUserSkippingWednesdayRestDays() throws Exception {
		// 2001-01-01 星期一，2001-01-03 星期三（设为公休日）
		record("2001-01-01", 1, "上班登记", "迟到");
		record("2001-01-01", 2, "下班登记", "早退");
		record("2001-01-01", 3, "上班登记", "未登记");
		record("2001-01-01", 4, "下班登记", "正常");
		record("2001-01-02", 1, "上班登记", "迟到");
		// Index 3 is Wednesday, so 2001-01-03 becomes a rest day and must add nothing to the
		// counts below.
		save(new boolean[] { true, false, false, true, false, false, true }, settings.getFestivals());

		AllUserRegisterRecordCountVo counts = null;
		// A null unit id means all users; the loop keeps the entry for kq3.
		for (AllUserRegisterRecordCountVo vo : records.getAllUserRegisterRecordCountVoList(null, "2001-01-01", "2001-01-03")) {
			if ("考勤kq3".equals(vo.getUserFullName())) {
				counts = vo;
			}
		}
		// Traced: late is item 1 on both the 1st and the 2nd; leave early is item 2 on the 1st.
		// Work-unregistered is item 3 on the 1st plus the missing item 3 on the 2nd.
		// Off-duty-unregistered is the missing items 2 and 4 on the 2nd, so absent records on a
		// working day count as unregistered.
		assertEquals("2", counts.getLateTimes());
		assertEquals("1", counts.getLeaveEarlyTimes());
		assertEquals("2", counts.getWorkUnregisteredTimes());
		assertEquals("2", counts.getOffDutyUnregisteredTimes());

		// A new unit under the root unit id 0 with kq3 as its only member; filtering by its id
		// must return kq3 alone.
		OrgUnit unit = new OrgUnit();
		unit.setName("考勤部");
		unit.setOrgUnitCoding("KQ");
		unit.setParent((OrgUnit) objectDao.getByProperty(OrgUnit.class.getSimpleName(), "id", 0L));
		objectDao.save(unit);
		OrgUserRelation member = new OrgUserRelation();
		member.setOrgUnit(unit);
		member.setUser((User) objectDao.getByProperty(User.class.getSimpleName(), "name", "kq3"));
		objectDao.save(member);
		List<AllUserRegisterRecordCountVo> unitCounts = records.getAllUserRegisterRecordCountVoList(String.valueOf(unit.getId()), "2001-01-01", "2001-01-03");
		assertEquals(1, unitCounts.size());
		assertEquals("考勤kq3", unitCounts.get(0).getUserFullName());

		logIn("kq3");
		List<CurrentUserRegisterRecordVo> mine = records.getCurrentUserRegisterRecordVoList("2001-01-01", "2001-01-03");
		// Only the 1st and the 2nd have records for kq3, so two entries are expected.
		assertEquals(2, mine.size());
		for (AllUserRegisterRecordVo vo : records.getAllUserRegisterRecordVoList(null, "2001-01-01")) {
			if ("考勤kq3".equals(vo.getUserFullName())) {
				// A state with a register time is shown with that time in parentheses, while an
				// unregistered slot shows only "未登记".
				assertEquals("迟到(08:20:00)", vo.getFirstState());
				assertEquals("未登记", vo.getThirdState());
			}
		}
		Map<String, List<String>> grid = new HashMap<String, List<String>>();
		grid.put("grid_filter_userName_string", Arrays.asList("kq3"));
		// Expects exactly the five records seeded above, which holds only while no other test
		// writes records for kq3.
		assertEquals(5, JSONObject.fromObject(records.findGridTableList(grid)).getInt("totalResults"));
	}
}
