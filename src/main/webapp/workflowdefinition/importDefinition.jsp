<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Import of a definition XML as exportDefinition.jsp writes it (ImportFlowDefinitionController). --%>
<html>
<head><title>导入流程定义</title></head>
<body>
<form method="post" action="${pageContext.request.contextPath}/workflowdefinition/importDefinition.mhtml" enctype="multipart/form-data">
<p>流程定义文件(.xml)：<input type="file" name="attach_0"/></p>
<p><input type="submit" value="导入"/></p>
</form>
</body>
</html>
