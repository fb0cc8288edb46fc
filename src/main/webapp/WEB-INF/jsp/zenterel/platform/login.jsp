<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%!
	// Sign-in page. Models (UserAction doUserLogin): client, userid (domain is not needed).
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
	String client = (String)request.getAttribute("client");
	String userid = (String)request.getAttribute("userid");
	boolean saved = userid != null && !"".equals(userid);
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8" />
<title>Sign in</title>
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

	function fn_login()
	{
		var f = document.jskform;
		if(f.u_id.value.replace(/\s/g, "") == "")
		{
			f.u_id.focus();
			return;
		}
		if(f.u_pw.value.replace(/\s/g, "") == "")
		{
			f.u_pw.focus();
			return;
		}
		f.action = jskfn_open_url("/platform/login_save.do");
		jskfn_submit(f);
	}
</script>
</head>
<body>
<form name="jskform" method="post" action="" onsubmit="fn_login(); return false;">
<input type="hidden" name="client" value="<%= h(client) %>" />
<div class="jskui_header">
	<div class="jskui_header_title">Sign in</div>
</div>
<div class="jskui_main" style="max-width:360px;">
	<table class="jskui_table jskui_nostripe_y">
	<tr>
	<th width="100" class="jskui_left">ID</th>
	<td><input type="text" name="u_id" id="u_id" value="<%= h(userid) %>" maxlength="100" style="width:100%" autocomplete="off" /></td>
	</tr>
	<tr>
	<th class="jskui_left">Password</th>
	<td><input type="password" name="u_pw" id="u_pw" value="" maxlength="100" style="width:100%" autocomplete="off" /></td>
	</tr>
	<tr>
	<th class="jskui_left"></th>
	<td class="jskui_left"><label><input type="checkbox" name="save_id" value="SAVE"<%= saved ? " checked=\"checked\"" : "" %> /> Save ID</label></td>
	</tr>
	</table>
	<div class="jskui_button_bar">
	<button type="submit">Sign in</button>
	</div>
</div>
</form>
</body>
</html>
