<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The templates of a module (TemplateViewListController): tableTile, the JMesa table listItem; move up/down and
     delete through DWR TemplateTableManager, then the page reloads. --%>
<html>
<head>
<title><c:out value="${tableTile}"/>模板</title>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/TemplateTableManager.js"></script>
<script type="text/javascript">
function reload() { window.location.reload(); }
function moveUp(id) { TemplateTableManager.moveUp(id, reload); }
function moveDown(id) { TemplateTableManager.moveDown(id, reload); }
function deleteSelected() {
  var ids = [];
  var boxes = document.getElementsByName("id");
  for (var i = 0; i < boxes.length; i++) { if (boxes[i].checked) ids.push(boxes[i].value); }
  if (ids.length > 0) TemplateTableManager.deleteTemplateByKeyIds(ids.join(";"), reload);
}
</script>
</head>
<body>
<h2 id="tableTile"><c:out value="${tableTile}"/>模板</h2>
<p><a href="${ctx}/template/templateform.mhtml?module=<c:out value='${param.module}'/>">新建模板</a>
  <a href="javascript:deleteSelected();">删除所选</a></p>
<div id="listItem">${listItem}</div>
</body>
</html>
