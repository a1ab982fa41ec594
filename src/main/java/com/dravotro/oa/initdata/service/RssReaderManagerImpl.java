/*
 * Reads RSS feeds with the Informa parser and merges the items from every given URL into one set.
 */
package com.dravotro.oa.initdata.service;

import de.nava.informa.core.ChannelIF;
import de.nava.informa.core.ItemIF;
import de.nava.informa.impl.basic.ChannelBuilder;
import de.nava.informa.parsers.FeedParser;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class RssReaderManagerImpl implements RssReaderManager{

	@Override
	public Set<ItemIF> getRssItems(String[] rssURLs) {
		Set<ItemIF> items = new HashSet<ItemIF>();
		// Any exception, such as a malformed URL or an unreadable feed, ends the loop. Items from
		// earlier URLs are still returned and later URLs are skipped.
		try{
			for(String rssURL:rssURLs){
	            URL fooURL = new URL(rssURL);
	            ChannelIF channel = FeedParser.parse(new ChannelBuilder(), fooURL);
	            items.addAll(channel.getItems());
			}
            return items;
		}catch(Exception e){
			e.printStackTrace();
		}
		return items;
	}

}
