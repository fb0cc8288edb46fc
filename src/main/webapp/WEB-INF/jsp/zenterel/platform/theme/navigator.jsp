<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ page import="org.zenterel.framework.core.DList" %><%@ page import="org.zenterel.framework.core.RequestObject" %><%@ page import="org.zenterel.framework.core.hs.RequestThread" %><%!
	// Main frame (default theme). Models (NavigatorAction doNavigatorMain): jsk_new_tab, toplist, user_client,
	// user_id, user_last, mlist, menuscript, home_url, home_name.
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
	RequestObject ro = RequestThread.getRequestObject();
	String g_no = ro.getString("g_no");
	String jsk_new_tab = (String)request.getAttribute("jsk_new_tab");
	DList toplist = (DList)request.getAttribute("toplist");
	DList mlist = (DList)request.getAttribute("mlist");
	String user_client = (String)request.getAttribute("user_client");
	String user_id = (String)request.getAttribute("user_id");
	String user_last = (String)request.getAttribute("user_last");
	String menuscript = (String)request.getAttribute("menuscript");
	String home_url = (String)request.getAttribute("home_url");
	String home_name = (String)request.getAttribute("home_name");
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8" />
<title>ZENTEREL : Business Suite</title>
<link rel="stylesheet" type="text/css" href="<%= h(ctx) %>/web/zenterel/platform/css/zenterel.min.css" />
<style type="text/css">
	body { padding: 0; overflow: hidden; }
	#nav_top { position: absolute; top: 0; left: 0; right: 0; height: 32px; line-height: 32px; padding: 0 8px; border-bottom: 1px solid #CCC; background: #F2F2F2; }
	#nav_top a { margin-right: 10px; }
	#nav_user { position: absolute; top: 0; right: 8px; }
	#nav_left { position: absolute; top: 33px; left: 0; bottom: 0; width: 200px; overflow: auto; border-right: 1px solid #CCC; padding: 6px; box-sizing: border-box; }
	#nav_left a { display: block; padding: 2px 0; text-decoration: none; color: #222; }
	#nav_left .nav_sub a { padding-left: 12px; }
	#nav_left .nav_head { font-weight: bold; margin-top: 6px; }
	#nav_right { position: absolute; top: 33px; left: 201px; right: 0; bottom: 0; }
	#jskid_tab_bar { height: 26px; line-height: 26px; border-bottom: 1px solid #CCC; padding-left: 4px; white-space: nowrap; overflow: hidden; }
	#jskid_tab_body { position: absolute; top: 27px; left: 0; right: 0; bottom: 0; }
	#jskid_tab_body iframe { width: 100%; height: 100%; border: 0; }
	.jskui_tab { padding: 2px 6px; margin-right: 2px; border: 1px solid #CCC; border-bottom: 0; background: #F7F7F7; }
	.jskui_tab_on { background: #FFF; font-weight: bold; }
	.jskui_tab a { text-decoration: none; color: #222; }
	.jskui_tab_close { margin-left: 6px; color: #888; }
</style>
<script type="text/javascript" src="<%= h(ctx) %>/web/zenterel/platform/js/zenterel.min.js"></script>
<script type="text/javascript">
	var jcontext = "<%= js(ctx) %>";
	var jsk_new_tab = "<%= js(jsk_new_tab) %>";
<%= menuscript == null ? "var menulist = new Array();" : menuscript %>

	window.onload = function()
	{
		fn_menu_draw();
		jskfn_tab_new("<%= js(home_name) %>", "<%= js(home_url) %>");
		fn_screen_save();
	};
	window.onerror = function(msg,url,line)
	{
		try{jskfn_error(msg,url,line);}catch(e){}
	};

	// Writes the second-level entries of menulist under their first-level heading.
	function fn_menu_draw()
	{
		var d1;
		var d2;
		for(d1 = 0; d1 < menulist.length; d1++)
		{
			var box = jskfn.getId("nav_sub_" + d1);
			if(!menulist[d1] || !box)
			{
				continue;
			}
			for(d2 = 1; d2 < menulist[d1].length; d2++)
			{
				if(menulist[d1][d2])
				{
					box.appendChild(fn_menu_link(d1, d2));
				}
			}
		}
	}

	function fn_menu_link(d1, d2)
	{
		var a = document.createElement("a");
		a.href = "#";
		a.appendChild(document.createTextNode(menulist[d1][d2].m_name));
		a.onclick = function() { fn_menu_click(d1, d2); return false; };
		return a;
	}

	// Opens a menu in a popup or a tab (or the single content frame) and logs the click.
	function fn_menu_click(d1, d2)
	{
		var m = menulist[d1] ? menulist[d1][d2] : null;
		if(!m || m.m_url == "" || m.m_url == jcontext)
		{
			return;
		}
		fn_click_log(m.m_no);
		if(m.popup_flag == "Y")
		{
			var w = parseInt(m.popup_width, 10);
			var h = parseInt(m.popup_height, 10);
			jskfn_popup_middle(m.m_no, m.m_url, w > 0 ? w : 800, h > 0 ? h : 600, 1, 1);
		}
		else
		{
			jskfn_tab_new(m.m_name, m.m_url);
		}
	}

	function fn_click_log(m_no)
	{
		try
		{
			var xhr = new XMLHttpRequest();
			xhr.open("POST", jskfn_open_url("/platform/navigator/click_save.do"), true);
			xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			xhr.send("m_no=" + encodeURIComponent(m_no));
		}
		catch(e)
		{
		}
	}

	// Reports the browser's screen size once (UserAction doUserScreenSave).
	function fn_screen_save()
	{
		try
		{
			var xhr = new XMLHttpRequest();
			xhr.open("POST", jskfn_open_url("/platform/user/user_screen_save.do"), true);
			xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			xhr.send("u_screen_width=" + screen.width + "&u_screen_height=" + screen.height);
		}
		catch(e)
		{
		}
	}

	function fn_userinfo()
	{
		jskfn_tab_new("<%= js(user_id) %>", jskfn_open_url("/platform/userinfo.do"));
	}
</script>
</head>
<body>
<div id="nav_top">
<%
	if(toplist != null)
	{
		toplist.init();
		while(toplist.next())
		{
			String name = h(toplist.getString("g_name"));
			if(toplist.getString("g_no").equals(g_no))
			{
				name = "<b>" + name + "</b>";
			}
%>	<a href="<%= h(ctx) %>/platform/main.do?g_no=<%= h(ro.toEncode(toplist.getString("g_no"))) %>"><%= name %></a>
<%
		}
		toplist.init();
	}
%>	<span id="nav_user">
	<%= h(user_id) %> (<%= h(user_client) %>)<%= user_last == null || "".equals(user_last) ? "" : " &middot; " + h(user_last) %>
	<a href="#" onclick="fn_userinfo(); return false;">My info</a>
	<a href="<%= h(ctx) %>/platform/logout.do">Sign out</a>
	</span>
</div>
<div id="nav_left">
<%
	if(mlist != null)
	{
		mlist.init();
		while(mlist.next())
		{
			int depth1 = mlist.getInt("depth1");
%>	<a href="#" class="nav_head" onclick="fn_menu_click(<%= depth1 %>, 0); return false;"><%= h(mlist.getString("m_name")) %></a>
	<div class="nav_sub" id="nav_sub_<%= depth1 %>"></div>
<%
		}
	}
%></div>
<div id="nav_right">
	<div id="jskid_tab_bar"></div>
	<div id="jskid_tab_body"></div>
</div>
<iframe id="jskid_session_frame" name="jskid_session_frame" src="<%= h(ctx) %>/platform/session.do" style="display:none"></iframe>
</body>
</html>
