/*
 * Static string helpers built on commons-lang. They join two strings, remove duplicates from
 * separated lists and arrays in first-seen order, and find the web app root from the classpath.
 */
package com.dravotro.tools.string;

import java.io.File;
import java.net.URISyntaxException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class StringTools {

	/** 用 ";" 连接两个字符串，见 {@link #uniteTwoStringBySemicolon(String, String, String)}。 */
	public static String uniteTwoStringBySemicolon(String target, String add) {
		return uniteTwoStringBySemicolon(target, add, ";");
	}

	/** 用 separator 连接两个字符串；任一方为空时返回另一方。 */
	public static String uniteTwoStringBySemicolon(String target, String add, String separator) {
		// Empty means null or "". So (null, "b") gives "b", ("a", "b") gives "a;b", and two nulls
		// give null.
		if (StringUtils.isEmpty(target)) {
			return add;
		}
		if (StringUtils.isEmpty(add)) {
			return target;
		}
		return target + separator + add;
	}

	public static boolean isNumeric(String str) {
		return StringUtils.isNotEmpty(str) && StringUtils.isNumeric(str);
	}

	public static String getDefaultString(String str) {
		return StringUtils.defaultString(str);
	}

	/** 去掉以 separator 分隔的字符串中重复和空的部分，保持原有次序。 */
	public static String getNoRepeatSeparatorString(String str, String separator) {
		if (str == null) {
			return null;
		}
		Set<String> parts = new LinkedHashSet<String>();
		// Splits on the whole separator string, so "a;;b;a" with ";" gives "a;b".
		for (String part : StringUtils.splitByWholeSeparator(str, separator)) {
			if (StringUtils.isNotEmpty(part)) {
				parts.add(part);
			}
		}
		return StringUtils.join(parts.iterator(), separator);
	}

	/** 去掉数组中重复的元素，保持原有次序；null 原样返回。 */
	public static String[] removeDuplicateElements(String[] elements) {
		if (elements == null) {
			return null;
		}
		Set<String> set = new LinkedHashSet<String>();
		for (String e : elements) {
			// A null element is kept once, like any other value.
			set.add(e);
		}
		return set.toArray(new String[set.size()]);
	}

	/** Web 应用的根：存放 classes 目录的文件夹（war 中为 WEB-INF），末尾不带分隔符。 */
	public static String getWebAppRoot() {
		try {
			// The parent of the classpath root is resolved through its URI, so the root has to be
			// a file: URL. A URI syntax error is rethrown as an unchecked exception.
			return new File(StringTools.class.getResource("/").toURI()).getParent();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}
}
