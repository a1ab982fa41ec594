<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The system configuration (SystemconfigureController): one field per SystemconfigureBean property, kept in
     systemset/systemParameter.xml. --%>
<html>
<head><title>系统参数配置</title></head>
<body>
<h3>系统参数配置</h3>
<form method="post" action="${ctx}/systemmanage/systemconfigure.mhtml">
<table>
  <tr><td>单位全称</td><td><input type="text" name="companyFullName" value="<c:out value='${command.companyFullName}'/>"/></td></tr>
  <tr><td>单位简称</td><td><input type="text" name="companyShotName" value="<c:out value='${command.companyShotName}'/>"/></td></tr>
  <tr><td>标记公告显示天数</td><td><input type="text" name="newNoticeShowDays" value="<c:out value='${command.newNoticeShowDays}'/>"/></td></tr>
  <tr><td>首页显示的新闻信息条数</td><td><input type="text" name="homepageNewsInforItems" value="<c:out value='${command.homepageNewsInforItems}'/>"/></td></tr>
  <tr><td>首页显示的通知信息条数</td><td><input type="text" name="homepageNoticeInforItems" value="<c:out value='${command.homepageNoticeInforItems}'/>"/></td></tr>
  <tr><td>首页显示的公告信息条数</td><td><input type="text" name="homepageAfficheInforItems" value="<c:out value='${command.homepageAfficheInforItems}'/>"/></td></tr>
  <tr><td>首页显示的企业信息条数</td><td><input type="text" name="homepageEnterpriseInforItems" value="<c:out value='${command.homepageEnterpriseInforItems}'/>"/></td></tr>
  <tr><td>首页显示的待办事宜条数</td><td><input type="text" name="homepageToDoInforItems" value="<c:out value='${command.homepageToDoInforItems}'/>"/></td></tr>
  <tr><td>首页显示的邮件信息条数</td><td><input type="text" name="homepageEmailInforItems" value="<c:out value='${command.homepageEmailInforItems}'/>"/></td></tr>
  <tr><td>系统短信发送人名称</td><td><input type="text" name="systemSMSSenderName" value="<c:out value='${command.systemSMSSenderName}'/>"/></td></tr>
  <tr><td>每月短信数量</td><td><input type="text" name="smsMountOfPerMonth" value="<c:out value='${command.smsMountOfPerMonth}'/>"/></td></tr>
  <tr><td>单位短信编号说明</td><td><input type="text" name="companySMSMumberDes" value="<c:out value='${command.companySMSMumberDes}'/>"/></td></tr>
  <tr><td>是否记录短信内容</td><td><input type="text" name="isRecordSMSContent" value="<c:out value='${command.isRecordSMSContent}'/>"/></td></tr>
  <tr><td>日志记录级别</td><td><input type="text" name="logLevel" value="<c:out value='${command.logLevel}'/>"/></td></tr>
  <tr><td>新消息提示声音</td><td><input type="text" name="newMsgPromptSound" value="<c:out value='${command.newMsgPromptSound}'/>"/></td></tr>
  <tr><td>备注</td><td><input type="text" name="remark" value="<c:out value='${command.remark}'/>"/></td></tr>
  <tr><td>认证方式</td><td><input type="text" name="authenticationMode" value="<c:out value='${command.authenticationMode}'/>"/></td></tr>
  <tr><td>普通列表日期格式</td><td><input type="text" name="commonListDateFormat" value="<c:out value='${command.commonListDateFormat}'/>"/></td></tr>
  <tr><td>首页邮件显示类型</td><td><input type="text" name="homepageEmailDisplayType" value="<c:out value='${command.homepageEmailDisplayType}'/>"/></td></tr>
  <tr><td>短信发送数量</td><td><input type="text" name="smsSendAmount" value="<c:out value='${command.smsSendAmount}'/>"/></td></tr>
  <tr><td>自动通知的条数</td><td><input type="text" name="autoNoticeAmount" value="<c:out value='${command.autoNoticeAmount}'/>"/></td></tr>
  <tr><td>是否允许发送短信</td><td><input type="text" name="allowSendSMS" value="<c:out value='${command.allowSendSMS}'/>"/></td></tr>
  <tr><td>是否允许设置工作流短信</td><td><input type="text" name="allowSetWorkflowSMS" value="<c:out value='${command.allowSetWorkflowSMS}'/>"/></td></tr>
  <tr><td>重置密码-多长时间</td><td><input type="text" name="resetPasswordMonth" value="<c:out value='${command.resetPasswordMonth}'/>"/></td></tr>
</table>
<p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
