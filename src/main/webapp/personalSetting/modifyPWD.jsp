<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Change the logged-in user's own password (PersonalSettingController with Action=modifyPWD). --%>
<html>
<head><title>修改密码</title></head>
<body>
<h2>修改密码：<c:out value="${command.name}"/></h2>
<form method="post" action="${pageContext.request.contextPath}/personalSetting/modifyPWD.mhtml">
  <input type="hidden" name="Action" value="modifyPWD"/>
  <p>原密码 <input type="password" name="oldPassword"/></p>
  <p>新密码 <input type="password" name="newPassword"/></p>
  <p><input type="submit" value="修改"/></p>
</form>
</body>
</html>
