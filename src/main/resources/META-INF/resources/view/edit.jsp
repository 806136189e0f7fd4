<%@ page contentType="text/html;charset=UTF-8" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="v" uri="http://www.web.com/view/tags" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${table}</title></head>
<body>
<form id="edit" action="<c:url value="/${path}/${table}/saveOrUpdate"/>" method="post">
	<input type="hidden" name="id" value="${modal.id}">
	<c:forEach items="${fields}" var="f">
		<c:set var="val" value="${modal[f.key]}"/>
		<p><label>${f.value.name}</label>
		<c:choose>
			<c:when test="${f.value.type == 'select' && not empty f.value.table}">
				<v:select name="${f.key}" table="${f.value.table}" valueField="${f.value.valueField}" displayField="${f.value.displayField}"
					condition="${f.value.condition}" firstOption="${f.value.firstOption}" selected="${val}"/>
			</c:when>
			<c:when test="${f.value.type == 'select'}">
				<v:select name="${f.key}" optionsMap="${f.value.options}" firstOption="${f.value.firstOption}" selected="${val}"/>
			</c:when>
			<c:when test="${f.value.type == 'suggest'}">
				<v:suggest hiddenname="${f.key}-${f.value.valueField}" hiddenvalue="${val}" displayname="${f.value.dispalyField}"
					table="${f.value.table}" url="/${path}/${f.value.table}/suggest" condition="${f.value.condition}"/>
			</c:when>
			<c:when test="${f.value.type == 'date'}">
				<input name="${f.key}" value="<fmt:formatDate value="${val}" pattern="${f.value.dateFmt}"/>" placeholder="${f.value.dateFmt}" class="${f.value.verfication}">
			</c:when>
			<c:when test="${f.value.type == 'tree'}">
				<input type="hidden" name="${f.key}" value="${val}">
				<v:tree name="${f.key}" table="${f.value.table}" selected="${val}"/>
			</c:when>
			<c:otherwise><input name="${f.key}" value="<c:out value="${val}"/>" class="${f.value.verfication}"></c:otherwise>
		</c:choose>
		${f.value.desc}</p>
	</c:forEach>
	<button type="submit">保存</button>
	<a href="<c:url value="/${path}/${table}/list"/>">返回</a>
</form>
<script src="<c:url value="/webjars/jquery/3.7.1/jquery.min.js"/>"></script>
<script src="<c:url value="/webjars/jquery-validation/1.21.0/jquery.validate.min.js"/>"></script>
<script>
var form = document.getElementById('edit');
// 树节点点击选择，提交时写入同名隐藏域
document.querySelectorAll('a[tname]').forEach(function (a) {
	a.onclick = function () { a.toggleAttribute('checked'); a.style.fontWeight = a.hasAttribute('checked') ? 'bold' : ''; };
	a.style.fontWeight = a.hasAttribute('checked') ? 'bold' : '';
});
// 联想输入：从suggestUrl取候选，选中后写入隐藏值
document.querySelectorAll('input[suggestUrl]').forEach(function (input) {
	var list = document.createElement('datalist'), hidden = input.previousElementSibling, rows = [];
	var field = input.getAttribute('suggestFields');
	list.id = input.name + '-list';
	input.setAttribute('list', list.id);
	input.after(list);
	input.oninput = function () {
		var row = rows.filter(function (r) { return r[field] == input.value; })[0];
		if (row) { hidden.value = row[hidden.name]; return; }
		fetch(input.getAttribute('suggestUrl') + '&' + encodeURIComponent(input.getAttribute('postField')) + '=' + encodeURIComponent(input.value))
			.then(function (r) { return r.json(); }).then(function (data) {
				rows = data;
				list.innerHTML = data.map(function (r) { return '<option value="' + r[field] + '">'; }).join('');
			});
	};
	input.removeAttribute('name');
});
$(form).validate({submitHandler: function () {
	document.querySelectorAll('input[type=hidden]').forEach(function (input) {
		var nodes = document.querySelectorAll('a[tname="' + input.name + '"]');
		if (nodes.length) {
			input.value = Array.prototype.filter.call(nodes, function (a) { return a.hasAttribute('checked'); })
				.map(function (a) { return a.getAttribute('tvalue'); }).join(',');
		}
	});
	fetch(form.action, {method: 'POST', body: new URLSearchParams(new FormData(form))})
		.then(function (r) { return r.json(); }).then(function (s) {
			if (s.statusCode == '200') { location.href = '<c:url value="/${path}/${table}/list"/>'; } else { alert(s.message); }
		});
	return false;
}});
</script>
</body>
</html>
