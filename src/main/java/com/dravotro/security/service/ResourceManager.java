package com.dravotro.security.service;

import com.dravotro.security.model.Resource;

import java.util.List;

/**
 * CRUD for Resource entities.
 */
public interface ResourceManager {

	/**
	 * 资源按ID删除
	 * @param ids
	 */
	public void delRescByIds(String ids);
	/**
	 * 删除
	 * @param obj
	 */
	public void remove(Object obj);

	/**
	 * 保存和修改
	 * @param obj
	 */
	public void save(Object obj);

	/**
	 * 通过名字查询
	 * @param name
	 * @return
	 */
	public List<Resource> findByName(String name);

}
