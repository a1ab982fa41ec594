<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Reloads the form at redirectTo after showing tipMsgKey. --%>
<%@ include file="success.jsp" %>
