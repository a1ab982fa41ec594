<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The process designer's definitions (FlowDefinitionViewController): type "save" or "deploy". --%>
<html>
<head><title>流程定义</title>
<script type="text/javascript">function openFullSizeWindow(url){ window.open(url); }</script>
</head>
<body>
<p><a href="${ctx}/workflowdefinition/definitionView.mhtml?type=save">已保存的流程定义</a>
 | <a href="${ctx}/workflowdefinition/definitionView.mhtml?type=deploy">已发布的流程定义</a>
 | <a href="${ctx}/workflowdefinition/importDefinition.mhtml">导入流程定义</a></p>
<div id="listItem">${listItem}</div>
</body>
</html>
