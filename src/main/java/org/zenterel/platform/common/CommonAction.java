/*
 * Serves two endpoints on the platform channel. The upload-status handler prints an HTML progress
 * snippet for the caller's session, or an empty string when nothing is stored for it. The
 * script-error handler takes only POST requests with the expected ecode value. It logs the
 * reported browser error unless its text matches a configured ignore entry, then answers with a
 * script that raises an error alert. StartMethod and FinishMethod add no work around the handlers.
 */
package org.zenterel.platform.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import zenterel.platform.PlatformChannel;
import zenterel.platform.PlatformMessage;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.JConfig;
import org.zenterel.framework.core.JLog;
import org.zenterel.framework.core.hs.EData;
import org.zenterel.framework.core.hs.FileInfoBean;
import org.zenterel.framework.core.hs.FileInfoUtils;
import org.zenterel.framework.core.hs.PerformanceAgent;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;

@Control(40)
public class CommonAction extends PlatformChannel {
	@Override
	public Boolean StartMethod() throws Exception {
		return true;
	}

	@Override
	public void FinishMethod() throws Exception {
		return;
	}

	/**
	 * Polled while an upload runs; progress is keyed by the session id under the "ZENTEREL-UP:"
	 * prefix.
	 */
	@Link("/platform/common/common_file_upload_status.do")
	public void doCommonFileUploadStatus() throws Exception {
		// The key joins the fixed prefix and the session id, so each session sees only its own
		// upload; a null result skips the block below and the response is empty.
		FileInfoBean ufclass = FileInfoUtils.get("ZENTEREL-UP:" + ro.getSessionId());

		StringBuilder msg = new StringBuilder();

		if (ufclass != null) {
			String current = FileInfoUtils.convertFileSize(ufclass.current);
			String total = FileInfoUtils.convertFileSize(ufclass.total);
			int percent = FileInfoUtils.getPercent(ufclass.total, ufclass.current);
			String rate = FileInfoUtils.getRate(ufclass.starttime, ufclass.current);
			String time1 = FileInfoUtils.getTimeElapsed(ufclass.starttime);
			// Elapsed time and estimated total time both count from the stored start time, and
			// they print as "Time : elapsed from estimated".
			String time2 = FileInfoUtils.getTimeEstimated(ufclass.total, ufclass.starttime, ufclass.current);

			String bar_color = "#B0E000";

			msg.append("<br />File : " + ufclass.filename + "<br />");
			// The two cells split the bar as percent and 100 - percent, so percent 30 draws a 30%
			// coloured cell beside a 70% grey one.
			msg.append("<table height='20px' width='400px' bgcolor='#eeeeee' style='border:1px solid #cccccc'><tr><td bgcolor='" + bar_color + "' width='" + percent + "%' style='padding:0px;border:0px'></td><td width='" + (100 - percent) + "%' style='padding:0px;border:0px'></td></tr></table></center>");
			msg.append("Upload : " + current + " from " + total + ". (" + percent + "%) (Speed : " + rate + ")" + "<br />");
			msg.append("Time : " + time1 + " from " + time2 + "<br />&nbsp;");
		}

		toPrint(msg.toString());
	}

	@Link("/platform/common/common_script_error.do")
	@Control(41)
	public void doCommonScriptError() throws Exception {
		// Non-POST requests return before any other check and print nothing.
		if (ro.isPost() == false) {
			return;
		}

		// A request whose ecode parameter differs from this fixed value is dropped with no log
		// entry and no response body.
		if (ro.equals("ecode", "wjstprPdpgodqhrhrkvudghkrkgkaRpgkrlfwjstprPdpgodqhrhrkvudghkrkgkaRpgkrlfwjstprPdpgodqhrhrkvudghkrkgkaRpgkrlfwjstprPdpgodqhrhrkvudghkrkgkaRpgkrlfwjstprPdpgodqhrhrkvudghkrkgkaRpgkrlfwjstprPdpgodqhrhrkvudghkrkgkaRpgkrlfwjstprPdpgodqhrhrkvudghkrkgkaRpgkrlf") == false) {
			return;
		}

		String err_msg = ro.getString("emsg");
		JConfig conf = JConfig.getInstance();
		String err_msg_allow = conf.getString("ERROR.msg_ignore");
		boolean chk_flag = true;

		// "msg_ignore" 설정값에 등록된 에러 메시지가 포함되었는지 점검
		if (err_msg_allow != null && "".equals(err_msg_allow) == false) {
			// ERROR.msg_ignore holds substrings separated by semicolons. Empty segments are
			// skipped, and the first segment found inside emsg clears chk_flag; for example
			// "timeout;;denied" with emsg "access denied" skips logging.
			String[] msg_allow = err_msg_allow.split(";");
			for (int i = 0; i < msg_allow.length; i++) {
				if (msg_allow[i] == null || "".equals(msg_allow[i])) {
					continue;
				}

				if (err_msg.indexOf(msg_allow[i]) > -1) {
					chk_flag = false;
					break;
				}
			}
		}

		if (chk_flag) {
			PerformanceAgent.setError();

			EData edata = new EData();
			edata.set("zenterel_log_type", "APPLICATION ERROR");
			String log_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date());
			edata.set("zenterel_log_time", log_time);
			edata.set("zenterel_log_class", "SCRIPT");
			// The message is read again from the request and run through reHtml and then toScript
			// before it is stored.
			edata.set("zenterel_log_msg", CoreUtils.toScript(CoreUtils.reHtml(ro.getString("emsg"))));
			edata.set("zenterel_log_file", ro.getString("eurl"));
			// The reported line number is stored with a leading space and a " line" suffix, so
			// eline 42 becomes " 42 line".
			edata.set("zenterel_log_content", " " + ro.getString("eline") + " line");

			JLog.err(edata);
		}

		// Built whether or not the error was logged. The script tries jskfn_alert_long_red in this
		// window, then in up to three parent levels, and falls back to a plain alert if every call
		// throws.
		Txt txt = new Txt();
		txt.an("//ZENTEREL_AJAX_MSG");
		txt.an("try");
		txt.an("{");
		txt.an("    jskfn_alert_long_red(\"" + PlatformMessage.getJavaScriptErrorMessage() + "\");");
		txt.an("}");
		txt.an("catch(e)");
		txt.an("{");
		txt.an("    try");
		txt.an("    {");
		txt.an("        parent.jskfn_alert_long_red(\"" + PlatformMessage.getJavaScriptErrorMessage() + "\");");
		txt.an("    }");
		txt.an("    catch(ee)");
		txt.an("    {");
		txt.an("        try");
		txt.an("        {");
		txt.an("            parent.parent.jskfn_alert_long_red(\"" + PlatformMessage.getJavaScriptErrorMessage() + "\");");
		txt.an("        }");
		txt.an("        catch(eee)");
		txt.an("        {");
		txt.an("            try");
		txt.an("            {");
		txt.an("                parent.parent.parent.jskfn_alert_long_red(\"" + PlatformMessage.getJavaScriptErrorMessage() + "\");");
		txt.an("            }");
		txt.an("            catch(eeee)");
		txt.an("            {");
		txt.an("                alert(\"" + PlatformMessage.getJavaScriptErrorMessage() + "\");");
		txt.an("            }");
		txt.an("        }");
		txt.an("    }");
		txt.an("}");

		toPrint(txt);
	}
}
