/* Stand-in for the web framework's ActionParams annotation: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The API parameter descriptions of a do-method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionParams {
	ActionParam[] value();
}
