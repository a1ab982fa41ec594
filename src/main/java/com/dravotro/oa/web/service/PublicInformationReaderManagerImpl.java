/*
 * Implements reader-row storage by handing where clauses on the alias "po" to ObjectDao.
 */
package com.dravotro.oa.web.service;

import com.dravotro.oa.po.publicinformation.PublicInformationReader;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class PublicInformationReaderManagerImpl implements PublicInformationReaderManager {
	private ObjectDao objectDao;
	
	public ObjectDao getObjectDao() {
		return objectDao;
	}
	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}
	public void saveOrUpdate(PublicInformationReader publicInformationReader){
		objectDao.saveOrUpdate(publicInformationReader);
	}
	/**
	 * Matches on the linked information's id, the escaped readerName and the dept. A null dept
	 * becomes an "is null" test, since "= null" matches nothing. The argument must carry a linked
	 * PublicInformation, because its id is read directly.
	 */
	public PublicInformationReader getByPublicInformationReader(PublicInformationReader publicInformationReader){
		PublicInformationReader reader=
			(PublicInformationReader) objectDao.getBySql(PublicInformationReader.class.getName(), 
					"where po.publicInformation.id = "+publicInformationReader.getPublicInformation().getId()+
					" and po.readerName = '"+ StringEscapeUtils.escapeSql(publicInformationReader.getReaderName())+"'" +
							(publicInformationReader.getDept() == null ? " and dept is null" : " and dept = '" +StringEscapeUtils.escapeSql(publicInformationReader.getDept())+"'")
							);
		return reader;
	}
	public void deletePublicInformationReaderByPublicInformationId(Long id) {
		// Loads every reader row of the given information and removes them all in one deleteAll
		// call.
		String sql="where po.publicInformation.id = "+id;
		List readerList=objectDao.findBySql(PublicInformationReader.class.getSimpleName(), sql);
		objectDao.deleteAll(readerList);
	}

}
