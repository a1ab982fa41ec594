/*
 * Struts action that shows and edits which operations a role grants. load fetches the role named
 * by id and exposes its operation ids both as an array and as one ';'-joined string. It also loads
 * the operation definition tree for the form. save replaces the role's operations with those
 * chosen in selectOperations and stores the role through RoleManager.
 */
package com.dravotro.security.action;

import com.dravotro.security.bean.OperationDefineBean;
import com.dravotro.security.dao.OperationDefineDao;
import com.dravotro.security.model.Operation;
import com.dravotro.security.model.Role;
import com.dravotro.security.service.OperationManager;
import com.dravotro.security.service.RoleManager;
import com.opensymphony.xwork2.ActionSupport;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class OperationAction  extends ActionSupport {
	private static final long serialVersionUID = 1L;
	private OperationManager operationManager;
	private OperationDefineDao operationDefineDao;
	private RoleManager roleManager;
	private OperationDefineBean operationDefineBean;
	private String[] operationArr = null;
	private String operationIds;
	private String[] selectOperations;
	
	private String id;
	public void setOperationDefineDao(OperationDefineDao operationDefineDao) {
		this.operationDefineDao = operationDefineDao;
	}
	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}
	public void setOperationManager(OperationManager operationManager) {
		this.operationManager = operationManager;
	}
	public OperationDefineBean getOperationDefineBean() {
		return operationDefineBean;
	}
	public void setOperationDefineBean(OperationDefineBean operationDefineBean) {
		this.operationDefineBean = operationDefineBean;
	}
	public String[] getOperationArr() {
		return operationArr;
	}
	public void setOperationArr(String[] operationArr) {
		this.operationArr = operationArr;
	}
	public String getOperationIds() {
		return operationIds;
	}
	public void setOperationIds(String operationIds) {
		this.operationIds = operationIds;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String[] getSelectOperations() {
		return selectOperations;
	}
	public void setSelectOperations(String[] selectOperations) {
		this.selectOperations = selectOperations;
	}
	public String load() {
		Role role = roleManager.getById(id);
		operationArr = role.getOperationIdArr();
		operationDefineBean = operationDefineDao.getOperationDefineBeanFromXml();
		// For example, the ids a and b become "a;b"; a null array yields null.
		operationIds = StringUtils.join(operationArr, ";");
		return "load";
	}
	
	public String save() {
		Set<Operation> operations = new HashSet<Operation>(0);
		// A null or empty selection leaves the set empty, so saving removes every operation from
		// the role.
		if(selectOperations!=null && selectOperations.length !=0) {
			for(String operationId:selectOperations) {
				Operation operation = operationManager.getByOperationId(operationId);
				// Ids with no matching operation are skipped without error.
				if(operation!=null)
					operations.add(operation);
			}
		}
		
		Role role =roleManager.getById(id);
		role.setOperations(operations);
		// The role's current parent ids are passed back unchanged, so saving keeps its place in
		// the hierarchy.
		String parentIds = role.getParentIds();
		roleManager.save(role,parentIds );
		// Returning null makes Struts execute no result, so nothing is rendered here.
		return null;
	}
}
