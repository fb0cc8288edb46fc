/* Stand-in for the web framework's FileInfoBean: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

/**
 * Progress of an upload that is being stored.
 */
public class FileInfoBean {
	public volatile long current = 0;
	public long total = 0;
	public long starttime = 0;
	public volatile String filename = "";
}
