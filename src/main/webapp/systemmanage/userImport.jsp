<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Import from an Excel (.xls) file: the first row holds the column titles, e.g. 所属部门 姓名 登录名 短信号码 身份证号码 电子邮件 角色 备注. --%>
<html>
<head><title>导入<c:out value="${poName}"/></title></head>
<body>
<h2>从 Excel 导入<c:out value="${poName}"/></h2>
<form method="post" enctype="multipart/form-data" action="${pageContext.request.contextPath}${actionUrl}">
  <p>Excel 文件（.xls） <input type="file" name="attach_0"/></p>
  <p><input type="submit" value="导入"/></p>
</form>
</body>
</html>
