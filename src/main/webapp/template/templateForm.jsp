<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="attach" uri="/WEB-INF/tld/attachfile.tld" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The Word template form (TemplateController): the template's fields, the workflow names it offers
     (workflowNames) and its attachments (attach_*). --%>
<html>
<head>
<title>模板</title>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/AttachFileManager.js"></script>
<script type="text/javascript" src="${ctx}/js/attachfile.js"></script>
</head>
<body>
<form method="post" action="${ctx}/template/templateform.mhtml" enctype="multipart/form-data">
<c:if test="${not empty command.id}"><input type="hidden" id="id" name="id" value="${command.id}"/></c:if>
<p>模块：<select name="module">
  <option value="1" <c:if test="${command.module == 1}">selected</c:if>>发文</option>
  <option value="2" <c:if test="${command.module == 2}">selected</c:if>>收文</option>
  <option value="3" <c:if test="${command.module == 3}">selected</c:if>>内部文件审批</option>
</select></p>
<p>模板名：<input type="text" name="name" value="<c:out value='${command.name}'/>"/></p>
<p>流程：<select name="workflowName">
  <c:forEach var="workflowName" items="${workflowNames}">
    <option value="<c:out value='${workflowName}'/>" <c:if test="${workflowName == command.workflowName}">selected</c:if>><c:out value="${workflowName}"/></option>
  </c:forEach>
</select></p>
<p>允许起草人员（如 ROLE_USER_0;USERID_admin）：<input type="text" name="readers" size="60" value="<c:out value='${command.readers}'/>"/>
  <c:out value="${command.readersForDisplay}"/></p>
<p>可编辑人员：<input type="text" name="editors" size="60" value="<c:out value='${command.editors}'/>"/>
  <c:out value="${command.editorsForDisplay}"/></p>
<p>可管理人员：<input type="text" name="administrators" size="60" value="<c:out value='${command.administrators}'/>"/>
  <c:out value="${command.administratorsForDisplay}"/></p>
<attach:attachFile poObjectName="TemplateWord"/>
<p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
