<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The option list of one listId (HttpOptionController); saving goes through DWR HttpOptionManager.saveOrUpdateByListId. --%>
<html>
<head>
<title><c:out value="${optionTitle}"/></title>
<script type="text/javascript" src="${ctx}/dwr/engine.js"></script>
<script type="text/javascript" src="${ctx}/dwr/interface/HttpOptionManager.js"></script>
<script type="text/javascript">
function addRow() {
	var row = document.getElementById("options").insertRow(-1);
	row.insertCell(0).innerHTML = '<input type="text" name="optionText"/>';
	row.insertCell(1).innerHTML = '<input type="text" name="optionValue"/>';
}
function saveOptions() {
	var texts = document.getElementsByName("optionText");
	var values = document.getElementsByName("optionValue");
	var listId = document.getElementById("listId").value;
	var options = [];
	for (var i = 0; i < texts.length; i++) {
		if (texts[i].value == "") continue; // an empty name drops the row
		options.push({optionListId: listId, sequence: options.length + 1, optionText: texts[i].value, optionValue: values[i].value});
	}
	HttpOptionManager.saveOrUpdateByListId(options, listId, function() { window.location.reload(); });
}
</script>
</head>
<body>
<h3 id="optionTitle"><c:out value="${optionTitle}"/></h3>
<input type="hidden" id="listId" value="<c:out value='${listId}'/>"/>
<table id="options" border="1">
  <tr><th><c:out value="${nameTitle}"/></th><th><c:out value="${valueTitle}"/></th></tr>
  <c:forEach var="option" items="${optionList}">
    <tr><td><input type="text" name="optionText" value="<c:out value='${option.optionText}'/>"/></td>
        <td><input type="text" name="optionValue" value="<c:out value='${option.optionValue}'/>"/></td></tr>
  </c:forEach>
</table>
<p><c:out value="${remark}"/></p>
<p><input type="button" value="添加一行" onclick="addRow()"/> <input type="button" value="保存" onclick="saveOptions()"/>
  （名称留空的行在保存时删除）</p>
</body>
</html>
