<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The result of a Word body upload: the new file name in the upload folder (empty when a record's body was replaced). --%>
<html>
<head><title>正文</title></head>
<body>
<p>保存成功</p>
<c:if test="${not empty fileName}"><p>文件名：<span id="fileName"><c:out value="${fileName}"/></span></p></c:if>
</body>
</html>
