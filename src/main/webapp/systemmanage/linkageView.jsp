<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- Linked menus of one linkageType (LinkageViewController): the tree (DWR LinkageTableManager.getDTreeDataSource),
     the entries under the selected node (listItem; the node is kept in the cookie cslinkageTree), add, delete, move. --%>
<html>
<head>
<title>联动菜单</title>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/LinkageTableManager.js"></script>
<script type="text/javascript">
var linkageType = "<c:out value='${linkageType}'/>";
var linkageId = "<c:out value='${linkageId}'/>";
function selectNode(id) {
	document.cookie = "cslinkageTree=" + id + "; path=${ctx}/systemmanage";
	window.location.reload();
}
function showTree(nodes) {
	var html = "", rootId = null, found = false;
	var children = {};
	for (var i = 0; i < nodes.length; i++) {
		if (nodes[i].parentId == -1) rootId = nodes[i].id;
		if (nodes[i].id == linkageId) found = true;
		(children[nodes[i].parentId] = children[nodes[i].parentId] || []).push(nodes[i]);
	}
	function level(parentId) {
		var list = children[parentId];
		if (!list) return "";
		var s = "<ul>";
		for (var i = 0; i < list.length; i++) {
			s += '<li><a href="javascript:selectNode(' + list[i].id + ')">' + list[i].name + '</a>' + level(list[i].id) + '</li>';
		}
		return s + "</ul>";
	}
	if (linkageId != "" && !found) { selectNode(""); return; } // a node of another type
	document.getElementById("tree").innerHTML = level(-1);
	var parent = linkageId != "" ? linkageId : rootId;
	var add = document.getElementById("add");
	// with no root yet, pid 0 (no such entry) makes the new entry the root of this type
	add.href = "${ctx}/systemmanage/linkageForm.mhtml?linkageType=" + encodeURIComponent(linkageType) + "&pid=" + (parent == null ? 0 : parent);
	add.innerHTML = parent == null ? "新建根节点" : "新增";
}
function loadTree() {
	LinkageTableManager.getDTreeDataSource(linkageType, {callback: showTree, errorHandler: function() { showTree([]); }});
}
function moveUp(id) { LinkageTableManager.moveUp(id, function() { window.location.reload(); }); }
function moveDown(id) { LinkageTableManager.moveDown(id, function() { window.location.reload(); }); }
function deleteChecked() {
	var boxes = document.getElementsByName("id"), ids = [];
	for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) ids.push(boxes[i].value);
	LinkageTableManager.deleteLinkageByIds(ids.join(";"), function() { window.location.reload(); });
}
</script>
</head>
<body onload="loadTree()">
<h3>联动菜单：<c:out value="${linkageType}"/></h3>
<div id="tree"></div>
<p><a id="add" href="#">新增</a> <a href="javascript:deleteChecked()">删除选中</a></p>
<div id="listItem">${listItem}</div>
</body>
</html>
