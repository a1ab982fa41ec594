<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>登录</title></head>
<body>
<h1>办公自动化系统</h1>
<c:if test="${not empty param.login_error}">
  <p style="color:red">用户名或密码错误。</p>
</c:if>
<form method="post" action="${pageContext.request.contextPath}/j_spring_security_check">
  <p>用户名 <input type="text" name="j_username"/></p>
  <p>密码 <input type="password" name="j_password"/></p>
  <p><input type="submit" value="登录"/></p>
</form>
</body>
</html>
