/* Stand-in for the web framework's ActionParam annotation: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One API parameter description, used inside @ActionParams.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ActionParam {
	String name();
	String text();
	boolean required();
	String type();
	String in();
}
