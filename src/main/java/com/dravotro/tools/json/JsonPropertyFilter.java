/*
 * json-lib calls apply for each property, and a true result drops it, so any property whose name
 * is in the list is removed. A null array excludes nothing.
 */
package com.dravotro.tools.json;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sf.json.util.PropertyFilter;

/** json-lib 过滤器：在任何层次上去掉给定名称的属性。 */
public class JsonPropertyFilter implements PropertyFilter {
	private final List<String> excludedNames;

	public JsonPropertyFilter(String[] excludedNames) {
		this.excludedNames = excludedNames == null ? Collections.<String>emptyList() : Arrays.asList(excludedNames);
	}

	public boolean apply(Object source, String name, Object value) {
		return excludedNames.contains(name);
	}
}
