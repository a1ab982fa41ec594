/*
 * Keeps stored Operation records in step with operation definitions read from XML, and answers
 * permission questions about them. Records are stored through ObjectDao. OperationDefineDao
 * supplies the XML tree, which is flattened into new Operation objects. removeDBOperationNotInXml
 * and updateOperationToDB match those objects against stored ones by operationId. Role assignment
 * goes through RoleManager. Permission checks search a comma-delimited id string built from the
 * session user's operations by Util and SysUserManager.
 */
package com.dravotro.security.service;

import com.dravotro.directory.service.SysUserManager;
import com.dravotro.security.bean.ModelNameBean;
import com.dravotro.security.bean.OperationBean;
import com.dravotro.security.bean.OperationDefineBean;
import com.dravotro.security.bean.SystemNameBean;
import com.dravotro.security.dao.OperationDefineDao;
import com.dravotro.security.model.Operation;
import com.dravotro.security.model.Role;
import com.dravotro.security.model.User;
import com.dravotro.security.tools.Util;
import com.dravotro.tools.hibernate.ObjectDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Every collaborator is injected through the setters below and must be set before the methods that
 * use it are called.
 */
public class OperationManagerImpl implements OperationManager{

	private ObjectDao objectDao;
	private OperationDefineDao operationDefineDao;
	private RoleManager  roleManager;
	private SysUserManager sysUserManager;

	public void setSysUserManager(SysUserManager sysUserManager) {
		this.sysUserManager = sysUserManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public void setOperationDefineDao(OperationDefineDao operationDefineDao) {
		this.operationDefineDao = operationDefineDao;
	}

	public void saveOrUpdate(Operation operation) {
		objectDao.saveOrUpdate(operation);
	}

	public void delete(Operation operation) {
		objectDao.delete(operation);
	}

	public void deleteAll() {
		// Loads every operation first and hands the whole list to the DAO in one delete call.
		objectDao.deleteAll(findAll());
	}

	public Operation getById(String id) {
		// The id must be numeric text; Long.valueOf throws NumberFormatException otherwise, and
		// the parsed Long is matched against the primary key property.
		Operation operation = (Operation) objectDao.getByProperty(Operation.class.getSimpleName(), "id", Long.valueOf(id));
		return operation;
	}
	
	public Operation getByOperationId(String operationId) {
		// Matches the business operationId string, not the numeric key used by getById.
		Operation operation = (Operation) objectDao.getByProperty(Operation.class.getSimpleName(), "operationId", operationId);
		return operation;
	}

	public List<Operation> findAll() {
		return objectDao.findAllObjects(Operation.class.getSimpleName());
	}

	/**
	 * 根据操作ID获取有这些操作的所有人.
	 */
	public List<String> getAllUserFullNameByOperationId(String operationId) {
		List<String> userFullNames=new ArrayList();
		// Users from several roles go into a set first, so repeated User entries are merged before
		// names are listed; the name order follows set iteration.
		Set<User> returnUsers=new HashSet(0);
		Operation operation=this.getByOperationId(operationId);
		// An unknown operationId leaves the set empty, so the result is an empty list rather than
		// null.
		if(operation!=null){
			Set<Role> roles=operation.getRoles();
			for(Role role:roles){
				returnUsers.addAll(role.getUsers());
			}
		}
		
		for(User user:returnUsers){
			userFullNames.add(user.getFullName());
		}
		return userFullNames;
	}

	/**
	 * 为某一个角色指定的操作项进行保存.
	 */
	public void updateOperationsForRole(String roleId, String[] operationIds) {
		// The roleId argument is matched against the role's name property.
		Role role=roleManager.getRoleByRoleName(roleId);
		Set<Operation> operations=new HashSet(0);
		// Blank entries are skipped; the role's operation set is replaced as a whole, so an array
		// of only blanks clears it.
		for(String operationId:operationIds){
			if(StringUtils.isNotBlank(operationId)){
				Operation operation=this.getByOperationId(operationId);
				operations.add(operation);
			}
		}
		role.setOperations(operations);
		// The role's own parentIds are passed back because RoleManagerImpl.save clears the parent
		// set and rebuilds it from this string.
		String parentIds=role.getParentIds();
		roleManager.save(role, parentIds);
	}

	//判断用户的操作ID串中是否包含某一个操作ID...
	public boolean isUserHasOperation(String operationId, String userOperationIds) {
		// A null id string becomes empty and so never matches.
		userOperationIds=StringUtils.defaultIfEmpty(userOperationIds, "");
		// A match needs the id wrapped in commas: with ",op1,op2," and "op2" the search for
		// ",op2," succeeds, while "op1" is never found inside ",op10,", and a string without
		// leading and trailing commas cannot match its first or last id.
		if(userOperationIds.indexOf(","+operationId+",")!=-1){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true as soon as any listed id is held by the session user; a blank or null list
	 * returns false.
	 */
	public boolean isCurrentUserHaveAnyOperation(String operationIds) {
		boolean haveOperation=false;
		String userOperationIds=this.getOperationIdsBySessionUser();
		if(StringUtils.isNotBlank(operationIds)){
			// Parts are not trimmed, so " op2" is searched as ", op2," and does not match.
			String[] operationIdsArr=operationIds.split(",");
			for(String operationId:operationIdsArr){
				if(userOperationIds.indexOf(","+operationId+",")!=-1){
					haveOperation=true;
					return haveOperation;
				}
			}
			return haveOperation; //如果所有操作ID都不在登陆用户的操作ID里面...
		}else{
			return haveOperation;
		}
		
	}

	public String getOperationIdsBySessionUser() {
		// The containment checks in this class search for ",id,", so they depend on the layout
		// that Util.operationIds2String produces.
		Set<Operation> dbOperations =Util.getOperationsBySessionUser(sysUserManager);
	
		String d_str=Util.operationIds2String(dbOperations);
		return d_str;
	}

	public void removeDBOperationNotInXml(List<Operation> dbOperationList, Set<Operation> xmlOperationList) {
		// Deletions are gathered first and applied in a second loop, so dbOperationList is not
		// changed while the loop above iterates it.
		List<Operation> deleteOperationList=new ArrayList();
		
		//首先查询出所有数据库中不存在XML里面的值
		for(Operation	dbOperation:dbOperationList){
			boolean isRemove=true;
			
			for(Operation xmlOperation:xmlOperationList){
				if(this.isSame(dbOperation,xmlOperation)){
					isRemove=false;
					break;
				}
			}
			
			//在数据库中是多余的话，就添加到删除列表.
			if(isRemove){
				deleteOperationList.add(dbOperation);
			}	
		}

		//开始删除不在XML里面，却存在数据库里面的值
		for(Operation deleteOperation:deleteOperationList){
			// Removing the entry from the caller's list as well means a later updateOperationToDB
			// call on the same list does not rename and save a deleted record.
			dbOperationList.remove(deleteOperation);
			this.delete(deleteOperation);
		}
	}

	/**
	 * For each XML operation, a stored match by operationId only has its name overwritten.
	 * Anything unmatched is saved as a new record. Stored operations absent from the XML are left
	 * alone here.
	 */
	public void updateOperationToDB(List<Operation> dbOperationList,Set<Operation> xmlOperationList) {
		//新增和修改
		for(Operation xmlOperation:xmlOperationList){
			boolean isNew=true;
			
			for(Operation	dbOperation:dbOperationList){
				if(this.isSame(dbOperation,xmlOperation)){
					//存在就表示旧数据，需要修改名字.
					isNew=false;
					dbOperation.setOperationName(xmlOperation.getOperationName());//只修改描述...						
					this.saveOrUpdate(dbOperation);
					break;
				}
			}
			
			//新对象
			if(isNew){
				// A fresh Operation is saved instead of the XML instance, copying only the id and
				// name.
				Operation operation=new Operation();
				operation.setOperationId(xmlOperation.getOperationId());
				//操作名字描述.
				operation.setOperationName(xmlOperation.getOperationName());
				//直接保存...
				this.saveOrUpdate(operation);
			}
		}
	}
	
	public Set<Operation> getOperationListFromXml(){
		Set<Operation> operationList = new HashSet(0);
		// Walks system, then model, then operation beans; each operation bean yields one Operation
		// with just id and name set.
		OperationDefineBean operationDefineBean=this.operationDefineDao.getOperationDefineBeanFromXml();
		List<SystemNameBean> systemNameBeanList=operationDefineBean.getSystemNameBeanList();
		for(SystemNameBean systemNameBean:systemNameBeanList){
			List<ModelNameBean> modelNameBeanList=systemNameBean.getModelNameBeanList();
			for(ModelNameBean modelNameBean:modelNameBeanList){
				List<OperationBean> operationBeanList=modelNameBean.getOperationBeanList();
				for(OperationBean operationBean:operationBeanList){
					Operation operation=new Operation();
					operation.setOperationId(operationBean.getOperationId());
					operation.setOperationName(operationBean.getOperationName());
					operationList.add(operation);
				}
			}
		}
		return operationList;
	}

	private boolean isSame(Operation dbOperation, Operation xmlOperation) {
		// Only operationId is compared, and equals is called on the stored operation's id, so that
		// id must not be null.
		if(dbOperation.getOperationId().equals(xmlOperation.getOperationId())){
			return true;
		}else{
			return false;
		}
	}

}
