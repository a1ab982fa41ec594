<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="menu" uri="http://struts-menu.sf.net/tag" %>
<%@ page import="com.dravotro.register.service.RegisterManager, com.dravotro.tools.SpringBeanManger" %>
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
<%-- the trial / licence status (RegisterManager.printRegisterString) --%>
<p id="registerString"><%= ((RegisterManager) SpringBeanManger.getBean("registerManager")).printRegisterString(session) %></p>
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
  <li><a href="${ctx}/workflowdefinition/definitionView.mhtml?type=save">流程定义（设计器数据：DWR FlowDefinitionTableManager）</a></li>
  <li><a href="${ctx}/workflow/workflowManagerView.mhtml">系统已定义流程</a></li>
  <li><a href="${ctx}/systemmanage/systemconfigure.mhtml">系统参数配置</a></li>
  <li>系统文字参数（DWR）：<a href="${ctx}/dwr/test/AdvertTypeManager">单据广告文字</a> <a href="${ctx}/dwr/test/ComAuthorizedWordManager">单位授权书用语</a> <a href="${ctx}/dwr/test/ContractTypeManager">合同类型</a> <a href="${ctx}/dwr/test/CustomerTypeManager">客户类型</a> <a href="${ctx}/dwr/test/EmergentLevelManager">紧急程度</a> <a href="${ctx}/dwr/test/ExpenseTypesManager">费用类型</a> <a href="${ctx}/dwr/test/IndustryManager">经营行业</a> <a href="${ctx}/dwr/test/InterFileCategoryManager">文件类别</a> <a href="${ctx}/dwr/test/MarketTypeManager">市场类别</a> <a href="${ctx}/dwr/test/MaterialProductManager">原材料产地</a> <a href="${ctx}/dwr/test/NumberUnitManager">计量单位</a> <a href="${ctx}/dwr/test/ProjectTypeManager">项目类别</a> <a href="${ctx}/dwr/test/SecurityParamManager">密级</a> <a href="${ctx}/dwr/test/SpaceManager">开间</a> <a href="${ctx}/dwr/test/SpaceSizeManager">尺寸</a></li>
  <li><a href="${ctx}/dwr/test/ReceiverOrganizationManager">接收机构（DWR）</a> <a href="${ctx}/dwr/test/TopicWordManager">主题词（DWR）</a></li>
  <li>常用参数：<a href="${ctx}/systemmanage/httpOption.mhtml?listId=cons">常用信息</a> <a href="${ctx}/systemmanage/httpOption.mhtml?listId=clientPlatForm">客户端平台</a> <a href="${ctx}/systemmanage/httpOption.mhtml?listId=glfl">费率</a></li>
  <li><a href="${ctx}/dwr/test/HttpTreeOptionTableManager">树形参数（DWR；编辑：/systemsetting/httpTreeOption!loadForm|save|treeLoad.action）</a></li>
  <li><a href="${ctx}/dwr/test/CommunalClassTableManager">通用分类树（DWR；编辑：/treenode/communalClass!loadForm|save|treeLoad.action）</a></li>
  <li>联动菜单：<a href="${ctx}/systemmanage/linkageView.mhtml?linkageType=area">地区</a> <a href="${ctx}/systemmanage/linkageView.mhtml?linkageType=productCategory">产品分类</a></li>
  <li><a href="${ctx}/dwr/test/TaskManager">待办事宜（TaskManager）</a></li>
  <li><a href="${ctx}/directory/orgUnit!treeLoad.action?parentId=0">组织机构树</a></li>
  <li><a href="${ctx}/systemmanage/userExtView.jsp">用户管理</a></li>
  <li><a href="${ctx}/systemmanage/userImport.mhtml">从 Excel 导入用户</a></li>
  <li><a href="${ctx}/personalSetting/personalSetting.mhtml">个人设置</a></li>
  <li><a href="${ctx}/personalSetting/modifyPWD.mhtml">修改密码</a></li>
  <li><a href="${ctx}/onlineusers/onlineUser!view.action">在线用户</a></li>
  <li><a href="${ctx}/dwr/index.html">DWR 远程调用（组织机构、用户表格，选择器，域密码）</a></li>
  <li><a href="${ctx}/publicinformation/news.mhtml">发布新闻</a> · <a href="${ctx}/publicinformation/notice.mhtml">发布通知</a>
    · <a href="${ctx}/publicinformation/affiche.mhtml">发布公告</a> · <a href="${ctx}/publicinformation/enterprise.mhtml">发布企业文化</a></li>
  <li><a href="${ctx}/dwr/test/PublicInformationTableManager">公共信息列表（PublicInformationTableManager）</a>
    · <a href="${ctx}/dwr/test/PublicInformationReaderTableManager">阅读人列表</a></li>
  <li><a href="${ctx}/dwr/test/PortalDWRManager">首页布局（PortalDWRManager）</a></li>
  <li><a href="${ctx}/dwr/test/SearchTableManager">全文检索（SearchTableManager）</a></li>
  <li><a href="${ctx}/dwr/test/RssReaderManager">RSS阅读（RssReaderManager）</a></li>
  <li><a href="${ctx}/dwr/test/InitDemoDataManager">演示数据（管理员）</a></li>
</ul>
</body>
</html>
