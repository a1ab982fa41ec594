/*
 * Carries out the template contract over a generic data-access object, with ACL helpers supplying
 * stored tokens, display values and the query filter. Saving gives new templates the next free
 * position, listing returns them in position order, and sorting swaps positions between adjacent
 * templates of one module.
 */
package com.dravotro.oa.wordtemplate.service;

import com.dravotro.oa.wordtemplate.model.TemplateWord;
import com.dravotro.security.acls.AclHelper;
import com.dravotro.security.service.AclManager;
import com.dravotro.security.service.AclTools;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.jbpm.db.GraphSession;
import org.jbpm.graph.def.ProcessDefinition;

public class TemplateManagerImpl implements TemplateManager {
	
	/**
	 * 数据访问类
	 */
	private ObjectDao objectDao;

	/**
	 * ACL权限管理类
	 */
	private AclManager aclManager;


	public void setAclManager(AclManager aclManager) {
		this.aclManager = aclManager;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void delete(TemplateWord template) {
		objectDao.delete(template);

	}

	public TemplateWord getById(String id) {
		// The id must be numeric for Long.valueOf; the loaded template then gets its ACL display
		// texts from the ACL manager.
		TemplateWord template = (TemplateWord) objectDao.getByProperty(
						TemplateWord.class.getSimpleName(), "id",
						Long.valueOf(id));
		aclManager.setAclFieldsObjectDisplayValue(template);
		return template;
	}

	public void save(TemplateWord template) {
		AclTools.addStartAndEndToken(template);
		// Only a new template (no id yet) gets a position: if the largest existing value is 7, the
		// new one gets 8 and lists last. An update keeps its position.
		if(template.getId()==null)
		  template.setTemplateOrder(getMaxTemplateOrder());
		this.objectDao.saveOrUpdate(template);
	}

	public void deleteByIds(String ids) {
		if (StringUtils.isEmpty(ids)) {
			return;
		}
		// Each ';'-separated entry goes through getById, so each must be numeric; ids that find no
		// template are passed over.
		String[] idArray = ids.split(";");
		for (String id : idArray) {
			TemplateWord tw = this.getById(id);
			if (tw != null) {
				this.delete(tw);
			}
		}
	}

	public List<TemplateWord> getTemplatesByModule(String module) {
		// 只接受数字形式的模块值，避免拼接进查询语句时被注入
		Long moduleId = NumberUtils.isDigits(module) ? Long.valueOf(module) : null;
		String hql = "select po from "
				+ TemplateWord.class.getSimpleName() + " po where po.module="
				+ moduleId;
		// Only templates linked to a workflow and admitted by the ACL and org-unit filter are
		// listed.
		hql += " and po.workflowName !=null and " + AclHelper
				.getAclAndOrgUnitFilteringSql(TemplateWord.class.getName());
		hql+=" ORDER BY templateOrder ASC";
		List<TemplateWord> templates = objectDao.findByHql(hql);	
		return templates;
	}
	
	public List<String> getAllWorkflowNames() {
		// Reads jBPM process definitions through the DAO's Hibernate session, taking the latest
		// version of each, and returns their names minus a fixed set of excluded names.
		GraphSession graphSession = new GraphSession(objectDao
				.getHibernateSession());
		List<ProcessDefinition> processDefinitionList = graphSession
				.findLatestProcessDefinitions();
		List<String> workflowNames = new ArrayList<String>();
		if (processDefinitionList != null) {
			Iterator it = processDefinitionList.iterator();
			while (it.hasNext()) {
				ProcessDefinition process = (ProcessDefinition) it.next();
				String pName=process.getName();
				if(pName.equals("发文")||pName.equals("收文")||pName.equals("文件传送")||pName.equals("费用报销")||
						pName.equals("物资申购")||pName.equals("报价审批")||pName.equals("工程材料采购单")||pName.equals("请假单")||
						pName.equals("增加材料申请单")||pName.equals("用车申请")||pName.equals("会议申请")||
						pName.equals("任务安排")||pName.equals("FL法国亮维项目报备表")||pName.equals("维护"))
					continue;
				workflowNames.add(process.getName());
			}
		}
		return workflowNames;
	}
	public void sortTemplate(String id,String orderType){
		
		TemplateWord template=(TemplateWord) objectDao.getByProperty("TemplateWord", "id",Long. valueOf(id));
		if(template==null)
			return;
		if ((!orderType.equalsIgnoreCase("up")
				&& !orderType.equalsIgnoreCase("down"))) 
			return;
		String sql="";
		String orderField="templateOrder DESC";
		// Up looks for the largest smaller position in the same module, down for the smallest
		// larger one; the descending or ascending order makes that neighbour the first row. With
		// positions 3, 5 and 8, moving 5 up picks 3, so the moved template gets 3 and the other
		// gets 5.
		if(orderType.equalsIgnoreCase("up")){
			sql += "Where (po.templateOrder<" + template.getTemplateOrder() + ")";
		}
		else{
			sql += "Where (po.templateOrder>" + template.getTemplateOrder() + ")";
			orderField="templateOrder asc";
		}
		sql += " and po.module=" + template.getModule();
		List list=objectDao.findBySql("TemplateWord",sql, 0, 1, orderField);
		// Nothing changes when there is no neighbour, for example when the first template is moved
		// up.
		if(list==null||list.size()==0)
			return;
		TemplateWord moveTemplate = (TemplateWord)list.get(0);
		long tempOrder=template.getTemplateOrder();
		template.setTemplateOrder(moveTemplate.getTemplateOrder());
		moveTemplate.setTemplateOrder(tempOrder);
		objectDao.saveOrUpdate(template);
		objectDao.saveOrUpdate(moveTemplate);
		return;
	}
	/**
	 * 取得最大的模板顺序
	 * @return
	 */
	private long getMaxTemplateOrder(){
		long maxOrder=0;
		// The maximum spans all modules. On an empty table MAX yields one null row, so the result
		// is 0 + 1 = 1.
		String hql = "SELECT MAX(po.templateOrder) AS maxOrder FROM TemplateWord po";
		List list=objectDao.findByHql(hql);
		if(list.get(0)!=null)
			maxOrder=(Long)list.get(0);
		return maxOrder+1;
	}
}
