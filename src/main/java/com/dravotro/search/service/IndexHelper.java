/*
 * Rebuilds the full-text search index by calling index() on an injected CompassGps, logging a
 * debug line first.
 */
package com.dravotro.search.service;

import org.apache.log4j.Logger;
import org.compass.gps.CompassGps;

public class IndexHelper {
    private Logger log = Logger.getLogger(this.getClass());
    private CompassGps compassGps;
    public void createIndex(){
    	 log.debug("创建全文搜索索引.......");
    	 // setCompassGps must have been called before this.
    	 getCompassGps().index();
    }
	public CompassGps getCompassGps() {
		return compassGps;
	}
	public void setCompassGps(CompassGps compassGps) {
		this.compassGps = compassGps;
	}

}
