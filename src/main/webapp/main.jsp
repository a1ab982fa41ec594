<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="user" value="${sessionScope.SPRING_SECURITY_CONTEXT.authentication.principal.sessionUser}"/>
<html>
<head><title>办公自动化系统</title></head>
<body>
<p>当前用户：<span id="userFullName"><c:out value="${user.userFullName}"/></span>
  （<c:out value="${user.userName}"/>） <a href="${ctx}/j_spring_security_logout">退出</a></p>
<h2>功能</h2>
<ul>
  <li><a href="${ctx}/directory/orgUnit!treeLoad.action?parentId=0">组织机构树</a></li>
  <li><a href="${ctx}/systemmanage/userExtView.jsp">用户管理</a></li>
  <li><a href="${ctx}/systemmanage/userImport.mhtml">从 Excel 导入用户</a></li>
  <li><a href="${ctx}/personalSetting/personalSetting.mhtml">个人设置</a></li>
  <li><a href="${ctx}/personalSetting/modifyPWD.mhtml">修改密码</a></li>
  <li><a href="${ctx}/onlineusers/onlineUser!view.action">在线用户</a></li>
  <li><a href="${ctx}/dwr/index.html">DWR 远程调用（组织机构、用户表格，选择器，域密码）</a></li>
</ul>
</body>
</html>
