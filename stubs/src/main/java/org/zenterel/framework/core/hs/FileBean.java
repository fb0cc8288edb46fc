/* Stand-in for the web framework's FileBean: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

/**
 * One uploaded file: path + save is the stored file.
 */
public class FileBean {
	/** directory the file was stored in, ending with a separator */
	public String path = "";
	/** stored file name */
	public String save = "";
}
