<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- Upload of a Word document body (WordDocTextController): without wordTextId the file goes to the upload folder
     under a new name; with wordTextId it replaces the body of record objectName/wordTextId. --%>
<html>
<head><title>正文</title></head>
<body>
<form method="post" action="${ctx}/wordtext/wordDocText.mhtml" enctype="multipart/form-data">
<p>文件名：<input type="text" name="fileName"/></p>
<p>记录（修改时）：实体名 <input type="text" name="objectName"/> id <input type="text" name="wordTextId"/></p>
<p>Word文件：<input type="file" name="wordFile"/></p>
<p><input type="submit" value="上传"/></p>
</form>
</body>
</html>
