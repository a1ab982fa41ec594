<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The generic Excel import page (CommonImportController): the PO class, where to go afterwards, the .xls file. --%>
<html>
<head><title>Excel导入</title></head>
<body>
<form method="post" action="${ctx}/excel/commonImport.mhtml" enctype="multipart/form-data">
<p>类名：<input type="text" name="className" size="50" value="com.dravotro.security.model.User"/></p>
<input type="hidden" name="redirectUrl" value="/main.jsp"/>
<p>Excel文件(.xls)：<input type="file" name="attach_0"/></p>
<p><input type="submit" value="导入"/></p>
</form>
</body>
</html>
