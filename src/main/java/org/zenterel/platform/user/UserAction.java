package org.zenterel.platform.user;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import zenterel.platform.PlatformChannel;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.hs.Txt;
import org.zenterel.framework.web.annotation.Control;
import org.zenterel.framework.web.annotation.Link;
import org.zenterel.platform.core.LangUtils;
import org.zenterel.platform.security.SecurityService;
import org.zenterel.platform.security.SecurityServiceFactory;

/**
 * Handles the user pages; this file holds the doIndex entry and the password policy check.
 */
@Control(40)
public class UserAction extends PlatformChannel {

    @Override
    public Boolean StartMethod() throws Exception {
        return true;
    }

    @Override
    public void FinishMethod() throws Exception {
    }

    @Link("/platform/user/index.do")
    public void doIndex() throws Exception {
        // The index page shows the user list.
        doUserList();
    }

    /**
     * Checks the submitted "u_pw" against the policy for the "s_no" record and returns false on
     * the first rule broken. When type is "PASSWORD" the alert goes to the parent frame; any other
     * type sends it to parent.parent. If u_pw is absent or blank, the check passes without reading
     * any rule.
     */
    private boolean vvUserSecurityCheck(String id, String type) throws Exception {
        boolean validation = true;

        SecurityService sservice= SecurityServiceFactory.getInstance();
        // Each pw_* flag below is active only when it equals "1". pw_min is read as an int for the
        // length check.
        DData data = sservice.getSecurityInfo(ro.getString("s_no"));
        // Only a supplied password is checked, so a form may leave it out and keep the stored one.
        if (ro.nullSpace("u_pw") == false) {
            String u_pw = ro.getString("u_pw");
            // Every rule is wrapped in "if (validation)". Only the first failing rule prints an
            // alert and the rest are skipped, so the order of these blocks sets which message the
            // user sees.
            if (validation) {
                // Length counts Java chars. With pw_min 8, "abc1234" (7 chars) fails.
                if (u_pw.length() < data.getInt("pw_min")) {
                    validation = false;
                    String msg = LangUtils.lang(ro, "JSTARKPLATFORM00067", "패스워드는 최소 XXX자 이상을 입력하세요.");
                    // The XXX placeholder in the localised text is replaced by the pw_min value,
                    // for example "... 8 ...".
                    msg = msg.replaceAll("XXX", data.getString("pw_min"));
                    if ("PASSWORD".equals(type)) {
                        Txt txt = new Txt();
                        txt.an("<script type=\"text/javascript\">");
                        txt.an("parent.jskfn_alert_red('" + msg + "');");
                        txt.an("</script>");
                        toPrint(txt);
                    } else {
                        Txt txt = new Txt();
                        txt.an("<script type=\"text/javascript\">");
                        txt.an("parent.parent.jskfn_alert_red('" + msg + "');");
                        txt.an("</script>");
                        toPrint(txt);
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_special", "1")) {
                    boolean match_flag = false;
                    // Only these characters count as special. Characters such as '%', '.', '_' or
                    // '=' do not meet the rule.
                    String match = "~`!@#$^:&*()?'-+{}[]|\\";
                    // The outer loop keeps going after a match. This does not change the result,
                    // because match_flag is never reset once set.
                    for (int i = 0; i < u_pw.length(); i++) {
                        char tempChar = u_pw.charAt(i);
                        for (int j = 0; j < match.length(); j++) {
                            if (match.charAt(j) == tempChar) {
                                match_flag = true;
                                break;
                            }
                        }
                    }
                    if (match_flag == false) {
                        validation = false;
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00068", "패스워드는 특수문자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00068", "패스워드는 특수문자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_number", "1")) {
                    // matches() must cover the whole string, hence the leading and trailing ".*".
                    // One digit anywhere is enough.
                    Pattern p = Pattern.compile(".*[0-9].*");
                    Matcher m = p.matcher(u_pw);
                    if (m.matches() == false) {
                        validation = false;
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00069", "패스워드는 숫자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00069", "패스워드는 숫자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_upper", "1")) {
                    // Only ASCII A-Z counts; accented or other-script capitals do not.
                    Pattern p = Pattern.compile(".*[A-Z].*");
                    Matcher m = p.matcher(u_pw);
                    if (m.matches() == false) {
                        validation = false;
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00070", "패스워드는 대문자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00070", "패스워드는 대문자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_lower", "1")) {
                    // Only ASCII a-z counts.
                    Pattern p = Pattern.compile(".*[a-z].*");
                    Matcher m = p.matcher(u_pw);
                    if (m.matches() == false) {
                        validation = false;
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00071", "패스워드는 소문자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00071", "패스워드는 소문자가 포함되어야 합니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_seq_num", "1")) {
                    boolean match_flag = false;
                    String match = "0123456789";
                    // sc holds the char code of the previous digit in an unbroken run of digits,
                    // or -1 when the previous char was not a digit.
                    int sc = -1;
                    for (int i = 0; i < u_pw.length(); i++) {
                        // Reset for each char, because the flag tells whether this char is a
                        // digit.
                        match_flag = false;
                        char tempChar = u_pw.charAt(i);
                        for (int j = 0; j < match.length(); j++) {
                            if (match.charAt(j) == tempChar) {
                                match_flag = true;
                                break;
                            }
                        }
                        if (match_flag) {
                            if (sc == -1) {
                                sc = (int) tempChar;
                            } else {
                                // Only ascending neighbours fail: "a12" fails, while "a21" and
                                // "1a2" pass. A break falls out of the loop with validation
                                // already false.
                                if ((sc + 1) == (int) tempChar) {
                                    validation = false;
                                    break;
                                }
                                sc = (int) tempChar;
                            }
                        } else {
                            // A non-digit ends the run, so digits split by a letter are never
                            // compared.
                            sc = -1;
                        }
                    }
                    // validation is false here only if the loop above found an ascending pair,
                    // since every earlier rule had to pass to get in.
                    if (validation == false) {
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00072", "패스워드는 연속된 숫자를 허용하지 않습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00072", "패스워드는 연속된 숫자를 허용하지 않습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_seq_str", "1")) {
                    boolean match_flag = false;
                    String match = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                    // As with digits, sc tracks the previous letter's char code while a run of
                    // letters lasts.
                    int sc = -1;
                    for (int i = 0; i < u_pw.length(); i++) {
                        match_flag = false;
                        char tempChar = u_pw.charAt(i);
                        for (int j = 0; j < match.length(); j++) {
                            if (match.charAt(j) == tempChar) {
                                match_flag = true;
                                break;
                            }
                        }
                        if (match_flag) {
                            if (sc == -1) {
                                sc = (int) tempChar;
                            } else {
                                // The comparison uses char codes, so case matters. "ab" and "XY"
                                // fail, but "aB" does not. "z" then "A" are not adjacent codes, so
                                // they pass.
                                if ((sc + 1) == (int) tempChar) {
                                    validation = false;
                                    break;
                                }
                                sc = (int) tempChar;
                            }
                        } else {
                            // Any non-letter, digits included, breaks the run.
                            sc = -1;
                        }
                    }
                    if (validation == false) {
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00073", "패스워드는 연속된 문자를 허용하지 않습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00073", "패스워드는 연속된 문자를 허용하지 않습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_id", "1")) {
                    // The match ignores case, so id "kim" rejects "xKIM9". If id is empty, indexOf
                    // returns 0 and every password fails this rule.
                    if (u_pw.toUpperCase().indexOf(id.toUpperCase()) > -1) {
                        validation = false;
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00074", "패스워드에 아이디를 포함할 수 없습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00074", "패스워드에 아이디를 포함할 수 없습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_space", "1")) {
                    // Only the ASCII space is tested; tabs and other whitespace pass.
                    if (u_pw.indexOf(" ") > -1) {
                        validation = false;
                        if ("PASSWORD".equals(type)) {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00075", "패스워드에 공백이 포함되어 있습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        } else {
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00075", "패스워드에 공백이 포함되어 있습니다.") + "');");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                }
            }
            if (validation) {
                if (data.equals("pw_dup", "1")) {
                    // od holds the previous character. It starts empty so the first character
                    // never matches.
                    String od = "";
                    for (int i = 0; i < u_pw.length(); i++) {
                        // Each step takes one UTF-16 char, so a surrogate pair is compared as two
                        // halves.
                        String ss = u_pw.substring(i, i + 1);
                        // Only adjacent repeats fail: "aa1" fails, but "a1a" passes.
                        if (ss.equals(od)) {
                            validation = false;
                            if ("PASSWORD".equals(type)) {
                                Txt txt = new Txt();
                                txt.an("<script type=\"text/javascript\">");
                                txt.an("parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00076", "패스워드에 중복된 문자/숫자가 포함되어 있습니다.") + "');");
                                txt.an("</script>");
                                toPrint(txt);
                            } else {
                                Txt txt = new Txt();
                                txt.an("<script type=\"text/javascript\">");
                                txt.an("parent.parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00076", "패스워드에 중복된 문자/숫자가 포함되어 있습니다.") + "');");
                                txt.an("</script>");
                                toPrint(txt);
                            }
                            // Stop after the first repeat so only one alert is printed.
                            break;
                        }
                        od = ss;
                    }
                }
            }
        } else {
            // A missing password counts as valid.
            validation = true;
        }
        if (validation == false) {
            // Marks the request as failed, so the caller can stop alongside the returned false.
            setFailure();
        }
        return validation;
    }
}
