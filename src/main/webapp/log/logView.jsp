<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- One log entry: LogAction.load puts it on the value stack as "log". --%>
<html>
<head><title>日志信息</title></head>
<body>
<h2>日志信息</h2>
<table border="1" id="log">
  <tr><th>ID</th><td id="id"><c:out value="${log.id}"/></td></tr>
  <tr><th>日期</th><td id="logDate"><c:out value="${log.logDate}"/></td></tr>
  <tr><th>时间</th><td id="logTime"><c:out value="${log.logTime}"/></td></tr>
  <tr><th>用户ID</th><td id="userId"><c:out value="${log.userId}"/></td></tr>
  <tr><th>用户姓名</th><td id="username"><c:out value="${log.username}"/></td></tr>
  <tr><th>用户IP</th><td id="userIP"><c:out value="${log.userIP}"/></td></tr>
  <tr><th>SessionID</th><td id="sessionID"><c:out value="${log.sessionID}"/></td></tr>
  <tr><th>手机号码</th><td id="phoneNum"><c:out value="${log.phoneNum}"/></td></tr>
  <tr><th>客户端类型</th><td id="clientType"><c:out value="${log.clientType}"/></td></tr>
  <tr><th>操作类型</th><td id="operationType"><c:out value="${log.operationType}"/></td></tr>
  <tr><th>操作描述</th><td id="operationDescription"><c:out value="${log.operationDescription}"/></td></tr>
</table>
</body>
</html>
