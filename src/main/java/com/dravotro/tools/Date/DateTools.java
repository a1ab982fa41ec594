/*
 * Date helpers that work on strings. Each parses with a caller-supplied pattern, computes on a
 * Calendar in the default time zone, and formats the result back. Every call builds a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.dravotro.tools.Date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTools {
	public static final String COMMON_DATE_PATTEN = "yyyy-MM-dd";

	/** 与 Calendar.DAY_OF_WEEK（1 为星期日）对应的键。 */
	private static final String[] DAYS_OF_WEEK = { "sun", "mon", "tue", "wen", "thu", "fri", "sat" };

	private static Date parse(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	private static String add(Date date, int field, int amount, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return new SimpleDateFormat(pattern).format(cal.getTime());
	}

	public static String getCurrentDayByFormat(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String addYear(String date, int years, String pattern) {
		return add(parse(date, pattern), Calendar.YEAR, years, pattern);
	}

	public static String addDay(String date, int days, String pattern) {
		return add(parse(date, pattern), Calendar.DATE, days, pattern);
	}

	/** 今天之前 days 天的日期。 */
	public static String getBeforeDaysOfDate(String pattern, int days) {
		return add(new Date(), Calendar.DATE, -days, pattern);
	}

	/** 今天之后 days 天的日期（yyyy-MM-dd）。 */
	public static String getAfterDaysOfDate(int days) {
		return add(new Date(), Calendar.DATE, days, COMMON_DATE_PATTEN);
	}

	/** 星期几：sun、mon、tue、wen、thu、fri、sat。 */
	public static String getDayOfWeek(String date, String pattern) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(date, pattern));
		// DAY_OF_WEEK runs from 1 to 7 starting on Sunday, so Monday is 2 and maps to index 1,
		// "mon".
		return DAYS_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** 日期是否在最近 days 天之内。 */
	public static boolean isNewInfo(String date, int days, String pattern) {
		// Null, or a string shorter than the pattern, counts as not new. Longer strings are cut to
		// the pattern's length, so "yyyy-MM-dd" reads only the date part of a timestamp.
		if (date == null || date.length() < pattern.length()) {
			return false;
		}
		// With days 3, dates 0, 1 or 2 days back qualify; a future date gives a negative count and
		// also qualifies.
		return getCompareDate(date.substring(0, pattern.length()), getCurrentDayByFormat(pattern), pattern) < days;
	}

	/** 某年某月的最后一天（yyyy-MM-dd）。 */
	public static String getDefaultDayByDate(String year, String month) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes the time fields. The month arrives 1-based and is shifted to Calendar's
		// 0-based month, so month 2 in a leap year ends on day 29.
		cal.clear();
		cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
		cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
		return new SimpleDateFormat(COMMON_DATE_PATTEN).format(cal.getTime());
	}

	/** 从 date1 到 date2 的天数。 */
	public static long getCompareDate(String date1, String date2, String pattern) {
		long millis = parse(date2, pattern).getTime() - parse(date1, pattern).getTime();
		// Rounding absorbs 23- and 25-hour days across daylight saving changes, so 23 hours counts
		// as one day. The result is negative when date2 comes before date1.
		return Math.round(millis / (24d * 60 * 60 * 1000));
	}
}
