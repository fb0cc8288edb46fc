/* Stand-in for the web framework's HttpRequest: a small working replacement written from its callers. */
package org.zenterel.framework.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * Response helpers for actions.
 */
public class HttpRequest {
	/** Sends the file at path as the response, as an attachment named filename. */
	public static void toFileDownload(RequestObject ro, String path, String filename) throws Exception {
		File file = new File(path);
		HttpServletResponse res = ro.getResponse();
		res.setContentType("application/octet-stream");
		res.setContentLengthLong(file.length());
		String ascii = filename.replaceAll("[^A-Za-z0-9._-]", "_");
		res.setHeader("Content-Disposition", "attachment; filename=\"" + ascii + "\"; filename*=UTF-8''"
				+ URLEncoder.encode(filename, "UTF-8").replace("+", "%20"));
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = res.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.flush();
		}
		finally {
			in.close();
		}
	}
}
