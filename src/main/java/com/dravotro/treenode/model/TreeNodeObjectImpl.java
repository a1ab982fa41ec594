/*
 * Loads a node's direct children through ObjectDao, naming the entity by the node's class name
 * with proxy suffixes removed.
 */
package com.dravotro.treenode.model;

import com.dravotro.tools.hibernate.ObjectDao;

import java.util.List;

/**
 * 自己定义的树型模型实现类
 */
public class TreeNodeObjectImpl implements TreeNodeObject{
	private ObjectDao objectDao; //该接口操作所有普通对象

	public void setObjectDao(ObjectDao objectDao) {
		this.objectDao = objectDao;
	}

	public List<THTreeNode> getChildren(THTreeNode parentNode) {
		// A proxied class name such as "Dept$$EnhancerByCGLIB$$x" is cut back to "Dept", so the
		// query names the mapped entity.
		String objectName=parentNode.getClass().getSimpleName();//返回此实体的名称(有后缀)
		//---如下形式$$EnhancerByCGLIB去掉，应为持久类被CGLIB增强过
		int indexCGLIB=objectName.indexOf("$$EnhancerByCGLIB");
		if(indexCGLIB!=-1){
			objectName=objectName.substring(0,indexCGLIB);
		}
		//---如下形式_$$_javassist_12去掉，应为持久类的属性被javassist增强过
		int indexJs=objectName.indexOf("_$$_javassist_");
		if(indexJs!=-1){
			objectName=objectName.substring(0,indexJs);
		}
		
		// Children come back sorted by ascending sequenceNumber.
		List<THTreeNode> children=objectDao.findBySql(objectName
				,new StringBuilder(" Where po.parent=")
		        .append(parentNode.getId()).append(" order by po.sequenceNumber asc").toString());
		return children;
	}
}
