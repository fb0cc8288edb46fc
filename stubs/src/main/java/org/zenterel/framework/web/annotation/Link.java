/* Stand-in for the web framework's Link annotation: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * URL(s) of a do-method; the dispatcher serves each of them with the method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Link {
	String[] value();
}
