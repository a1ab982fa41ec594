<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="menu" uri="http://struts-menu.sf.net/tag" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="user" value="${sessionScope.SPRING_SECURITY_CONTEXT.authentication.principal.sessionUser}"/>
<html>
<head><title>办公自动化系统</title></head>
<body>
<p>当前用户：<span id="userFullName"><c:out value="${user.userFullName}"/></span>
  （<c:out value="${user.userName}"/>） <a href="${ctx}/j_spring_security_logout">退出</a></p>
<%-- the menu (WEB-INF/menu-config.xml): MenuAuthorityHelper shows an item only to users having one of its roles --%>
<jsp:useBean id="menuAuthorityHelper" class="com.dravotro.directory.acegi.tools.MenuAuthorityHelper" scope="application"/>
<div id="menu" style="float:left; margin-right:3em">
<h2>菜单</h2>
<menu:useMenuDisplayer name="Simple" permissions="menuAuthorityHelper">
  <menu:displayMenu name="personalMenu"/>
  <menu:displayMenu name="informationMenu"/>
  <menu:displayMenu name="workflowMenu"/>
  <menu:displayMenu name="systemMenu"/>
</menu:useMenuDisplayer>
</div>
<h2>功能</h2>
<ul>
  <li><a href="${ctx}/dwr/test/AttendanceParameterTableManager">考勤设置（DWR）</a></li>
  <li><a href="${ctx}/dwr/test/RegisterRecordTableManager">考勤登记与报表（DWR）</a></li>
  <li><a href="${ctx}/template/templateform.mhtml?module=1">新建模板（带附件）</a></li>
  <li>模板列表：<a href="${ctx}/template/templateviewlist.mhtml?module=1">发文</a>
    <a href="${ctx}/template/templateviewlist.mhtml?module=2">收文</a>
    <a href="${ctx}/template/templateviewlist.mhtml?module=3">内部文件审批</a></li>
  <li><a href="${ctx}/wordtext/wordDocText.mhtml">上传Word正文</a></li>
  <li><a href="${ctx}/formula/serialNumber.mhtml">流水号公式</a>；取号：<a href="${ctx}/dwr/test/SerialNumberManager">SerialNumberManager（DWR）</a></li>
  <li><a href="${ctx}/systemmanage/userExport.jsp">导出用户到Excel</a></li>
  <li><a href="${ctx}/excel/commonImport.mhtml">Excel导入</a></li>
  <li><a href="${ctx}/dwr/test/LogTableManager">日志管理（LogTableManager：日志表格、查询、删除）</a></li>
  <li><a href="${ctx}/dwr/test/RoleTableManager">角色列表（RoleTableManager）</a></li>
  <li><a href="${ctx}/security/role!loadForm.action?companyId=0">新角色表单数据（role!loadForm）</a></li>
  <li><a href="${ctx}/dwr/test/AclManager">对象访问权限（AclManager）</a></li>
</ul>
</body>
</html>
