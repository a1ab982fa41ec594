<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*,com.dravotro.directory.dwr.table.UserTableManager,org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- User management: the users of an org unit as the user grid's JSON (UserTableManager.findOrgUserTableList). --%>
<%
	String orgUnitId = request.getParameter("orgUnitId");
	if (orgUnitId == null || orgUnitId.length() == 0) {
		orgUnitId = "0";
	}
	Map<String, List<String>> grid = new HashMap<String, List<String>>();
	grid.put("parm_s_orgUnitId", Collections.singletonList(orgUnitId));
	UserTableManager userTableManager = (UserTableManager) WebApplicationContextUtils
			.getRequiredWebApplicationContext(application).getBean("userTableManager");
	request.setAttribute("orgUnitId", orgUnitId);
	request.setAttribute("gridJson", userTableManager.findOrgUserTableList(grid));
%>
<html>
<head><title>用户管理</title></head>
<body>
<h2>用户管理</h2>
<form method="get"><p>组织机构 id <input type="text" name="orgUnitId" value="<c:out value='${orgUnitId}'/>"/> <input type="submit" value="查看"/></p></form>
<pre id="grid"><c:out value="${gridJson}"/></pre>
<p><a href="${pageContext.request.contextPath}/systemmanage/userImport.mhtml">从 Excel 导入用户</a></p>
</body>
</html>
