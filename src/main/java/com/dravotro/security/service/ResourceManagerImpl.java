/*
 * Stores, finds and deletes Resource records through an injected ObjectDao. Bulk deletion checks
 * the id list before building the query text.
 */
package com.dravotro.security.service;

import com.dravotro.security.model.Resource;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ResourceManagerImpl implements ResourceManager {

	private ObjectDao objectDao;

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public List<Resource> findByName(String name) {
		List<Resource> resources = objectDao.findByProperty(Resource.class.getName(), "name", name);
		return resources;
	}

	public void remove(Object o) {
		objectDao.delete(o);
	}

	public void save(Object o) {
		// Any object other than a Resource fails here with ClassCastException.
		Resource resc = (Resource)o;
		objectDao.saveOrUpdate(resc);
	}

	/**
	 * For "3, 7" the query suffix is " where po.id in(3, 7)". Input such as "3;7" fails the
	 * pattern and returns without deleting anything. Blank input does nothing.
	 */
	public void delRescByIds(String ids) {
		if(StringUtils.isNotBlank(ids)) {
			//只接受逗号分隔的数字ID，防止拼接查询语句被注入
			if(!ids.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*")) {
				return;
			}
			String sql = new StringBuilder(" where po.id in(").append(ids).append(")").toString();
			List<Resource> resources = objectDao.findBySql(Resource.class.getSimpleName(), sql);
			if(resources != null) {
				for(Resource resource : resources) {
					objectDao.delete(resource);
				}
			}
		}
	}

}
