/*
 * Contract for storing, finding, listing, deleting and reordering Word templates, with the numeric
 * module codes that templates are filed under.
 */
package com.dravotro.oa.wordtemplate.service;

import com.dravotro.oa.wordtemplate.model.TemplateWord;

import java.util.List;

public interface TemplateManager {
	public static final Long Cmpose_File_Module = 1L;// 发文
	public static final Long Receive_File_Module = 2L;// 收文
	public static final Long Inner_File_Approve_Module = 3L;// 内部文件审批
	
	public void save(TemplateWord template);
	
	public TemplateWord getById(String id);
	public List<TemplateWord>getTemplatesByModule(String module);
	public void delete(TemplateWord template);
	/**
	 * 根据id删除多个模板，参数为形如1;2;3格式
	 * @param ids
	 */
	public void deleteByIds(String ids);
	
	public List<String> getAllWorkflowNames();//获取所有的流程名称
	/**
	 * Swaps a template's sort position with its nearest neighbour in the same module.
	 */
	public void sortTemplate(String templateId,String sortType);//type为up或down

}
