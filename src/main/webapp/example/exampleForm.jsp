<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- Example workflow form: the form, its flow model (workflowModel) and the save / submit buttons. --%>
<html>
<head><title>示例流程表单</title></head>
<body>
<c:set var="model" value="${workflowModel}"/>
<p>流程：<c:out value="${command.processName}"/>，状态：<span id="processStatus"><c:out value="${command.processStatus}"/></span>，
当前环节：<span id="currentNodeName"><c:out value="${command.currentNodeName}"/></span>，
可编辑：<span id="editMode"><c:out value="${model.flowExeInfo.editMode}"/></span></p>
<c:if test="${command.processInstance != null}"><c:url var="picture" value="/servlet/WorkFlowPictureServlet"><c:param name="processInstanceId" value="${command.processInstance.id}"/><c:param name="pName" value="${command.processName}"/></c:url>
<p><a id="picture" href="${picture}">流程图</a></p></c:if>
<form method="post" action="${ctx}/example/exampleForm.mhtml">
<input type="hidden" name="id" value="${command.id}"/>
<input type="hidden" name="processName" value="<c:out value='${command.processName}'/>"/>
<input type="hidden" name="currentNodeName" value="<c:out value='${command.currentNodeName}'/>"/>
<input type="hidden" name="readers" value="<c:out value='${command.readers}'/>"/>
<p>标题 <input type="text" name="title" value="<c:out value='${command.title}'/>"/></p>
<p>内容 <textarea name="content"><c:out value="${command.content}"/></textarea></p>
<p>提交到（转移名称） <input type="text" name="selectedTransitions"/>
 接收人（USERID_登录名,…） <input type="text" name="selectedUserIds"/></p>
<p><button name="toolbarAction" value="saveAction">保存</button>
 <button name="toolbarAction" value="submitAction">提交</button></p>
</form>
</body>
</html>
