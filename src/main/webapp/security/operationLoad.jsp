<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- OperationAction.load: the operations of systemset/operationDefine.xml, those of the role (operationIds) checked; saved by operation!save.action. --%>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="roleOperationIds" value=";${operationIds};"/>
<html>
<head><title>角色操作权限</title></head>
<body>
<form id="operationForm" method="post" action="${ctx}/security/operation!save.action">
  <input type="hidden" name="id" value="<c:out value='${id}'/>"/>
  <c:forEach var="system" items="${operationDefineBean.systemNameBeanList}">
    <h3><c:out value="${system.systemName}"/></h3>
    <c:forEach var="model" items="${system.modelNameBeanList}">
      <fieldset>
        <legend><c:out value="${model.modleName}"/></legend>
        <c:forEach var="operation" items="${model.operationBeanList}">
          <c:set var="operationKey" value=";${operation.operationId};"/>
          <label><input type="checkbox" name="selectOperations" value="<c:out value='${operation.operationId}'/>"
            <c:if test="${fn:contains(roleOperationIds, operationKey)}">checked="checked"</c:if>/>
            <c:out value="${operation.operationName}"/></label>
        </c:forEach>
      </fieldset>
    </c:forEach>
  </c:forEach>
  <p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
