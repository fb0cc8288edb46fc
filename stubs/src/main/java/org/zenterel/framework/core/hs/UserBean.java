/* Stand-in for the web framework's UserBean: a small working replacement written from its callers. */
package org.zenterel.framework.core.hs;

import java.io.Serializable;

/**
 * The signed-in (or anonymous) user of a request, kept in the HTTP session.
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isLogin = false;
	public String client = "";
	public String ip = "";
	public String u_no = "";
	public String id = "";
	public String name = "";
	public String lang = "";
	public String timezone = "";
	public String last = "";
	public String login = "";
	public String info0 = "";
	public String info1 = "";
	public String info2 = "";
	public String info3 = "";
	public String info4 = "";
	public String info5 = "";
	public String info6 = "";
	public String info7 = "";
	public String info8 = "";
	public String info9 = "";
}
