<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The result of a form: the message tipMsgKey, then on to redirectTo. --%>
<html>
<head>
<title>提示</title>
<c:if test="${not empty redirectTo}"><meta http-equiv="refresh" content="2;url=<c:out value='${redirectTo}'/>"/></c:if>
</head>
<body>
<p id="tipMsg"><c:out value="${tipMsgKey}"/></p>
<c:if test="${not empty redirectTo}"><p><a id="redirectTo" href="<c:out value='${redirectTo}'/>">继续</a></p></c:if>
</body>
</html>
