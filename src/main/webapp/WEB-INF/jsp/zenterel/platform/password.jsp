<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%!
	// Password change page. Models (UserAction doUserPassword): user_client, user_id, unique.
	private static String h(Object o)
	{
		if(o == null) return "";
		String s = o.toString();
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String js(Object o)
	{
		if(o == null) return "";
		String s = o.toString();
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
%><%
	String ctx = request.getContextPath();
	String user_client = (String)request.getAttribute("user_client");
	String user_id = (String)request.getAttribute("user_id");
	String unique = (String)request.getAttribute("unique");
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8" />
<title>Password</title>
<link rel="stylesheet" type="text/css" href="<%= h(ctx) %>/web/zenterel/platform/css/zenterel.min.css" />
<script type="text/javascript" src="<%= h(ctx) %>/web/zenterel/platform/js/zenterel.min.js"></script>
<script type="text/javascript">
	var jcontext = "<%= js(ctx) %>";

	window.onload = function()
	{
		if(document.jskform.u_id.value == "")
		{
			document.jskform.u_id.focus();
		}
		else
		{
			document.jskform.u_pw.focus();
		}
	};

	function fn_save()
	{
		document.jskform.action = jskfn_open_url("/platform/user/user_password_save.do");
		jskfn_submit(document.jskform);
	}
</script>
</head>
<body>
<form name="jskform" method="post" action="" onsubmit="fn_save(); return false;">
<input type="hidden" name="client" value="<%= h(user_client) %>" />
<input type="hidden" name="j_unique" value="<%= h(unique) %>" />
<div class="jskui_header">
	<div class="jskui_header_title">Change password</div>
</div>
<div class="jskui_main" style="max-width:420px;">
	<table class="jskui_table jskui_nostripe_y">
	<tr>
	<th width="160" class="jskui_left">ID</th>
	<td><input type="text" name="u_id" id="u_id" value="<%= h(user_id) %>" maxlength="100" style="width:100%" autocomplete="off" readonly="readonly" /></td>
	</tr>
	<tr>
	<th class="jskui_left">Current password</th>
	<td><input type="password" name="u_pw" id="u_pw" value="" maxlength="100" style="width:100%" autocomplete="off" /></td>
	</tr>
	<tr>
	<th class="jskui_left">New password</th>
	<td><input type="password" name="u_pw_n" id="u_pw_n" value="" maxlength="100" style="width:100%" autocomplete="off" /></td>
	</tr>
	<tr>
	<th class="jskui_left">New password (again)</th>
	<td><input type="password" name="u_pw_c" id="u_pw_c" value="" maxlength="100" style="width:100%" autocomplete="off" /></td>
	</tr>
	</table>
	<div class="jskui_button_bar">
	<button type="submit">Save</button>
	<a href="<%= h(ctx) %>/platform/login.do">Sign in</a>
	</div>
</div>
</form>
</body>
</html>
