<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- One definition of the process designer (FlowDefinitionController); its graph is saved and deployed through DWR FlowDefinitionTableManager. --%>
<html>
<head><title>流程定义</title></head>
<body>
<c:set var="flow" value="${command}"/>
<table border="1">
<tr><td>ID</td><td id="flowId"><c:out value="${flow.id}"/></td></tr>
<tr><td>流程名称</td><td id="processName"><c:out value="${flow.processName}"/></td></tr>
<tr><td>类型</td><td><c:out value="${flow.type}"/></td></tr>
<tr><td>版本</td><td><c:out value="${flow.version}"/></td></tr>
<tr><td>是否发布</td><td><c:out value="${flow.isDeploy}"/></td></tr>
</table>
<c:if test="${not empty flow.id}">
<p><a href="${ctx}/workflowdefinition/exportDefinition.jsp?id=${flow.id}">导出为XML</a></p>
</c:if>
</body>
</html>
