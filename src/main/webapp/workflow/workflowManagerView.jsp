<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The latest version of every process deployed to jBPM (WorkFlowManagerViewListController). --%>
<html>
<head><title><c:out value="${tableTile}"/></title></head>
<body>
<h3><c:out value="${tableTile}"/></h3>
<div id="listItem">${listItem}</div>
</body>
</html>
