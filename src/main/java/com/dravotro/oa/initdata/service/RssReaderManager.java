/*
 * Contract for gathering feed items from several RSS URLs into one set.
 */
package com.dravotro.oa.initdata.service;

import de.nava.informa.core.ItemIF;

import java.util.Set;

public interface RssReaderManager {

	public Set<ItemIF> getRssItems(String[] rssURLs);
}
