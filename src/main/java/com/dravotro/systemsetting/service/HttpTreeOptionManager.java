package com.dravotro.systemsetting.service;

/**
 * 树列表参数管理类。
 * 
 */
public interface HttpTreeOptionManager {

	/**
	 * 获取树列表数据
	 * @param parentId 父节点id
	 * @return 子节点的JSON字符串
	 */
	public String getJsonChildreanNode(long parentId);
	
	/**
	 * 获取树列表Title
	 * @param listId 列表id
	 * @return 树列表Title
	 */
	public String getHttpTreeOptionTitle(String listId);
	
	/**
	 * 根据optionType获取RootId
	 * @param optionType 列表类型
	 * @return id 列表RootId
	 */
	public long getRootId(String optionType);

}
