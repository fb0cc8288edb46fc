/*
 * Builds the shared head markup for platform pages from one request: meta tags that turn off
 * caching, autocomplete, indexing and zooming, the title, the platform stylesheet and scripts, and
 * two inline global variables.
 */
package org.zenterel.platform.common;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.Txt;

public class CommonUtils {
	public static String getHeader(RequestObject ro) {
		Txt txt = new Txt();

		// Every asset URL and the jcontext variable start with this context path, so the links
		// follow the application's context path.
		String jcontext = CoreUtils.getContext();

		txt.a("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />");
		txt.a("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		txt.a("<meta http-equiv=\"Content-Script-Type\" content=\"text/javascript\" />");
		txt.a("<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" />");
		txt.a("<meta http-equiv=\"Expires\" content=\"-1\" />");
		txt.a("<meta http-equiv=\"Pragma\" content=\"no-cache\" />");
		txt.a("<meta http-equiv=\"Cache-Control\" content=\"No-Cache\" />");
		txt.a("<meta name=\"autocomplete\" content=\"off\" />");
		txt.a("<meta name=\"robots\" content=\"none\" />");
		txt.a("<meta name=\"viewport\" content=\"user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, width=device-width\" />");

		txt.a("<title>ZENTEREL : Business Suite</title>");

		// The revision number goes in the query string, so each new revision changes the URL and
		// browsers fetch the file again instead of a cached copy.
		txt.a("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + jcontext + "/web/zenterel/platform/css/zenterel.min.css?" + CoreUtils.getRevision() + "\" />");

		txt.a("<script type=\"text/javascript\" src=\"" + jcontext + "/web/home/common/crypto/crypto.js?" + CoreUtils.getRevision() + "\"></script>");

		txt.a("<script type=\"text/javascript\" src=\"" + jcontext + "/web/zenterel/platform/js/zenterel.min.js?" + CoreUtils.getRevision() + "\"></script>");

		txt.a("<script type=\"text/javascript\">var jcontext=\"" + jcontext + "\";</script>");

		// Writes the security public key obtained for this request into the global
		// zenterel_agent_handle.
		txt.a("<script type=\"text/javascript\">zenterel_agent_handle=\"" + CoreUtils.getSecurityPublickey(ro.getRequest()) + "\";</script>");

		return txt.toString();
	}
}
