/* Stand-in for the web framework's Upload annotation: a small working replacement written from its callers. */
package org.zenterel.framework.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The do-method accepts uploaded files; they are stored in the directory set by the
 * fileupload setting UPLOAD.&lt;value&gt;.upload_dir.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Upload {
	String value();
}
