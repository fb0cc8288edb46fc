package zenterel.platform;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.RequestThread;
import org.zenterel.framework.core.hs.Txt;

/**
 * Base class of every action: the current request (ro), the context path (jcontext) and the ways
 * an action answers (page text, JSON, view, redirect, move).
 */
public class PlatformChannel {
	/** the current request */
	protected RequestObject ro;
	/** context path ("" at the root), prefixed to every absolute platform URL */
	protected String jcontext;

	/** session slot of setParam */
	private String paramSet = "";
	/** names that went through setDecode: toMove sends them encoded again */
	private final Set<String> decoded = new LinkedHashSet<String>();
	/**
	 * Once setDocumentJSON has run, toPrint keeps the JSON content type instead of text/html.
	 */
	private boolean json = false;

	/** Takes the request of the current thread, so actions made with new also work. */
	public PlatformChannel() {
		ro = RequestThread.getRequestObject();
		jcontext = CoreUtils.getContext();
	}

	/** Runs before the do-method; false stops the request. */
	public Boolean StartMethod() throws Exception {
		return Boolean.TRUE;
	}

	/** Runs after the do-method. */
	public void FinishMethod() throws Exception {
	}

	/* ---------------------------------------------------------------- output */

	public void toPrint(Txt txt) throws Exception {
		toPrint(txt == null ? "" : txt.toString());
	}

	/** Writes the text as the response body (text/html, UTF-8, or JSON after setDocumentJSON). */
	public void toPrint(String s) throws Exception {
		HttpServletResponse res = ro.getResponse();
		// The content type is set only for non-JSON output. The encoding is set before getWriter,
		// because the servlet writer takes its charset when it is obtained.
		if (!json) res.setContentType("text/html; charset=UTF-8");
		res.setCharacterEncoding("UTF-8");
		res.getWriter().write(s == null ? "" : s);
	}

	public void setDocumentJSON() throws Exception {
		json = true;
		ro.getResponse().setContentType("application/json; charset=UTF-8");
	}

	public void setHttpStatus(int status) throws Exception {
		ro.getResponse().setStatus(status);
	}

	/** A value for the view rendered by toView. */
	public void addModel(String name, String value) throws Exception {
		ro.getRequest().setAttribute(name, value);
	}

	public void addModel(String name, DList value) throws Exception {
		ro.getRequest().setAttribute(name, value);
	}

	/** Forwards to the view (JSP path) with the model values. */
	public void toView(String page) throws Exception {
		// The values from addModel are request attributes, so the forwarded view sees them in the
		// same request.
		ro.getRequest().getRequestDispatcher(page).forward(ro.getRequest(), ro.getResponse());
	}

	/* ---------------------------------------------------------------- navigation */

	public void toRedirect(String url) throws Exception {
		ro.getResponse().sendRedirect(url);
	}

	/** Moves the window to url (HTTP redirect) carrying the current values in the query. */
	public void toMove(String url) throws Exception {
		StringBuilder query = new StringBuilder();
		// Each value of a multi-valued name becomes its own name=value pair, in the order
		// moveValues returns them.
		for (Map.Entry<String, String[]> e : moveValues().entrySet()) {
			for (String v : e.getValue()) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
			}
		}
		// With no values the URL is left as it is; otherwise the query is joined with '&' when the
		// URL already has a '?'.
		toRedirect(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query);
	}

	/**
	 * Answers with a small page that runs script and posts the current values (plus the query
	 * text param) to url in the window or frame target.
	 */
	public void toMove(String url, String param, String target, String script) throws Exception {
		String action = url;
		// param is appended as given, without encoding.
		if (param != null && !"".equals(param)) action = url + (url.indexOf('?') < 0 ? "?" : "&") + param;
		StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\" /></head>\n<body>\n");
		// Action, target, names and values all go through attr, because each sits inside a
		// double-quoted attribute.
		sb.append("<form name=\"jskform\" method=\"post\" action=\"").append(attr(action)).append('"');
		if (target != null && !"".equals(target)) sb.append(" target=\"").append(attr(target)).append('"');
		sb.append(">\n");
		for (Map.Entry<String, String[]> e : moveValues().entrySet()) {
			for (String v : e.getValue()) {
				sb.append("<input type=\"hidden\" name=\"").append(attr(e.getKey())).append("\" value=\"").append(attr(v)).append("\" />\n");
			}
		}
		sb.append("</form>\n<script type=\"text/javascript\">\n");
		// The caller's script is wrapped in try/catch, so an error in it cannot stop the submit
		// below.
		if (script != null && !"".equals(script)) sb.append("try{").append(script).append("}catch(e){}\n");
		sb.append("document.jskform.submit();\n</script>\n</body>\n</html>");
		toPrint(sb.toString());
	}

	/**
	 * The current values as they were sent (escaping undone); names that went through setDecode
	 * are encoded again unless they already are.
	 */
	private Map<String, String[]> moveValues() {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (String name : ro.getValues().keySet()) {
			List<String> list = ro.getArrayList(name);
			String[] out = new String[list.size()];
			for (int i = 0; i < out.length; i++) {
				// reHtml undoes the escaping the request values were kept with, so the next action
				// gets the text as it was sent.
				String v = CoreUtils.reHtml(list.get(i));
				// A value counts as plain when toDecode leaves it unchanged, and only then is it
				// encoded again. An already encoded value, or an empty one, is sent as is.
				if (decoded.contains(name) && !"".equals(v) && v.equals(CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), v))) {
					v = ro.toEncode(v);
				}
				out[i] = v;
			}
			map.put(name, out);
		}
		return map;
	}

	/* ---------------------------------------------------------------- request values */

	/** Decodes an encoded key in place. */
	public void setDecode(String name) throws Exception {
		// Decodes with the client IP and session id, the same pair that moveValues checks against;
		// the name is kept so that toMove encodes it again.
		ro.set(name, CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), ro.getString(name)));
		decoded.add(name);
	}

	/** Names the session slot (e.g. "AuthAction.doAuthUserList") that setParam uses. */
	public void setParamSet(String name) throws Exception {
		// null becomes "", so every action that never calls this shares the one slot "jsk_param:".
		paramSet = name == null ? "" : name;
	}

	/**
	 * Keeps list-screen values in the session slot: j_param=set stores the current values,
	 * j_param=init clears the slot, otherwise values absent from the request are taken from it.
	 */
	@SuppressWarnings("unchecked")
	public void setParam(String[] names) throws Exception {
		HttpSession session = ro.getRequest().getSession(true);
		String key = "jsk_param:" + paramSet;
		// init only clears the slot; nothing is restored in the same request.
		if (ro.equals("j_param", "init")) {
			session.removeAttribute(key);
		}
		else if (ro.equals("j_param", "set")) {
			HashMap<String, String> saved = new HashMap<String, String>();
			// Stores every listed name, including empty ones.
			for (String name : names) saved.put(name, ro.getString(name));
			session.setAttribute(key, saved);
		}
		else {
			Object saved = session.getAttribute(key);
			// The instanceof check also covers a slot that is missing (null).
			if (saved instanceof Map) {
				for (String name : names) {
					String v = ((Map<String, String>) saved).get(name);
					// A saved value fills a name only when the request left it empty; a value sent
					// in the request always wins.
					if (v != null && ro.nullString(name)) ro.set(name, v);
				}
			}
		}
	}

	/** Marks the action as failed (validation refused): its one-time token stays usable and its uploads are dropped. */
	public void setFailure() throws Exception {
		ro.getRequest().setAttribute("zenterel_failure", Boolean.TRUE);
		ro.initUnique();
	}

	private static String attr(String s) {
		// The extra 16 chars leave room for a few entities before the builder grows.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// The single quote is escaped too, so the result also fits single-quoted
				// attributes.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
