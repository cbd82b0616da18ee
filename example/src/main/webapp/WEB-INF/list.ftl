<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>便签</title></head>
<body>
	<p>当前模块的功能权限：${(functions?size)!0} 项
	<#list functions![] as f>[上级 ${f.parentId}]</#list></p>
	<form action="note" method="post">
		<ul>
		<#list notes as note>
			<li><label><input type="checkbox" name="id" value="${note.id?c}"> ${note.title?html}</label></li>
		</#list>
		</ul>
		<button>删除选中</button> <a href="note">新增便签</a>
	</form>
	<p>第 ${pa.showPage} 页，共 ${pa.pageCount} 页（${pa.recordCount} 条）
	<#if (pa.showPage > 1)><a href="list.action?pa.showPage=${pa.showPage - 1}">上一页</a></#if>
	<#if (pa.showPage < pa.pageCount)><a href="list.action?pa.showPage=${pa.showPage + 1}">下一页</a></#if></p>
</body>
</html>
