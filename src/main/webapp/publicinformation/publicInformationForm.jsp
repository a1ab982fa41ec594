<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="attach" uri="/WEB-INF/tld/attachfile.tld" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The form of one news item, notice, affiche or enterprise item (NewsController, NoticeController, AfficheController,
     EnterpriseController; posts back to the URL it came from). Readers, editors and administrators are ";"-joined
     USERID_<login> / ROLE_<name> entries and become the item's ACL entries. --%>
<html>
<head>
<title>信息发布</title>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/AttachFileManager.js"></script>
<script type="text/javascript" src="${ctx}/js/attachfile.js"></script>
</head>
<body>
<form method="post" action="${ctx}${requestScope['javax.servlet.forward.servlet_path']}" enctype="multipart/form-data">
<c:if test="${not empty command.id}"><input type="hidden" id="id" name="id" value="${command.id}"/></c:if>
<p>标题：<input type="text" name="title" size="60" value="<c:out value='${command.title}'/>"/></p>
<p>发布人：<input type="text" name="authorName" value="<c:out value='${command.authorName}'/>"/>
  部门：<input type="text" name="dept" value="<c:out value='${command.dept}'/>"/></p>
<p>发布日期：<input type="text" name="beginDate" value="<c:out value='${command.beginDate}'/>"/>
  时间（HH:mm，空为当前时间）：<input type="text" name="selectTime" value="<c:out value='${newBeginTime}'/>"/>
  截止日期：<input type="text" name="endDate" value="<c:out value='${command.endDate}'/>"/></p>
<p>置顶：<select name="isTop">
  <option value="false">否</option>
  <option value="true" <c:if test="${command.isTop == 'true'}">selected</c:if>>是</option>
</select>
  记录阅读人：<select name="isRecordReader">
  <option value="false">否</option>
  <option value="true" <c:if test="${command.isRecordReader == 'true'}">selected</c:if>>是</option>
</select></p>
<p>阅读者：<input type="text" name="readers" size="60" value="<c:out value='${command.readers}'/>"/>
  <c:out value="${command.readersForDisplay}"/></p>
<p>编辑者：<input type="text" name="editors" size="60" value="<c:out value='${command.editors}'/>"/>
  <c:out value="${command.editorsForDisplay}"/></p>
<p>管理者：<input type="text" name="administrators" size="60" value="<c:out value='${command.administrators}'/>"/>
  <c:out value="${command.administratorsForDisplay}"/></p>
<p>正文：<br/><textarea name="content" rows="12" cols="80"><c:out value="${command.content}"/></textarea></p>
<attach:attachFile poObjectName="PublicInformation"/>
<p><input type="submit" value="发布"/></p>
</form>
<c:if test="${not empty command.id}">
<p><a href="${ctx}/dwr/test/PublicInformationReaderTableManager">阅读人列表</a>（getPublicInformationReaderTableList，parm_s_publicInformationId=<c:out value="${command.id}"/>）</p>
</c:if>
</body>
</html>
