/* Stand-in for the web framework's AnnotationsManager: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Annotation facts of every do-method, filled by the dispatcher when it starts.
 * Keys are "&lt;action class&gt;!&lt;method&gt;" (annotationsControl adds "@LOGIN", "@POST_METHOD",
 * "@UNIQUE" or "@INSIDE" with the value "X").
 */
public class AnnotationsManager {
	/** "class!method@FLAG" -> "X" */
	public static ConcurrentHashMap<String, String> annotationsControl = new ConcurrentHashMap<String, String>();
	/** "class!method" -> the @Link URL(s), comma separated */
	public static ConcurrentHashMap<String, String> annotationsLinkB = new ConcurrentHashMap<String, String>();
	/** "class!method" -> JSON object {"name","text"} from @ActionName */
	public static ConcurrentHashMap<String, String> annotationsActionName = new ConcurrentHashMap<String, String>();
	/** "class!method" -> JSON array of {"name","text","required","type","in"} from @ActionParams */
	public static ConcurrentHashMap<String, String> annotationsActionParams = new ConcurrentHashMap<String, String>();
}
