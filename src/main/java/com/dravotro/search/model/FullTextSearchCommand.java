/*
 * Extends the Compass search command with a scope array of aliases, which
 * FullTextSearchHelper.buildQuery uses to narrow the query.
 */
package com.dravotro.search.model;

import org.compass.core.support.search.CompassSearchCommand;

/**
 * 全文检索命令：查询串、页码，以及检索范围（要检索的 Compass 别名，如 "publicInformation"；
 * 为空时检索全部）。
 */
public class FullTextSearchCommand extends CompassSearchCommand {

	private String[] scope;

	public String[] getScope() {
		return scope;
	}

	public void setScope(String[] scope) {
		this.scope = scope;
	}
}
