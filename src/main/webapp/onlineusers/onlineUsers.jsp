<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Online users of the current user's units (OnlineUserAction.view). --%>
<html>
<head><title>在线用户</title></head>
<body>
<h2>在线用户：<span id="totalOnlineUsers"><c:out value="${totalOnlineUsers}"/></span> 人</h2>
<table border="1">
  <tr><th>姓名</th><th>部门</th></tr>
  <c:forEach var="vo" items="${allUserVo}">
    <tr><td><c:out value="${vo.name}"/></td><td><c:out value="${vo.fullDepName}"/></td></tr>
  </c:forEach>
</table>
</body>
</html>
