<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Personal settings of the logged-in user (PersonalSettingController, command = the User). --%>
<html>
<head><title>个人设置</title></head>
<body>
<h2>个人设置：<c:out value="${command.name}"/></h2>
<form method="post" action="${pageContext.request.contextPath}/personalSetting/personalSetting.mhtml">
  <p>姓名 <input type="text" name="fullName" value="<c:out value='${command.fullName}'/>"/></p>
  <p>电子邮件 <input type="text" name="email" value="<c:out value='${command.email}'/>"/></p>
  <p>短信号码 <input type="text" name="smsMumber" value="<c:out value='${command.smsMumber}'/>"/></p>
  <p>身份证号码 <input type="text" name="idCard" value="<c:out value='${command.idCard}'/>"/></p>
  <p>默认公司 <select name="defaultCompanyId">
    <option value=""></option>
    <c:forEach var="company" items="${defaultCompanyList}">
      <option value="${company.orgUnitCoding}" <c:if test="${company.orgUnitCoding == command.defaultCompanyId}">selected</c:if>><c:out value="${company.name}"/></option>
    </c:forEach>
  </select></p>
  <p>自动刷新间隔（分钟） <input type="text" name="userAttribute.autoRefreshInterval" value="${command.userAttribute.autoRefreshInterval}"/></p>
  <p>常用批注 <input type="text" name="userAttribute.commonUseNote" value="<c:out value='${command.userAttribute.commonUseNote}'/>"/></p>
  <p>个人授权书 <input type="text" name="userAttribute.personalAuthorizeWord" value="<c:out value='${command.userAttribute.personalAuthorizeWord}'/>"/></p>
  <p><input type="submit" value="保存"/></p>
</form>
<p><a href="${pageContext.request.contextPath}/personalSetting/modifyPWD.mhtml">修改密码</a></p>
</body>
</html>
