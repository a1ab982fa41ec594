<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- Creating or changing one linked-menu entry (LinkageController): a new entry goes under pid. --%>
<html>
<head><title><c:out value="${linkageTitle}"/></title></head>
<body>
<h3 id="linkageTitle"><c:out value="${linkageTitle}"/></h3>
<form method="post" action="${ctx}/systemmanage/linkageForm.mhtml">
<c:choose>
  <c:when test="${not empty command.id}"><input type="hidden" name="id" value="${command.id}"/></c:when>
  <c:otherwise><input type="hidden" name="pid" value="<c:out value='${param.pid}'/>"/></c:otherwise>
</c:choose>
<input type="hidden" name="linkageType" value="<c:out value='${param.linkageType}'/>"/>
<c:if test="${not empty command.parent}"><p>上级：<c:out value="${command.parent.name}"/></p></c:if>
<p>名称：<input type="text" name="name" value="<c:out value='${command.name}'/>"/></p>
<p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
