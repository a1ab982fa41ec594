/*
 * JMesa table that shows all of a subclass's items on one page. render rebuilds the columns for
 * the request, then gets the items. It sets the page size to the item count and hands everything
 * to renderTable.
 */
package com.dravotro.jmesatable.html.renderer;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.jmesa.facade.TableFacade;
import org.jmesa.facade.TableFacadeFactory;

/**
 * 不分页的JMesa表格：子类给出列initiColumns和全部记录getItems，所有记录显示在一页中。
 */
public abstract class AbstractHtmlTableBasice extends AbstractHtmlTable {

	/** 表格的全部记录。 */
	protected abstract Collection<Object> getItems();

	/** 表格的HTML，tableId为表格id。 */
	public synchronized Object render(HttpServletRequest request, String tableId) {
		defineColumns(request);
		Collection<Object> items = getItems();
		// A null from getItems becomes an empty list so the size and setItems calls below still
		// work.
		if (items == null) {
			items = new ArrayList<Object>();
		}
		TableFacade tableFacade = TableFacadeFactory.createTableFacade(tableId, request);
		// With 23 items the page size is 23, so there is one page. With none it is 1, since the
		// page size cannot be 0.
		int maxRows = Math.max(items.size(), 1);
		tableFacade.setMaxRows(maxRows);
		// Adds the page size to the increments, which maxRowsIncrements documents as JMesa's
		// requirement.
		tableFacade.setMaxRowsIncrements(maxRowsIncrements(tableFacade, maxRows));
		tableFacade.setItems(items);
		return renderTable(tableFacade);
	}
}
