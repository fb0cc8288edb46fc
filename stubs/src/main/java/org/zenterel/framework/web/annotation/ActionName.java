/* Stand-in for the web framework's ActionName annotation: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API description of a do-method (shown by the control screens).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionName {
	String name();
	String text();
}
