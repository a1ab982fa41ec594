<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<%-- The five serial-number formulas (SerialNumberController): a run of @ is the zero-padded counter,
     YY/yyyy/MM/DD/HH/mm/ss the current date and time. --%>
<html>
<head><title>流水号公式</title></head>
<body>
<form method="post" action="${ctx}/formula/serialNumber.mhtml">
<p>composeNumber：<input type="text" name="composeNumberBean.value" value="<c:out value='${command.composeNumberBean.value}'/>"/></p>
<p>收文流水号（composeSerialNumber）：<input type="text" name="composeSerialNumberBean.value" value="<c:out value='${command.composeSerialNumberBean.value}'/>"/></p>
<p>fileNumber：<input type="text" name="fileNumberBean.value" value="<c:out value='${command.fileNumberBean.value}'/>"/></p>
<p>收文编号（receiveNumber）：<input type="text" name="receiveNumberBean.value" value="<c:out value='${command.receiveNumberBean.value}'/>"/></p>
<p>收文总文号（receiveTotalNumber）：<input type="text" name="receiveTotalNumberBean.value" value="<c:out value='${command.receiveTotalNumberBean.value}'/>"/></p>
<p><input type="submit" value="保存"/></p>
</form>
</body>
</html>
