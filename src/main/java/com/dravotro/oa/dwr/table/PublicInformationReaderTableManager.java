/*
 * Renders the grid of readers for one public-information item, filtering PublicInformationReader
 * rows by the publicInformationId taken from the view parameters.
 */
package com.dravotro.oa.dwr.table;

import com.dravotro.component.grid.GridManager;
import com.dravotro.oa.po.publicinformation.PublicInformationReader;

import java.util.List;
import java.util.Map;

public class PublicInformationReaderTableManager {
	private GridManager gridManager;

	public void setGridManager(GridManager gridManager) {
		this.gridManager = gridManager;
	}

	public String getPublicInformationReaderTableList(Map<String, List<String>> parameterMap) {
		Map<String, String> sqlWhereParamMap = gridManager.getParamFromView(parameterMap);
		// When there are no view parameters, an empty where clause is passed to the grid.
		String sql = "";
		if (sqlWhereParamMap != null) {
			String publicInformationId = sqlWhereParamMap.get("publicInformationId");
			// The id is trimmed and parsed as a long, so only a number or the word null reaches
			// the query. A missing id yields "= null", and non-numeric text throws
			// NumberFormatException.
			String idValue = publicInformationId == null ? "null" : Long.valueOf(publicInformationId.trim()).toString();
			sql = new StringBuilder("where po.publicInformation.id = ").append(idValue).toString();
		}
		return gridManager.renderGrid(parameterMap,
				PublicInformationReader.class.getSimpleName(), sql, null);
	}
}
