/*
 * Contract for loading the direct children of a given tree node.
 */
package com.dravotro.treenode.model;

import java.util.List;

/**
 * 自己定义的树型模型接口
 */
public interface TreeNodeObject {
	List<THTreeNode> getChildren(THTreeNode parentNode);
}
