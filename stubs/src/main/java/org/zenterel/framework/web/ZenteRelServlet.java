/* Stand-in for the web framework's dispatcher servlet: a small working replacement written from its callers. */
package org.zenterel.framework.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.ErrorUtils;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.JLog;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.RequestThread;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.annotation.ActionName;
import org.zenterel.framework.web.annotation.ActionParam;
import org.zenterel.framework.web.annotation.ActionParams;
import org.zenterel.framework.web.annotation.AnnotationsManager;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.framework.web.annotation.Upload;
import org.zenterel.platform.control.ControlService;
import org.zenterel.platform.control.ControlServiceFactory;

/**
 * Dispatcher for *.do: serves each @Link URL of the action classes in package
 * org.zenterel.platform with a new instance of the action class.
 *
 * Per request: @Control codes (a method's before its class's; 40 sign-in required, 41 public,
 * 11 POST only, 30 request from this site's own pages, 20 one-time j_unique token), then the
 * control rules of ControlService.getControl; a refused request gets the sign-in page (40) or
 * 405/403. Allowed: StartMethod (false stops), the method, FinishMethod. The control log is
 * written when the matched control has ck_log 'X'.
 */
public class ZenteRelServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final String PACKAGE = "org.zenterel.platform";
	/** The keep-alive page: requests to it are not user activity (session "jsk_time"). */
	private static final String SESSION_URL = "/platform/session.do";
	private static final String IMAGE_URL = "/common/image.do";

	private final Map<String, Method> links = new HashMap<String, Method>();

	@Override
	public void init() throws ServletException {
		CoreUtils.setContext(getServletContext().getContextPath());
		try {
			for (Class<?> cls : findClasses()) {
				register(cls);
			}
		}
		catch (IOException e) {
			throw new ServletException("Action classes could not be read", e);
		}
		JLog.sys("ZENTEREL dispatcher: " + links.size() + " links");
		// The API gateway: token map from the database, then the Camel route behind CamelServlet (once).
		org.zenterel.platform.core.GatewayUtils.init();
		org.zenterel.platform.core.GatewayUtils.run();
	}

	/* ---------------------------------------------------------------- start-up scan */

	/** The classes of package org.zenterel.platform in class-path directories and jars. */
	private List<Class<?>> findClasses() throws IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = getClass().getClassLoader();
		String dirName = PACKAGE.replace('.', '/');
		Set<String> names = new TreeSet<String>();
		Enumeration<URL> urls = loader.getResources(dirName);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if ("file".equals(url.getProtocol())) {
				Path root = Paths.get(URLDecoder.decode(url.getPath(), "UTF-8"));
				try (Stream<Path> walk = Files.walk(root)) {
					Iterator<Path> it = walk.iterator();
					while (it.hasNext()) {
						String rel = root.relativize(it.next()).toString().replace(File.separatorChar, '/');
						if (rel.endsWith(".class")) names.add(dirName + "/" + rel);
					}
				}
			}
			else if ("jar".equals(url.getProtocol())) {
				JarURLConnection conn = (JarURLConnection) url.openConnection();
				conn.setUseCaches(false);
				try (JarFile jar = conn.getJarFile()) {
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						String name = entries.nextElement().getName();
						if (name.startsWith(dirName + "/") && name.endsWith(".class")) names.add(name);
					}
				}
			}
		}
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : names) {
			if (name.indexOf('$') >= 0) continue;
			String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
			try {
				classes.add(Class.forName(className, false, loader));
			}
			catch (Throwable t) {
				JLog.sys("ZENTEREL dispatcher: class " + className + " skipped: " + t);
			}
		}
		return classes;
	}

	/** Registers the @Link methods of the class and fills AnnotationsManager. */
	private void register(Class<?> cls) {
		if (cls.isInterface() || Modifier.isAbstract(cls.getModifiers())) return;
		Method[] methods;
		try {
			methods = cls.getDeclaredMethods();
		}
		catch (Throwable t) {
			JLog.sys("ZENTEREL dispatcher: class " + cls.getName() + " skipped: " + t);
			return;
		}
		for (Method m : methods) {
			Link link = m.getAnnotation(Link.class);
			if (link == null || !Modifier.isPublic(m.getModifiers())) continue;
			String key = cls.getName() + "!" + m.getName();
			for (String url : link.value()) {
				if (links.containsKey(url)) {
					JLog.sys("ZENTEREL dispatcher: " + url + " of " + key + " is already served by "
							+ links.get(url).getDeclaringClass().getName() + "!" + links.get(url).getName());
					continue;
				}
				links.put(url, m);
			}
			AnnotationsManager.annotationsLinkB.put(key, String.join(", ", link.value()));

			List<Integer> codes = codes(m);
			if (isLoginRequired(codes)) AnnotationsManager.annotationsControl.put(key + "@LOGIN", "X");
			if (codes.contains(11)) AnnotationsManager.annotationsControl.put(key + "@POST_METHOD", "X");
			if (codes.contains(20)) AnnotationsManager.annotationsControl.put(key + "@UNIQUE", "X");
			if (codes.contains(30)) AnnotationsManager.annotationsControl.put(key + "@INSIDE", "X");

			ActionName name = m.getAnnotation(ActionName.class);
			if (name != null) {
				JsonObject json = new JsonObject();
				json.addProperty("name", name.name());
				json.addProperty("text", name.text());
				AnnotationsManager.annotationsActionName.put(key, json.toString());
			}
			ActionParams params = m.getAnnotation(ActionParams.class);
			if (params != null) {
				JsonArray array = new JsonArray();
				for (ActionParam p : params.value()) {
					JsonObject json = new JsonObject();
					json.addProperty("name", p.name());
					json.addProperty("text", p.text());
					json.addProperty("required", p.required());
					json.addProperty("type", p.type());
					json.addProperty("in", p.in());
					array.add(json);
				}
				AnnotationsManager.annotationsActionParams.put(key, array.toString());
			}
		}
	}

	/** The method's @Control codes followed by its class's. */
	private static List<Integer> codes(Method m) {
		List<Integer> codes = new ArrayList<Integer>();
		Control mc = m.getAnnotation(Control.class);
		if (mc != null) for (int c : mc.value()) codes.add(c);
		Control cc = m.getDeclaringClass().getAnnotation(Control.class);
		if (cc != null) for (int c : cc.value()) codes.add(c);
		return codes;
	}

	/** The first of 40 (sign-in required) and 41 (public) decides; neither means public. */
	private static boolean isLoginRequired(List<Integer> codes) {
		for (int c : codes) {
			if (c == 40) return true;
			if (c == 41) return false;
		}
		return false;
	}

	/* ---------------------------------------------------------------- requests */

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		String path = req.getServletPath();
		if (req.getPathInfo() != null) path = path + req.getPathInfo();
		Method method = links.get(path);
		if (method == null && !IMAGE_URL.equals(path)) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		try {
			if (method != null) {
				Upload upload = method.getAnnotation(Upload.class);
				if (upload != null) req.setAttribute("zenterel_upload", upload.value());
			}
			RequestObject ro = new RequestObject(req, res);
			RequestThread.setRequestObject(ro);

			HttpSession session = req.getSession(false);
			if (session != null && !SESSION_URL.equals(path)) {
				session.setAttribute("jsk_time", String.valueOf(System.currentTimeMillis()));
			}

			if (method == null) toImage(ro);
			else dispatch(ro, method);
		}
		catch (Throwable t) {
			if (t instanceof InvocationTargetException && t.getCause() != null) t = t.getCause();
			ErrorUtils.err(t instanceof Exception ? (Exception) t : new Exception(t));
			if (!res.isCommitted()) {
				res.reset();
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		finally {
			RequestThread.remove();
		}
	}

	private void dispatch(RequestObject ro, Method method) throws Exception {
		HttpServletRequest req = ro.getRequest();
		Class<?> cls = method.getDeclaringClass();
		List<Integer> codes = codes(method);
		UserBean user = ZenteRelUser.getUser();

		// The checks run in this order; the first one that fails refuses the request.
		String refused = "";
		String rLogin = "", rMethod = "", rInside = "", rUnique = "", rAuth = "";
		if (isLoginRequired(codes)) {
			rLogin = user.isLogin ? "O" : "X";
			if (!user.isLogin) refused = "login";
		}
		if ("".equals(refused) && codes.contains(11)) {
			rMethod = ro.isPost() ? "O" : "X";
			if (!ro.isPost()) refused = "method";
		}
		if ("".equals(refused) && codes.contains(30)) {
			rInside = ro.isInsideRequest() ? "O" : "X";
			if (!ro.isInsideRequest()) refused = "inside";
		}
		if ("".equals(refused) && codes.contains(20)) {
			rUnique = useUnique(ro) ? "O" : "X";
			if ("X".equals(rUnique)) refused = "unique";
		}

		// Control rules of the action (ControlService*.getControl): grants count positive
		// (group 1, user 2, ip 4) and denials negative (group -2, user -4, ip -8). A negative sum
		// refuses; so does a zero sum when the target has enabled rules for the client.
		ControlService service = ControlServiceFactory.getInstance();
		DData param = new DData();
		param.set("ck_control_user", user);
		param.set("ck_control_action", cls.getName());
		param.set("ck_control_domethod", method.getName());
		param.set("ck_control_url", "");
		param.set("ck_control_ip", ro.getIp().toUpperCase());
		DData control = service.getControl(param);
		if ("".equals(refused) && !control.nullString("c_no")) {
			int sum = control.getInt("yes_group") + control.getInt("no_group") + control.getInt("yes_user")
					+ control.getInt("no_user") + control.getInt("yes_ip") + control.getInt("no_ip");
			boolean allowed = !(sum < 0 || (sum == 0 && control.getInt("ck_control_cnt") > 0));
			rAuth = allowed ? "O" : "X";
			if (!allowed) refused = "auth";
		}
		control.set("result_login", rLogin);
		control.set("result_method", rMethod);
		control.set("result_inside", rInside);
		control.set("result_unique", rUnique);
		control.set("result_auth", rAuth);

		if (!"".equals(refused)) {
			ro.delFile();
			writeControlLog(service, ro, control, false);
			refuse(ro, refused);
			return;
		}

		Object action = cls.getDeclaredConstructor().newInstance();
		setField(action, "ro", ro);
		setField(action, "jcontext", CoreUtils.getContext());

		long start = System.currentTimeMillis();
		boolean done = false;
		Object go = invoke(action, "StartMethod");
		if (!Boolean.FALSE.equals(go)) {
			method.invoke(action);
			invoke(action, "FinishMethod");
			done = true;
		}
		boolean failed = req.getAttribute("zenterel_failure") != null;
		if (failed) ro.delFile();

		Object max = req.getAttribute("zenterel_action_max_time");
		long took = System.currentTimeMillis() - start;
		if (max instanceof Integer && (Integer) max > 0 && took > (Integer) max) {
			JLog.sys("ZENTEREL dispatcher: " + req.getServletPath() + " took " + took + " ms (limit " + max + " ms)");
		}
		writeControlLog(service, ro, control, done && !failed);
	}

	/** Checks and uses up the posted j_unique (session token set "jsk_unique"); the used token is kept for initUnique. */
	@SuppressWarnings("unchecked")
	private static boolean useUnique(RequestObject ro) {
		String token = ro.getString("j_unique");
		HttpSession session = ro.getRequest().getSession(false);
		Object set = session == null ? null : session.getAttribute("jsk_unique");
		if ("".equals(token) || !(set instanceof Set)) return false;
		boolean found;
		synchronized (set) {
			found = ((Set<String>) set).remove(token);
		}
		if (found) ro.getRequest().setAttribute("zenterel_unique", token);
		return found;
	}

	private static void writeControlLog(ControlService service, RequestObject ro, DData control, boolean flag) throws Exception {
		if (!control.equals("ck_log", "X")) return;
		DData param = new DData();
		param.set("controldata", control);
		param.set("flag", flag);
		service.setControlLogInsert(ro, param);
	}

	/** Answers a refused request: the sign-in page for 40 (a script that moves the top window for POSTs), else 405/403. */
	private static void refuse(RequestObject ro, String refused) throws IOException {
		HttpServletResponse res = ro.getResponse();
		if ("login".equals(refused)) {
			String login = CoreUtils.getContext() + "/platform/login.do";
			if (ro.isPost()) {
				res.setContentType("text/html; charset=UTF-8");
				res.getWriter().write("<script type=\"text/javascript\">top.location='" + login + "';</script>");
			}
			else {
				res.sendRedirect(login);
			}
		}
		else if ("method".equals(refused)) {
			res.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
		}
		else {
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}

	/** Calls the action's public no-argument method of that name (StartMethod, FinishMethod), when it has one. */
	private static Object invoke(Object action, String name) throws Exception {
		Method m;
		try {
			m = action.getClass().getMethod(name);
		}
		catch (NoSuchMethodException e) {
			return null;
		}
		return m.invoke(action);
	}

	private static void setField(Object action, String name, Object value) throws IllegalAccessException {
		for (Class<?> c = action.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				f.set(action, value);
				return;
			}
			catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
	}

	/**
	 * /common/image.do?path=&lt;upload name&gt;&amp;name=&lt;file&gt;: a stored upload (user photos) for a signed-in user,
	 * read from UPLOAD.&lt;path&gt;.upload_dir.
	 */
	private static void toImage(RequestObject ro) throws Exception {
		HttpServletResponse res = ro.getResponse();
		String name = CoreUtils.reHtml(ro.getString("name"));
		String dir = JConfigEx.getInstance("fileupload").get("fileupload", "UPLOAD." + CoreUtils.reHtml(ro.getString("path")) + ".upload_dir");
		if (!ZenteRelUser.getUser().isLogin) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if (dir == null || "".equals(dir) || "".equals(name) || !name.equals(new File(name).getName())) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		File file = new File(CoreUtils.toConvertPath(dir), name);
		if (!file.isFile()) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = ro.getRequest().getServletContext().getMimeType(name);
		res.setContentType(type == null ? "application/octet-stream" : type);
		res.setContentLengthLong(file.length());
		try (InputStream in = new FileInputStream(file)) {
			OutputStream out = res.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
		}
	}
}
