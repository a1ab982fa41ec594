<%@ page contentType="application/vnd.ms-excel" trimDirectiveWhitespaces="true" import="com.dravotro.directory.service.SysUserManager,com.dravotro.tools.SpringBeanManger" %><%--
  Exports all users to an .xls file (SysUserManager.export, the columns of User.ColumnNameAndPoPropertyNameMap).
--%><%
response.setHeader("Content-Disposition", "attachment;filename=users.xls");
SysUserManager sysUserManager = (SysUserManager) SpringBeanManger.getBean("sysUserManager");
sysUserManager.export(response.getOutputStream(), " where (0=0)");
%>