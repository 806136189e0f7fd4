<%@ page contentType="text/html;charset=UTF-8" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="v" uri="http://www.web.com/view/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${table}</title></head>
<body>
<c:url var="listUrl" value="/${path}/${table}/list"/>
<form action="${listUrl}" method="get">
	<c:forEach items="${searchs}" var="s">
		<label>${s.value.name}
		<c:choose>
			<c:when test="${s.value.type == 'select' && not empty s.value.table}">
				<v:select name="${s.key}" table="${s.value.table}" valueField="${s.value.valueField}" displayField="${s.value.displayField}"
					condition="${s.value.condition}" firstOption="${s.value.firstOption}" selected="${searchMap[s.key]}"/>
			</c:when>
			<c:when test="${s.value.type == 'select'}">
				<v:select name="${s.key}" optionsMap="${s.value.options}" firstOption="${s.value.firstOption}" selected="${searchMap[s.key]}"/>
			</c:when>
			<c:otherwise><input name="${s.key}" value="${searchMap[s.key]}"></c:otherwise>
		</c:choose>
		</label>
	</c:forEach>
	<input type="hidden" name="numPerPage" value="${pager.numPerPage}">
	<button type="submit">查询</button>
</form>
<p>
	<a href="<c:url value="/${editpath}/${table}/edit"/>">添加</a>
	<c:if test="${exprotBut}">
		<a href="<c:url value="/${path}/${table}/export"><c:forEach items="${searchMap}" var="p"><c:param name="${p.key}" value="${p.value}"/></c:forEach></c:url>">导出</a>
	</c:if>
</p>
<table border="1">
	<tr><c:forEach items="${fields}" var="f"><th>${f.value.name}</th></c:forEach><th></th></tr>
	<c:forEach items="${pager.datas}" var="row">
	<tr>
		<c:forEach items="${fields}" var="f">
			<c:set var="val" value="${row[f.key]}"/>
			<td><c:choose>
				<c:when test="${f.value.type == 'select' && not empty f.value.options}"><c:set var="key" value="${val}c"/>${f.value.options[key]}</c:when>
				<c:when test="${f.value.type == 'date'}"><fmt:formatDate value="${val}" pattern="${f.value.dateFmt}"/></c:when>
				<c:otherwise><c:out value="${val}"/></c:otherwise>
			</c:choose></td>
		</c:forEach>
		<td>
			<a href="<c:url value="/${editpath}/${table}/edit"><c:param name="id" value="${row.id}"/></c:url>">编辑</a>
			<a href="#" onclick="return send('<c:url value="/${path}/${table}/delete"><c:param name="id" value="${row.id}"/></c:url>')">删除</a>
		</td>
	</tr>
	</c:forEach>
</table>
<p>
	<c:if test="${pager.pageNum > 1}">
		<a href="<c:url value="/${path}/${table}/list"><c:forEach items="${searchMap}" var="p"><c:if test="${p.key != 'pageNum'}"><c:param name="${p.key}" value="${p.value}"/></c:if></c:forEach><c:param name="pageNum" value="${pager.pageNum - 1}"/></c:url>">上一页</a>
	</c:if>
	第 ${pager.pageNum} 页，共 ${pager.total} 条
	<c:if test="${pager.pageNum * pager.numPerPage < pager.total}">
		<a href="<c:url value="/${path}/${table}/list"><c:forEach items="${searchMap}" var="p"><c:if test="${p.key != 'pageNum'}"><c:param name="${p.key}" value="${p.value}"/></c:if></c:forEach><c:param name="pageNum" value="${pager.pageNum + 1}"/></c:url>">下一页</a>
	</c:if>
</p>
<script>
function send(url) {
	if (confirm('确定删除？')) {
		fetch(url, {method: 'POST'}).then(function (r) { return r.json(); }).then(function (s) {
			if (s.statusCode == '200') { location.reload(); } else { alert(s.message); }
		});
	}
	return false;
}
</script>
</body>
</html>
