/* Stand-in for the web framework's Control annotation: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Access codes checked by the dispatcher: 40 sign-in required, 41 public, 11 POST only,
 * 20 one-time j_unique token, 30 request from this site's own pages. A method's codes come
 * before its class's.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Control {
	int[] value();
}
