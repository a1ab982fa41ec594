/*
 * Runs paged Compass searches, using the page size given to the constructor. Each query is built
 * by the parent from the command's query string and then narrowed to the aliases in the command's
 * scope.
 */
package com.dravotro.search.service;

import com.dravotro.search.model.FullTextSearchCommand;

import org.compass.core.Compass;
import org.compass.core.CompassQuery;
import org.compass.core.CompassSession;
import org.compass.core.support.search.CompassSearchCommand;
import org.compass.core.support.search.CompassSearchHelper;
import org.compass.core.support.search.CompassSearchResults;

/**
 * 全文检索：按命令的查询串分页检索，检索范围限定命令给出的别名。
 */
public class FullTextSearchHelper extends CompassSearchHelper {

	public FullTextSearchHelper(Compass compass, Integer pageSize) {
		super(compass, pageSize);
	}

	public CompassSearchResults search(FullTextSearchCommand command) {
		return super.search(command);
	}

	@Override
	protected CompassQuery buildQuery(CompassSearchCommand searchCommand, CompassSession session) {
		CompassQuery query = super.buildQuery(searchCommand, session);
		// buildQuery casts the command, so any command reaching it must be a
		// FullTextSearchCommand. A null or empty scope leaves the parent's query unrestricted.
		String[] scope = ((FullTextSearchCommand) searchCommand).getScope();
		if (scope != null && scope.length > 0) {
			query.setAliases(scope);
		}
		return query;
	}
}
