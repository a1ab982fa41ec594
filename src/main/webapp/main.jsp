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
  <li><a href="${ctx}/systemmanage/userExport.jsp">导出用户到Excel</a></li>
  <li><a href="${ctx}/excel/commonImport.mhtml">Excel导入</a></li>
  <li><a href="${ctx}/dwr/test/LogTableManager">日志管理（LogTableManager：日志表格、查询、删除）</a></li>
  <li><a href="${ctx}/dwr/test/RoleTableManager">角色列表（RoleTableManager）</a></li>
  <li><a href="${ctx}/security/role!loadForm.action?companyId=0">新角色表单数据（role!loadForm）</a></li>
  <li><a href="${ctx}/dwr/test/AclManager">对象访问权限（AclManager）</a></li>
  <li><a href="${ctx}/publicinformation/news.mhtml">发布新闻</a> · <a href="${ctx}/publicinformation/notice.mhtml">发布通知</a>
    · <a href="${ctx}/publicinformation/affiche.mhtml">发布公告</a> · <a href="${ctx}/publicinformation/enterprise.mhtml">发布企业文化</a></li>
  <li><a href="${ctx}/dwr/test/PublicInformationTableManager">公共信息列表（PublicInformationTableManager）</a>
    · <a href="${ctx}/dwr/test/PublicInformationReaderTableManager">阅读人列表</a></li>
  <li><a href="${ctx}/dwr/test/PortalDWRManager">首页布局（PortalDWRManager）</a></li>
  <li><a href="${ctx}/dwr/test/SearchTableManager">全文检索（SearchTableManager）</a></li>
  <li><a href="${ctx}/dwr/test/RssReaderManager">RSS阅读（RssReaderManager）</a></li>
</ul>
</body>
</html>
