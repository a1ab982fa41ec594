/*
 * Models a tree node whose path strings are computed by walking parent links upward, not read from
 * stored fields. The path getters rebuild their string on every call and overwrite the matching
 * field, so a value given to those setters is replaced on the next get. Nodes are ordered by
 * sequenceNumber through compareTo.
 */
package com.dravotro.treenode.model;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 通用树型节点模型
 */
public class THTreeNode implements Serializable,Comparable<Object>{
	private static final long serialVersionUID = 1L;

	public static final transient String NodePath_Separator="－";//节点路径之间的分隔符
	public static final Long THTreeNodeRootId = 0l;	//树根节点Id
	public static long MAX_SEQUENCE_NUMBER = 999999;//最大排序值
 	
	private Long id;           			//节点id
    private String name;       			//节点名称
    private long sequenceNumber;        //排序值
    private boolean isVisit=false;	    //是否已经分析过，目录树使用，值Js的checked属性相关
    private Long parentId; 				//父节点标识值
    private String nodePath;		//父节点路径,如C的父节点是B,B的父节点为A,则C的路径为A－B
    private String thTreeNodeHiberarchy="";//目录树形显示
    private String currentNodePath;  //当前目录树路径
    private String currentNodePathNoRoot; //当前目录路径，不包含目录树根
    private Set<THTreeNode> children = new LinkedHashSet<THTreeNode>();//子节点（对应目录树中的子节点）
    private THTreeNode parent;//目录树的父节点

    public Set<THTreeNode> getChildren() {
		return children;
	}

	public void setChildren(Set<THTreeNode> children) {
		this.children = children;
	}
	 
	 public Long getId() {
			return id;
	}

	public void setId(Long id) {
			this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public THTreeNode getParent() {
		return parent;
	}

	public void setParent(THTreeNode parent) {
		this.parent = parent;
	}
	
	/**
	 * Gives the ancestors only, excluding this node: for C under B under root A it returns "A－B",
	 * and a node with no parent gives "".
	 */
	public String getNodePath() {
		nodePath= findParentes(getParent());
		return nodePath;
	}
	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}
	public String getCurrentNodePath() {
		currentNodePath=findParentes(this);
		return currentNodePath;
	}
	
	public void setCurrentNodePath(String currentNodePath) {
		this.currentNodePath = currentNodePath;
	}

	/**
	 * Cuts off the root segment: "A－B－C" has the separator at index 1 and yields "B－C"; a lone
	 * root has no separator and yields "".
	 */
	public String getCurrentNodePathNoRoot() {
		currentNodePathNoRoot="";
		String parentes =findParentes(this);
		int firtIndex=parentes.indexOf(THTreeNode.NodePath_Separator);
		if(firtIndex>0)
		currentNodePathNoRoot=parentes.substring(firtIndex+THTreeNode.NodePath_Separator.length());
		return currentNodePathNoRoot;
	}

	/**
	 * Prepends each ancestor's name while climbing, so the topmost name comes first; a null
	 * argument returns "".
	 */
	protected String findParentes(THTreeNode parent){
	    	String  parentPathName="";
	    	while(parent!=null){
	    		if(parentPathName==""){
	    			parentPathName=parent.getName();
	    		}else{
	    			parentPathName=parent.getName()+NodePath_Separator+parentPathName;
	    		}
	    		parent=parent.getParent();
	    	}
	    	return parentPathName;
    		
	    }

	/**
	 * Puts one "···" before the node's own name for each ancestor, plus a leading "｜" for non-root
	 * nodes; C at depth two gives "｜······C".
	 */
	public String getTHTreeNodeHiberarchy() {
		thTreeNodeHiberarchy="";
		THTreeNode parent=this;
		while(parent!=null){
    		if(thTreeNodeHiberarchy==""){
    			thTreeNodeHiberarchy =parent.getName();
    		}else{
    			thTreeNodeHiberarchy="···"+thTreeNodeHiberarchy;
    		}
    		parent=parent.getParent();
    	}
		if(this.getParent()!=null){
			thTreeNodeHiberarchy="｜"+thTreeNodeHiberarchy;
		}
		return thTreeNodeHiberarchy;
	}

	public boolean isVisit() {
		return isVisit;
	}

	public void setVisit(boolean isVisit) {
		this.isVisit = isVisit;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
	/**
	 * Orders by ascending sequenceNumber, using the difference cast to int (3 vs 5 gives -2); the
	 * argument must be a THTreeNode or the cast throws.
	 */
	public int compareTo(Object o) {
		Long result=getSequenceNumber()-((THTreeNode)o).getSequenceNumber();
		return  result.intValue();
	}
}
