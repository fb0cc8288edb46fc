/*
 * Serves the platform's user screens as server-built HTML pages and short script responses. It
 * covers an administrator's list, add, view, modify, copy, delete and log-in-as-user of user
 * records, plus a signed-in user's own profile and menu order, login, logout, password change,
 * screen-size capture and a login history list. Most @Link methods read request values from ro,
 * call UserService, SecurityService, CodeService or NavigatorService, build markup in a Txt and
 * send it with toPrint; login and password entry hand a template page to toView instead. Forms
 * post to matching *_save.do methods. The add, modify, own-profile and password saves first run a
 * vv* validator, which prints one red alert for the first failed rule, calls setFailure and
 * returns false. Record numbers such as u_no, s_no and g_no go out through ro.toEncode and come
 * back through setDecode or CoreUtils.toDecode before any lookup.
 */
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
import java.util.HashMap;
import zenterel.platform.HtmlUtils;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.ValidCheck;
import org.zenterel.platform.common.CommonUtils;
import org.zenterel.platform.core.PlatformUtils;
import java.util.UUID;
import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.web.annotation.Upload;
import org.zenterel.platform.code.CodeService;
import org.zenterel.platform.code.CodeServiceFactory;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.core.DataCheck;
import org.zenterel.utils.DateUtils;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.platform.navigator.NavigatorService;
import org.zenterel.platform.navigator.NavigatorServiceFactory;
import zenterel.platform.PlatformSecurity;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.web.ZenteRelSecurity;
import org.zenterel.platform.core.UserUtils;

/**
 * ro, jcontext, toPrint, toView, toMove, setDecode, setFailure, setParamSet, setParam and addModel
 * are not declared in this class; they come from PlatformChannel, so every method here shares the
 * one request object ro and reads and changes its values in place.
 */
@Control(40)
public class UserAction extends PlatformChannel {

    /**
     * Returns true on every call and does no work; FinishMethod below is likewise empty, so no
     * per-request setup or cleanup is added by this class.
     */
    @Override
    public Boolean StartMethod() throws Exception {
        return true;
    }

    @Override
    public void FinishMethod() throws Exception {
    }

    /**
     * The index path draws exactly the same page as user_list.do by calling doUserList directly,
     * so it goes through that method's saved parameter set and output without a redirect.
     */
    @Link("/platform/user/index.do")
    public void doIndex() throws Exception {
        doUserList();
    }

    /**
     * Checks the posted u_pw against the password policy row found by the s_no already in ro, so
     * every caller must set or decode s_no first. The rules run in a fixed order: minimum length,
     * special character, digit, upper case, lower case, ascending digit run, ascending letter run,
     * contains id, space, adjacent repeat. A rule runs only when its policy flag equals "1", and
     * only while no earlier rule has failed, so exactly one alert is printed for a bad password.
     * Returns true when u_pw is empty, because then no rule runs.
     */
    private boolean vvUserSecurityCheck(String id, String type) throws Exception {
        boolean validation = true;

        // getSecurityInfo is keyed by the request's s_no, not by the user. vvUserCheck relies on
        // the decoded s_no posted from the add or modify form, while vvUserNavigatoerUserCheck and
        // vvUserPasswordCheck copy the user's stored s_no into ro before calling.
        SecurityService sservice= SecurityServiceFactory.getInstance();
        DData data = sservice.getSecurityInfo(ro.getString("s_no"));
        // An empty u_pw skips every rule and leaves validation true. This is what lets a modify
        // screen be saved without typing a new password when the user already had one.
        if (ro.nullSpace("u_pw") == false) {
            String u_pw = ro.getString("u_pw");
            // Each block below is wrapped in the same test, so after the first failure the
            // remaining rules are skipped and no second alert is written to the response.
            if (validation) {
                // Length is counted in Java chars. For example, with pw_min 8, the password
                // abc1234 has length 7, so 7 < 8 fails and the minimum-length alert is printed.
                if (u_pw.length() < data.getInt("pw_min")) {
                    validation = false;
                    String msg = LangUtils.lang(ro, "JSTARKPLATFORM00067", "패스워드는 최소 XXX자 이상을 입력하세요.");
                    // The message template carries the placeholder XXX, which is replaced with the
                    // policy's pw_min text. With pw_min 8, the text says the password must be at
                    // least 8 characters.
                    msg = msg.replaceAll("XXX", data.getString("pw_min"));
                    // Callers that pass "PASSWORD" get the alert on parent. Every other caller
                    // gets it on parent.parent, the same target the vvUserCheck alerts use.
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
                // One character from the listed set anywhere in the password is enough. Characters
                // outside the list do not count: abc!1 passes because ! is listed, while abc%1 and
                // abc_1 fail because % and _ are not.
                if (data.equals("pw_special", "1")) {
                    boolean match_flag = false;
                    // In the Java literal, the trailing "\\" is a single backslash character, so
                    // the backslash itself counts as a special character.
                    String match = "~`!@#$^:&*()?'-+{}[]|\\";
                    for (int i = 0; i < u_pw.length(); i++) {
                        char tempChar = u_pw.charAt(i);
                        for (int j = 0; j < match.length(); j++) {
                            if (match.charAt(j) == tempChar) {
                                match_flag = true;
                                // break leaves only the inner search. The outer loop keeps
                                // scanning, but match_flag is never reset within this rule, so one
                                // hit decides the result.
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
                    // matches() must cover the whole string, so the leading and trailing .* turn
                    // this into "contains at least one ASCII digit". For example, abcDEF! fails
                    // and abc1 passes.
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
                    // Only ASCII A to Z count as upper case here. A password whose only capital
                    // letter lies outside that range fails this rule.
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
                    // Same test as the upper-case rule, limited to ASCII a to z.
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
                // Rejects any two neighbouring digits where the second is the next higher digit.
                // 1357 passes, 9876 passes because the run is descending, and 4512 fails at 4 then
                // 5.
                if (data.equals("pw_seq_num", "1")) {
                    boolean match_flag = false;
                    String match = "0123456789";
                    // sc holds the char code of the previous character when it was a digit, and -1
                    // when the previous character was not a digit or there was none yet.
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
                                sc = tempChar;
                            } else {
                                // Compares char codes, so '1' (49) followed by '2' (50) matches sc
                                // + 1. In 1a2, the letter resets sc to -1, so 1 and 2 are not
                                // treated as neighbours.
                                if ((sc + 1) == tempChar) {
                                    validation = false;
                                    break;
                                }
                                sc = tempChar;
                            }
                        } else {
                            // A non-digit breaks the run, so digits separated by any other
                            // character are never compared.
                            sc = -1;
                        }
                    }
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
                // Works like the digit rule on ASCII letters, comparing raw char codes. ab and XY
                // fail. aB passes because 'a' is 97 and 'B' is 66, and Za passes because 'Z' is 90
                // and 'a' is 97.
                if (data.equals("pw_seq_str", "1")) {
                    boolean match_flag = false;
                    String match = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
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
                                sc = tempChar;
                            } else {
                                // The first ascending pair found stops the scan, and the shared
                                // alert block below then reports it.
                                if ((sc + 1) == tempChar) {
                                    validation = false;
                                    break;
                                }
                                sc = tempChar;
                            }
                        } else {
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
                    // The containment test ignores case by upper-casing both sides. With id abc,
                    // the password x1ABC! fails because X1ABC! contains ABC.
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
                    // Only the plain space character is looked for; a tab or other whitespace does
                    // not trigger this rule.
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
                // Rejects two identical characters side by side. aab1 fails at the second a, while
                // aba1 passes because the repeated a is not adjacent.
                if (data.equals("pw_dup", "1")) {
                    // od starts empty and a one-character substring never equals it, so the first
                    // character can never count as a repeat.
                    String od = "";
                    for (int i = 0; i < u_pw.length(); i++) {
                        String ss = u_pw.substring(i, i + 1);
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
                            // Stops at the first repeat so the alert is printed once, however many
                            // repeats the password has.
                            break;
                        }
                        od = ss;
                    }
                }
            }
        } else {
            validation = true;
        }
        // The failure status is set here for any policy failure, so callers that only test the
        // return value still leave the request marked as failed.
        if (validation == false) {
            setFailure();
        }
        return validation;
    }

//<j:UserAction_vvUserCheck>
//[Function]
//Verify User 
//</j:UserAction_vvUserCheck>
private boolean vvUserCheck(int action_type) throws Exception
{
    // Runs the add and modify field checks as one else-if chain: the first branch whose test holds
    // prints its alert and stops the chain. validation becomes true only when every field check
    // passes and the password policy check at the end succeeds. action_type is 10 when
    // doUserAddSave calls and 20 when doUserModifySave calls; it only matters in the
    // password-required branches.
    boolean validation = false; //Save? Cancel?
    UserService service = UserServiceFactory.getInstance();
    // Allowed values for the use_pw, pw_init and block_flag radios. Anything other than exactly Y
    // or N, including a missing value, is rejected by ValidCheck.isRange below.
    String[] range={"Y","N"};

    //Id
    //--------------------------------------------------------------------------
    if(ro.nullSpace("u_id")){
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+ LangUtils.lang(ro, "JSTARKPLATFORM00077","아이디를 입력하세요.") + "');");
        // After the alert, focus is moved to the u_id input in the parent document, which holds
        // the form that was posted.
        txt.an("parent.document.jskform.u_id.focus();");
        txt.an("</script>");
        toPrint(txt);
    }
    else if(ro.getString("u_id").indexOf(" ")>-1)
    {
        // Checks only the plain space character inside the id. The same check appears in the
        // password policy, but there it applies to the password.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+ LangUtils.lang(ro, "JSTARKPLATFORM00342","아이디에 공백이 포함되어있습니다.") + "');");
        txt.an("parent.document.jskform.u_id.focus();");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Password for password sign-on
    //--------------------------------------------------------------------------
    else if((action_type==10 || ro.equals("old_use_pw","N")) && 
             ro.equals("use_pw","Y") && 
             ro.nullSpace("u_pw")
             )
    {
        // A password is required when adding a user (action_type 10), or when the stored record
        // had use_pw N and the form now switches it to Y. When editing a user who already had a
        // password, an empty u_pw is allowed and means no new password was typed.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00078","패스워드를 입력하세요.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Password Confirm for password sign-on
    //--------------------------------------------------------------------------
    else if((action_type==10 || ro.equals("old_use_pw","N")) && 
             ro.equals("use_pw","Y") && 
             ro.nullSpace("u_pw_c")
            )
    {
        // Same condition as the branch above, applied to the confirmation field, so an add with a
        // password but no confirmation stops here.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00079","패스워드 확인을 입력하세요.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    else if(ro.equals("use_pw","Y") && 
            !ro.equals("u_pw",ro.getString("u_pw_c"))
            )
    {
        // Applies whenever use_pw is Y, on add and modify alike. On modify, leaving both fields
        // empty makes them equal, so this check passes and the empty password goes on to the
        // policy check, which also accepts it.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00080","패스워드와 패스워드 확인이 일치하지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Name
    //--------------------------------------------------------------------------
    else if(ro.nullSpace("u_name")){
        // The name is mandatory in every case; it is checked only after all password checks have
        // passed.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00081","성명을 입력하세요.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Using password?
    //--------------------------------------------------------------------------
    else if(!ValidCheck.isRange(range,ro.getString("use_pw"))){
        // use_pw comes from a pair of radio buttons; a value outside Y and N means the request was
        // not produced by the shown forms.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Using default password?
    //--------------------------------------------------------------------------
    else if(ro.equals("use_pw","Y") && 
            !ValidCheck.isRange(range,ro.getString("pw_init"))
            )
    {
        // pw_init is checked only when use_pw is Y. The add and modify pages disable the pw_init
        // radios when use_pw is N, and browsers do not submit disabled inputs, so pw_init may be
        // absent in that case.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Block flag
    //--------------------------------------------------------------------------
    else if(!ValidCheck.isRange(range,ro.getString("block_flag"))){
        // Validates the block flag against the same Y/N range.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Expiration date
    //--------------------------------------------------------------------------
    else if(ro.nullSpace("e_date") || 
            !ValidCheck.isDate(ro.getString("e_date"))
            )
    {
        // e_date must be present and accepted by ValidCheck.isDate. The add form pre-fills it and
        // the modify form fills it from the stored value, in a readonly calendar input.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00082","입력값이 올바르지 않습니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }
    
    //Duplicate ID check
    //--------------------------------------------------------------------------
    else if(service.getUserInsertValidationFlag(ro.getString("u_no"), ro.getString("u_id")))
    {
        // A true result means the id is already taken, and the duplicate-id alert is shown. u_no
        // is passed with u_id; on modify it holds the decoded number of the record being edited.
        Txt txt = new Txt();
        txt.an("<script type=\"text/javascript\">");
        txt.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro, "JSTARKPLATFORM00083","이미 등록된 아이디입니다.") + "');");
        txt.an("</script>");
        toPrint(txt);
    }

    //vvUserSecurityCheck(Platform)
    //--------------------------------------------------------------------------
    else if(this.vvUserSecurityCheck(ro.getString("u_id"),"PLATFORM")){
        // The password policy runs last, with the posted id and the "PLATFORM" type so its alerts
        // go to parent.parent. It prints its own alert and sets failure when a rule fails.
        validation = true;
    }
    
    //Set failure status
    if(!validation) setFailure();
    
    // The failure status was already set when validation stayed false, so callers only branch on
    // this return value.
    return validation;
}

/**
 * This escapes a value for HTML text or a double-quoted attribute, and returns "" for null. For
 * example, <a href="x">&'</a> becomes &lt;a href=&quot;x&quot;&gt;&amp;&#39;&lt;/a&gt;.
 */
private static String toHtml(String s)
{
    if(s==null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    // Walks the characters one by one; anything other than the five listed characters, including
    // non-ASCII text, is copied through unchanged.
    for(char c : s.toCharArray()){
        switch(c){
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
        }
    }
    return sb.toString();
}

private static String toScript(String s)
{
    if(s==null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for(char c : s.toCharArray()){
        if(Character.isLetterOrDigit(c) || c=='_' || c=='-' || c=='.' || c==' '){
            sb.append(c);
        }else{
            sb.append(String.format("\\u%04x",(int)c));
        }
    }
    return sb.toString();
}

//<j:UserAction_doUserList>
//[Function]
//Show user list. 
//</j:UserAction_doUserList>
@Link("/platform/user/user_list.do")
public void doUserList() throws Exception
{
    // Registers this screen's parameter set under the name UserAction.doUserList. The keys listed
    // next are the ones its form posts back: page number, the two search fields, the sort column
    // and the sort direction.
    setParamSet("UserAction.doUserList");
    setParam(new String[]{
                        "j_page",
                        "u_id",
                        "u_name",
                        "jskvar_sort",
                        "jskvar_sort_type"
                       }
                       );
        
    //Data
    //--------------------------------------------------------------------------
    UserService service = UserServiceFactory.getInstance();
    // The service reads the search, paging and sort values straight from ro, so the list matches
    // whatever the posted form or the saved parameters hold.
    DList list = service.getUserList(ro);
    // Returns a map keyed by "country:" or "company:" plus a code, built for the codes in this
    // list. The row loop below uses it to show translated names in place of raw codes.
    HashMap ccinfo = service.getUserListCountryCompanyInfo(list);
    
    //Header
    //--------------------------------------------------------------------------
    Txt txt = new Txt();
    // The page is built line by line in txt and is only sent by the final toPrint, so an exception
    // anywhere before that point sends nothing from here.
    txt.a("<!DOCTYPE html>");
    txt.a("<html lang=\"ko\">");
    txt.a("<head>");
    txt.a(CommonUtils.getHeader(ro));
    
    //Script
    //--------------------------------------------------------------------------
    txt.a("<script type=\"text/javascript\">");
    // On load, the page clears the parent's loading indicator, inside try so it still works
    // without a parent frame, then sets up column resizing and row colouring for the list table.
    txt.a("    window.onload = function()");
    txt.a("    {");
    txt.a("        try{parent.jskfn_offloading();}catch(e){}"); //offloading
    txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);"); //resize
    txt.a("        jskfn_table_color(\"jskid_resizable_table\");"); //table color
    txt.a("    };");

    //JavaScript error handler
    //--------------------------------------------------------------------------
    txt.a("    window.onerror = function(msg,url,line)");
    txt.a("    {");
    txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
    txt.a("    };");
    
    //fn_page
    //--------------------------------------------------------------------------
    txt.a("    function fn_page(page_no)");
    txt.a("    {");
    // Keeps the current search fields and sort, because they are all inputs of the same form, and
    // re-posts the form to this list with only the page number changed.
    txt.a("        jskfn.getId(\"j_page\").value = page_no;");
    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
    txt.a("        jskfn_document(document.jskform);");
    txt.a("    };");
    
    //fn_view
    //--------------------------------------------------------------------------
    txt.a("    function fn_view(u_id,u_no)");
    txt.a("    {");
    // Opens the view screen with the encoded u_no that the row passes in; doUserView decodes it
    // with setDecode.
    txt.a("        document.location = jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no;");
    txt.a("    };");
    
    //fn_add
    //--------------------------------------------------------------------------
    txt.a("    function fn_add()");
    txt.a("    {");
    txt.a("        document.location = jskfn_open_url(\"/platform/user/user_add.do\");");
    txt.a("    };");
    
    //fn_search
    //--------------------------------------------------------------------------
    txt.a("    function fn_search()");
    txt.a("    {");
    // A new search always restarts at page 1, so a narrower result is not requested past its last
    // page.
    txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
    txt.a("        jskfn_document(document.jskform);");
    txt.a("    };");
    
    //Sort
    //--------------------------------------------------------------------------
    txt.a("    var jskvar_sort_type=\""+toScript(ro.getString("jskvar_sort_type","asc"))+"\";");
    txt.a("    function fn_sort(column)");
    txt.a("    {");
    // Each header click flips the stored direction. When the page was drawn with asc, the next
    // click posts desc; the one after that, on the new page, posts asc again.
    txt.a("        if(jskvar_sort_type==\"asc\")");
    txt.a("        {");
    txt.a("            jskvar_sort_type=\"desc\";");
    txt.a("        }");
    txt.a("        else");
    txt.a("        {");
    txt.a("            jskvar_sort_type=\"asc\";");
    txt.a("        }");
    txt.a("        jskfn.getId(\"jskvar_sort\").value=column;");
    txt.a("        jskfn.getId(\"jskvar_sort_type\").value=jskvar_sort_type;");
    txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
    txt.a("        jskfn_document(document.jskform);");
    txt.a("    };");
    
    //End of script
    //--------------------------------------------------------------------------
    txt.a("</script>");
    txt.a("</head>");
    
    //Body
    //--------------------------------------------------------------------------
    txt.a("<body>");
    txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
    
    //Hidden
    //--------------------------------------------------------------------------
    txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
    // Every post from this form carries j_param=set, while the redirect after adding a user calls
    // the list with j_param=init.
    txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
    // getPage returns the page number from the request; it is printed without escaping because it
    // is written as a number.
    txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
    // The sort values came from the request and sit in double-quoted attributes, so toHtml turns
    // any quote into &quot; and the value cannot end the attribute.
    txt.a("<input type=\"hidden\" name=\"jskvar_sort\" id=\"jskvar_sort\" value=\""+toHtml(ro.getString("jskvar_sort"))+"\" />");
    txt.a("<input type=\"hidden\" name=\"jskvar_sort_type\" id=\"jskvar_sort_type\" value=\""+toHtml(ro.getString("jskvar_sort_type"))+"\" />");
    
    //header
    //--------------------------------------------------------------------------
    txt.a("<div class=\"jskui_header\">");
    txt.a("    <div class=\"jskui_header_title\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00116","User") + "</div>");
    txt.a("    <div class=\"jskui_header_sub\"></div>");
    txt.a("</div>");
    
    //main
    //--------------------------------------------------------------------------
    txt.a("<div class=\"jskui_main\">");
    
    //button
    txt.a("    <div class=\"jskui_button_bar\">");
    // Search re-posts this form through fn_search; register leaves for the add form without
    // posting.
    txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00013","검색") + "</button>");
    txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
    txt.a("    <button type=\"button\" onclick=\"fn_add(); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00002","등록") + "</button>");
    txt.a("    </div>");
    
    //search input
    //--------------------------------------------------------------------------
    txt.a("    <div class=\"jskui_group\">");
    txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
    txt.a("    <tr>");
    txt.a("    <th width=\"100\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00007","아이디") + "</th>");
    // The search box is refilled with the posted value, HTML-escaped for the attribute. Pressing
    // Enter, key code 13, runs the same search as the button.
    txt.a("    <td><input type=\"text\" name=\"u_id\" value=\""+toHtml(ro.getString("u_id"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
    txt.a("    <th width=\"100\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00008","성명") + "</th>");
    txt.a("    <td><input type=\"text\" name=\"u_name\" value=\""+toHtml(ro.getString("u_name"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
    txt.a("    </tr>");
    txt.a("    </table>");
    txt.a("    </div>");
    
    //Table
    //--------------------------------------------------------------------------
    txt.a("    <div class=\"jskui_group\">");
    txt.a("    <div class=\"jskui_resizable_table\">");
    txt.a("    <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
    txt.a("    <tr>");
    txt.a("    <th width=\"50\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00015","순번") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00007","아이디") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00008","성명") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00340","국가") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00341","회사") + "</th>");
    txt.a("    <th>"+ LangUtils.lang(ro, "JSTARKPLATFORM00059","부서") + "</th>");
    // Only the block flag and registration date columns can be sorted; each header passes its
    // column name to fn_sort, which posts it as jskvar_sort.
    txt.a("    <th width=\"100\"><a onclick=\"fn_sort('block_flag'); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00051","사용제한") + HtmlUtils.sort(ro,"block_flag")+"</a></th>");
    txt.a("    <th width=\"150\"><a onclick=\"fn_sort('a_date'); return false;\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00052","등록일") + HtmlUtils.sort(ro,"a_date")+"</a></th>");
    txt.a("    </tr>");
    // Blocked users get a grey row colour, #EDEDED. The colour is stored in the row's
    // jskui_bgcolor attribute and passed to jskfn_bgcolor on mouse-out, so hovering does not lose
    // it.
    String i_color = "";
    for(;list.next();){
    	
        //Table - Row
        //----------------------------------------------------------------------
        if(list.equals("block_flag","Y")){
            i_color = "#EDEDED";
        }else{
            i_color = "";
        }
        // The id and encoded u_no are first escaped for a JS string by toScript, then for the HTML
        // attribute by toHtml. toScript leaves only letters, digits, _, -, ., space and backslash
        // escapes, so the outer toHtml finds nothing to change here.
        txt.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onclick=\"fn_view('"+toHtml(toScript(list.getString("u_id")))+"','"+toHtml(toScript(ro.toEncode(list.getString("u_no"))))+"');\" onmouseout=\"jskfn_bgcolor(this, '"+i_color+"');\" style=\"cursor:pointer\" jskui_bgcolor=\""+i_color+"\">");
        
        //Table - Column
        //----------------------------------------------------------------------
        txt.a("    <td>"+list.getCountDesc()+"</td>");
        txt.a("    <td>"+toHtml(list.getString("u_id"))+"</td>");
        // The user's own u_no is used as the translation key, with the stored name as the default
        // text, so a per-user name translation entered through the view screen's language popup
        // shows here.
        txt.a("    <td>"+LangUtils.lang(ro,list.getString("u_no"),list.getString("u_name"))+"</td>");
        
        //Country
        if(ccinfo.get("country:"+list.getString("country"))!=null){
            // Map values hold a translation key and a default text joined by ←. Split gives [key,
            // default], which LangUtils.lang turns into the label for the current language; a
            // value must contain the separator for country[1] to exist.
            String[] country = ccinfo.get("country:"+list.getString("country")).toString().split("←");
            txt.a("    <td>"+LangUtils.lang(ro,country[0],country[1])+"</td>");
		}else{
            txt.a("    <td>"+toHtml(list.getString("country"))+"</td>");
		}
	    
        //Company
        if(ccinfo.get("company:"+list.getString("company"))!=null){
            String[] company = ccinfo.get("company:"+list.getString("company")).toString().split("←");
            txt.a("    <td>"+LangUtils.lang(ro,company[0],company[1])+"</td>");
		}else{
            txt.a("    <td>"+toHtml(list.getString("company"))+"</td>");
		}
        
        txt.a("    <td>"+toHtml(list.getString("department"))+"</td>");
        // Any value other than Y counts as in use, so an empty block flag shows as in use.
        txt.a("    <td>"+((list.equals("block_flag","Y"))?LangUtils.lang(ro, "JSTARKPLATFORM00050","제한"):LangUtils.lang(ro, "JSTARKPLATFORM00049","사용"))+"</td>");
        // The stored registration time is shown through toTimezoneType1, which formats it for
        // display.
        txt.a("    <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
        txt.a("    </tr>");
    }

    // Runs after the loop, so an empty result still gets its header row followed by one message
    // row.
    if(list.isNull()){
        txt.a("    <tr>");
        // colspan 8 spans all eight header columns above, so the message row lines up with the
        // table width.
        txt.a("        <td colspan=\"8\">"+ LangUtils.lang(ro, "JSTARKPLATFORM00037","결과가 없습니다.") + "</td>");
        txt.a("    </tr>");
	}
        
    txt.a("    </table>");
    txt.a("    </div>");
    txt.a("    </div>");
    //--------------------------------------------------------------------------
    
    //Page List
    //--------------------------------------------------------------------------
    txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
    
    //End of main
    //--------------------------------------------------------------------------
    txt.a("</div>");
    txt.a("</form>");
    txt.a("</body>");
    txt.a("</html>");
    // The whole page is sent in one call once it is fully built.
    toPrint(txt);
    //--------------------------------------------------------------------------
}

	/**
	 * Draws the empty add-user form. The selects are filled from code lists and the security
	 * policy list, and the form posts to user_add_save.do as multipart so the photo file can go
	 * with it. No record is read or written here.
	 */
	@Link("/platform/user/user_add.do")
	public void doUserAdd() throws Exception {
		
		// Language, timezone, country and company options all come from CodeService; the security
		// options come from SecurityService.
		CodeService service = CodeServiceFactory.getInstance();
		DList langlist = service.getLangList();
		DList timezonelist = service.getTimezoneList();
		SecurityService secservice = SecurityServiceFactory.getInstance();
		DList seclist = secservice.getSecurity();
		DList countrylist = service.getCountryList();
		DList companylist = service.getCompanyList();
		
		Txt txt = new Txt();
		// A fresh random UUID with its hyphens removed, 32 hex characters, is offered as the
		// default API token. It is only stored if the form is saved with it.
		String api_user_token = UUID.randomUUID().toString().replaceAll("-", "");
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		txt.a("    };");
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");
		txt.a("    function fn_list()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_save()");
		txt.a("    {");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_add_save.do\");");
		txt.a("        jskfn_submit(document.jskform);");
		txt.a("    };");
		// Turning password use off clears both password fields, then disables them and both
		// pw_init radios. Browsers do not submit disabled inputs, so vvUserCheck then sees no u_pw
		// and skips the password rules.
		txt.a("    function fn_use_pw(flag)");
		txt.a("    {");
		txt.a("        if(flag==\"Y\")");
		txt.a("        {");
		txt.a("            jskfn.getId(\"u_pw\").disabled=false;");
		txt.a("            jskfn.getId(\"u_pw_c\").disabled=false;");
		txt.a("            jskfn.getName(\"pw_init\")[0].disabled=false;");
		txt.a("            jskfn.getName(\"pw_init\")[1].disabled=false;");
		txt.a("        }");
		txt.a("        else if(flag==\"N\")");
		txt.a("        {");
		// Values are cleared before disabling so that a password typed earlier is not kept in the
		// page and reused if the option is turned back on.
		txt.a("            jskfn.getId(\"u_pw\").value=\"\";");
		txt.a("            jskfn.getId(\"u_pw_c\").value=\"\";");
		txt.a("            jskfn.getId(\"u_pw\").disabled=true;");
		txt.a("            jskfn.getId(\"u_pw_c\").disabled=true;");
		txt.a("            jskfn.getName(\"pw_init\")[0].disabled=true;");
		txt.a("            jskfn.getName(\"pw_init\")[1].disabled=true;");
		txt.a("        } ");
		txt.a("    };");
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body>");
		// multipart/form-data is needed because the form includes the photo file input; the save
		// method's @Upload names where that upload goes.
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\" enctype=\"multipart/form-data\" >");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		// j_unique carries the value returned by ro.setUnique() for this form; the save methods
		// receive it back with the rest of the post.
		txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00352", "Add User") + "</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
		txt.a("    <img src=\"" + jcontext + "/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
		txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00007", "아이디") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00053", "패스워드사용") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		// Password use starts as Y, so a new user needs a password unless the administrator
		// switches it off.
		txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_1\" value=\"Y\" class=\"jskui_style_radio\" checked=\"checked\" onclick=\"fn_use_pw('Y');\" />");
		txt.a("    <label for=\"use_pw_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_2\" value=\"N\" class=\"jskui_style_radio\" onclick=\"fn_use_pw('N');\" />");
		txt.a("    <label for=\"use_pw_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00054", "미사용") + "</label>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00011", "패스워드") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"password\" name=\"u_pw\" id=\"u_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00012", "패스워드 확인") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"password\" name=\"u_pw_c\" id=\"u_pw_c\" value=\"\" maxlength=\"30\" style=\"width:100%\" /></td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00055", "패스워드 만료") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		// The password-expiry choice starts at N, so a new password stays valid unless Y is
		// picked.
		txt.a("    <input type=\"radio\" name=\"pw_init\" id=\"pw_init_1\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"pw_init_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00056", "유지") + "</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("   <input type=\"radio\" name=\"pw_init\" id=\"pw_init_2\" value=\"Y\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"pw_init_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00057", "만료") + "</label>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00008", "성명") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
		txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"\" maxlength=\"300\" style=\"width:100%\" /></td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00041", "설명") + "</th>");
		txt.a("    <td><input type=\"text\" name=\"u_text\" id=\"u_text\" value=\"\" maxlength=\"500\" style=\"width:100%\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00009", "언어") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        <select name=\"u_lang\" id=\"u_lang\" >");
		while(langlist.next())
		{
			// Option values and texts come from the code list as stored, without escaping.
			txt.a("         <option value=\"" + langlist.getString("c_code") + "\">" + langlist.getString("c_text") + "</option>");
		}
		txt.a("        </select>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00010", "시간대") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        <select name=\"u_timezone\" id=\"u_timezone\" >");
		while(timezonelist.next())
		{
			// The timezone whose code is exactly "+09:00" is preselected; when no code matches,
			// the browser selects the first option.
			txt.a("        <option value=\"" + timezonelist.getString("c_code") + "\" " + (timezonelist.equals("c_code", "+09:00") ? " selected='selected' " : "") + ">" + timezonelist.getString("c_text") + "</option>");
		}
		txt.a("        </select>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00058", "보안") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        <select name=\"s_no\" id=\"s_no\" >");
		while(seclist.next())
		{
			// Policy numbers go out encoded; doUserAddSave calls setDecode("s_no") before
			// validating, so the raw number never appears in the page.
			txt.a("        <option value=\"" + ro.toEncode(seclist.getString("s_no")) + "\">" + seclist.getString("s_name") + "</option>");
		}
		txt.a("        </select>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00338", "사용만료일") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		// The expiry date starts at 9999-12-31 and can only be changed through the calendar,
		// because the input is readonly.
		txt.a("        <input type=\"text\" name=\"e_date\" id=\"e_date\" value=\"9999-12-31\" class=\"jskui_calendar_style\" onclick=\"jskfn_calendar_init(this);\" readonly=\"readonly\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00051", "사용제한") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		// New users start unblocked (block_flag N).
		txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_1\" value=\"N\" class=\"jskui_style_radio\" checked=\"checked\" />");
		txt.a("    <label for=\"block_flag_1\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00049", "사용") + "</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_2\" value=\"Y\" class=\"jskui_style_radio\" />");
		txt.a("    <label for=\"block_flag_2\" class=\"jskui_style_radio_label\">" + LangUtils.lang(ro, "JSTARKPLATFORM00050", "제한") + "</label>");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">API User Token</th>");
		txt.a("    <td>");
		// The generated token is editable; maxlength 50 leaves room beyond the 32 characters of
		// the default.
		txt.a("        <input type=\"text\" name=\"api_user_token\" id=\"api_user_token\" value=\"" + api_user_token + "\" style=\"width:100%\" maxlength=\"50\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00353", "사진") + "</th>");
		txt.a("    <td>");
		// The chosen file is posted with the form; doUserAddSave is marked
		// @Upload("platform_user_photo"), the same path name the view screen uses to show photos.
		txt.a("        <input type=\"file\" name=\"photo\" id=\"photo\" value=\"\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00340", "국가") + "</th>");
		txt.a("    <td>");
		txt.a("    <select name=\"country\" id=\"country\" style=\"width:100%\">");
		// The empty first option lets a user be saved with no country; the company select below
		// does the same.
		txt.a("            <option value=\"\"></option>");
		while(countrylist.next())
		{
			txt.a("        <option value=\"" + countrylist.getString("c_code") + "\">" + countrylist.getString("c_text") + "</option>");
		}
		txt.a("    </select>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00341", "회사") + "</th>");
		txt.a("    <td>");
		txt.a("    <select name=\"company\" id=\"company\" style=\"width:100%\">");
		txt.a("            <option value=\"\"></option>");
		while(companylist.next())
		{
			txt.a("        <option value=\"" + companylist.getString("c_code") + "\">" + companylist.getString("c_text") + "</option>");
		}
		txt.a("    </select>");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00059", "부서") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"department\" id=\"department\" value=\"\" maxlength=\"300\" style=\"width:100%\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00060", "직위") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"u_position\" id=\"u_position\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00061", "직책") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"job_position\" id=\"job_position\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00062", "이메일") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"email\" id=\"email\" value=\"\" maxlength=\"300\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00063", "연락처") + "</th>");
		txt.a("    <td class=\"jskui_left\">");
		txt.a("        Tel1:<input type=\"text\" name=\"telephone1\" id=\"telephone1\" value=\"\" maxlength=\"100\" style=\"width:100px\" />");
		txt.a("        Tel2:<input type=\"text\" name=\"telephone2\" id=\"telephone2\" value=\"\" maxlength=\"100\" style=\"width:100px\" />");
		txt.a("        Tel3:<input type=\"text\" name=\"telephone3\" id=\"telephone3\" value=\"\" maxlength=\"100\" style=\"width:100px\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00064", "주소") + "</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"address\" id=\"address\" value=\"\" maxlength=\"500\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\" width=\"120\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "1</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo1\" id=\"memo1\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "2</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo2\" id=\"memo2\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "3</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo3\" id=\"memo3\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "4</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo4\" id=\"memo4\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "5</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo5\" id=\"memo5\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "6</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo6\" id=\"memo6\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "7</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo7\" id=\"memo7\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "8</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo8\" id=\"memo8\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "9</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo9\" id=\"memo9\" value=\"\" maxlength=\"100\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00065", "메모") + "0</th>");
		txt.a("    <td>");
		txt.a("        <input type=\"text\" name=\"memo0\" id=\"memo0\" value=\"\" maxlength=\"30\" style=\"width:100%\" />");
		txt.a("    </td> ");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");
		// Nothing is read back from the request here, so reopening the add page always starts from
		// these defaults.
		this.toPrint(txt);
	}
	
	@Link("/platform/user/user_add_save.do")
	@Control({11, 20, 30})
	@Upload("platform_user_photo")
	public void doUserAddSave() throws Exception 
	{
		// s_no must be decoded before vvUserCheck, because the password policy check inside it
		// looks up the policy by the s_no in ro.
		this.setDecode("s_no");
		// Passing 10 makes vvUserCheck require a password and its confirmation whenever use_pw is
		// Y.
		if(vvUserCheck(10)){
			// Even after validation passes, an s_no that fails isSequence stops the save. In that
			// case nothing is inserted and no message is printed.
			if (ValidCheck.isSequence(ro.getString("s_no")))
			{
				UserService service = UserServiceFactory.getInstance();
				// setUserInsert takes every field it needs from ro, including the decoded s_no.
				service.setUserInsert(ro);
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("parent.parent.jskfn_alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
				// The post came from a hidden frame, so the alert goes two levels up and the
				// form's frame, parent, is sent back to the list. j_param=init is added to the
				// list URL.
				txt.an("parent.location='" + CoreUtils.getContext() + "/platform/user/user_list.do?j_param=init';");
				txt.an("</script>");
				this.toPrint(txt);
			}
		}
	} 

    @Link("/platform/user/user_view.do")
    public void doUserView()throws Exception
    {
        // u_no arrives encoded from the list row, the tab links or a form post, and is decoded in
        // place before DataCheck and the service lookups read it.
        setDecode("u_no");
        // The whole page renders only when the user number exists in zenterel_user. If it does not,
        // nothing is printed for this request.
        if(DataCheck.check(ro, "zenterel_user", "u_no", "u_no")){

        UserService service = UserServiceFactory.getInstance();
        // data is the user's main record, used for id, password settings, policy name, expiry and
        // block flag. user_data is read separately and supplies the photo, organisation, contact
        // and memo fields.
        DData data = service.getUserNo(ro.getString("u_no"));
        // With no tab requested, the basic information tab A is drawn.
        ro.setDefault("j_tab", "A");
        DData user_data = service.getUserInfoNo(ro.getString("u_no"));
        // Group membership is read for the signed-in user's client together with this user's
        // number.
        DList user_group_list = service.getUserGroupListWithTree(ZenteRelUser.getUser().client, ro.getString("u_no"));
        Txt txt = new Txt();

        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("        jskfn_resizable_table_init(\"jskid_resizable_table\",false);");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        txt.a("    function fn_list()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_list.do\");");
        // Going back to the list clears j_page before posting.
        txt.a("        jskfn.getId(\"j_page\").value = \"\";");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_modify()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_modify.do\");");
        txt.a("        jskfn_submit(document.jskform, true);");
        txt.a("    };");
        txt.a("    function fn_tab(j_tab)");
        txt.a("    {");
        // Switching tabs reloads this page by GET with the encoded u_no written into the script
        // and the chosen tab code, so only that tab's block is drawn.
        txt.a("        document.location = jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no="+ro.toEncode(data.getString("u_no"))+"&j_tab=\"+j_tab;");
        txt.a("    };");
        txt.a("    function fn_copy()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_copy_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_delete()");
        txt.a("    {");
        // Delete is split in two: jskfn_confirm on the parent asks first, and only the confirm
        // callback, fn_delete_save, posts the form.
        txt.a("        parent.jskfn_confirm(\""+LangUtils.lang(ro,"JSTARKPLATFORM00045","삭제하시겠습니까?")+"\",fn_delete_save);");
        txt.a("    };");
        txt.a("    function fn_delete_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_delete_save.do\");");
        txt.a("        jskfn_submit(document.jskform); ");
        txt.a("    };");
        txt.a("    function fn_login()");
        txt.a("    {");
        // Posts the form, including the encoded hidden u_no, to user_admin_login_save.do, which
        // signs in as this user.
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_admin_login_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_close()");
        txt.a("    {");
        txt.a("        parent.jskfn_tab_frame_delete_now();");
        txt.a("    };");
        txt.a("    function fn_lang_popup(lang_cd)");
        txt.a("    {");
        // Opens the language editor for this user's name. lang_cd is the encoded u_no, the same
        // key LangUtils.lang uses for the name below.
        txt.a("        jskfn_popup_middle(\"langpop\", jskfn_open_url(\"/platform/language/language_modify.do\")+\"?lang_kind=USER&lang_cd=\"+lang_cd , 500, 400, 1, 0);");
        txt.a("    };");
        txt.a("    function fn_page(page_no)");
        txt.a("    {");
        txt.a("        jskfn.getId(\"j_page\").value = page_no;");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_view.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_search()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_view.do\");");
        txt.a("        jskfn_document(document.jskform);");
        txt.a("    };");
        txt.a("    function fn_control_auth_view(c_no)");
        txt.a("    {");
        txt.a("        var i_screen_with=window.screen.width-100;");
        txt.a("        var i_screen_height=window.screen.height-100;");
        // The control authority popup is sized to the screen minus 100 pixels each way and opens
        // on its tab B.
        txt.a("        jskfn_popup_middle('ControlAuthView',jskfn_open_url(\"/platform/control/control_auth_view.do\")+\"?c_no=\"+c_no+\"&j_tab=B\", i_screen_with, i_screen_height, 0, 0);");
        txt.a("    };");
        txt.a("    function jskfn_resizable_table()");
        txt.a("    {");
        // Redraws the two frames that only tab C creates; calling this on another tab would fail
        // because item_frame and auth_frame do not exist there.
        txt.a("        item_frame.jskfn_resizable_table_draw();");
        txt.a("        auth_frame.jskfn_resizable_table_draw();");
        txt.a("    };");
        txt.a("    function fn_user_group_tree(tr_no, tr_name)");
        txt.a("    {");
        txt.a("        parent.jskfn_tab_new(\"\"+tr_name,jskfn_open_url(\"/platform/tree/tree_list.do\")+\"?tr_no=\"+tr_no);");
        txt.a("    };");
        txt.a("    function fn_user_group_tree_home()");
        txt.a("    {");
        txt.a("        parent.jskfn_tab_new(\"USER_GROUP\",jskfn_open_url(\"/platform/tree/tree_list.do\")+\"?tr_no=TR75E7KO3GNAAAAAAAAIUEUQ3N8K\");");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // j_tab is kept in the form so that fn_search and fn_page, which post this form back to
        // user_view.do, stay on the current tab.
        txt.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+toHtml(ro.getString("j_tab"))+"\" />");
        txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
        // The encoded u_no travels with every post from this page. Modify, copy, delete and admin
        // login each call setDecode("u_no") on it.
        txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.toEncode(data.getString("u_no"))+"\" />");
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro, "JSTARKPLATFORM00086", "User View")+" : "+toHtml(data.getString("u_id"))+"</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        txt.a("<div class=\"jskui_main\">");

        // Each entry pairs a label with a tab code. The codes A, C, I, D and H are the ones the
        // branches below test; tab B is skipped.
        DList tablist = new DList();
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"), "A" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00119","메뉴"), "C" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00229","CONTROL"), "I" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00120","로그"), "D" });
        tablist.add(new String[] { LangUtils.lang(ro,"JSTARKPLATFORM00334","변경정보"), "H" });
        txt.a(HtmlUtils.getTabList(ro, tablist, true));

        txt.a("    <div class=\"jskui_button_bar\">");
        // The ZENTEREL account cannot be logged into as admin, copied or deleted from this screen,
        // so those buttons are left out for that id. Modify stays available.
        if(ro.equals("j_tab", "A"))
        {
            if(ro.equals("j_tab", "A") && !data.equals("u_id", "ZENTEREL"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_login(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00087", "로그인")+"</button>");
                txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            }
            if(!data.equals("u_id", "ZENTEREL"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_copy(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00088", "복사")+"</button>");
                txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            }
        }
        if(ro.equals("j_tab", "A") || ro.equals("j_tab", "I"))
        {
            if(ro.equals("j_tab", "A")){
                txt.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00003", "수정")+"</button>");
                if(ro.equals("j_tab", "A") && !data.equals("u_id", "ZENTEREL"))
                {
                    txt.a("    <button type=\"button\" onclick=\"fn_delete(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00001", "삭제")+"</button>");
                }
            }
            if(ro.equals("j_tab", "I"))
            {
                txt.a("    <button type=\"button\" onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00013", "검색")+"</button>");
            }
            txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
        }
        // The list button is drawn on every tab.
        txt.a("    <button type=\"button\" onclick=\"fn_list(); return false;\">"+LangUtils.lang(ro, "JSTARKPLATFORM00004", "목록")+"</button>");
        txt.a("    <!--input type=\"button\" name=\"button\" value=\""+LangUtils.lang(ro,"JSTARKPLATFORM00035","닫기")+"\" onclick=\"fn_close(); return false;\" /-->");
        txt.a("    </div>");
        if(ro.equals("j_tab", "A"))
        {
            // Set to Y when the password age has passed the policy's change interval. It only adds
            // an expired note to the display; the stored pw_init flag is shown separately.
            String pw_init = "";
            SecurityService sservice = SecurityServiceFactory.getInstance();
            ro.set("u_no",data.getString("u_no"));
            DData sdata = sservice.getSecurityInfoNo(data.getString("u_no"));
            // The age test runs only when the user has a password, the policy's pw_change is not
            // "0", and a last change time is stored. A zero interval means no expiry.
            if(data.equals("use_pw", "Y") && (!sdata.equals("pw_change", "0")) && (!data.nullString("last_pw_change"))) {
                // The first ten characters of the stored time are the yyyy-MM-dd date; reDate then
                // removes the hyphens to get a yyyyMMdd string.
                String lpc = data.getString("last_pw_change").substring(0,10);
                lpc = CoreUtils.reDate(lpc, "-");
                // Adds pw_change days to the last change date. The result and today are compared
                // as yyyyMMdd integers, which order the same way as the dates, so an interval of
                // 90 days marks the password expired from the 91st day.
                String rlpc = DateUtils.getAddDay(lpc,"",sdata.getInt("pw_change"));
                if(CoreUtils.toInt(rlpc) < CoreUtils.toInt(DateUtils.getTime("yyyyMMdd"))){
                    pw_init = "Y";
                }
            }
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_id"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00055","패스워드 만료")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            // Shows the stored pw_init flag as keep or expire; a value other than N or Y leaves
            // the cell empty.
            if(data.equals("pw_init", "N")) {
                txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00056","유지"));
            } else if(data.equals("pw_init", "Y")) {
                txt.a(LangUtils.lang(ro,"JSTARKPLATFORM00057","만료"));
            }
            // The computed expiry note is added independently, so a password can show as keep and
            // still carry the expired note.
            if("Y".equals(pw_init)){
                txt.a("        &nbsp;&nbsp;&nbsp;&nbsp;["+LangUtils.lang(ro,"JSTARKPLATFORM00090","패스워드 만료")+"]");
            }
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
            // The name is translated with u_no as the key and then escaped. The language icon
            // opens fn_lang_popup with the encoded u_no.
            txt.a("        <td class=\"jskui_left\">"+toHtml(LangUtils.lang(ro, data.getString("u_no"), data.getString("u_name")))+" <img src=\""+jcontext+"/web/zenterel/platform/img/menu/jskimg_lang.gif\" style=\"vertical-align:middle;cursor:pointer\" onclick=\"fn_lang_popup('"+ro.toEncode(data.getString("u_no"))+"');\" alt=\"language\" /></td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_text"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00009","언어")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_language"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00010","시간대")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("timezone"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00058","보안")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("u_security"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00338","사용만료일")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+CoreUtils.toDate(data.getString("e_date"), "-"));
            // Despite its name, this variable holds today's date as a yyyyMMdd integer; the stored
            // e_date is read as a number in the same form for comparison.
            int e_date = CoreUtils.toInt(DateUtils.getTime("yyyyMMdd"));
            // Today must be later than the expiry date for the note to show, so on the expiry day
            // itself the account is not yet marked expired.
            if(e_date > data.getInt("e_date")){
                txt.a("        &nbsp;&nbsp;&nbsp;&nbsp;["+LangUtils.lang(ro,"JSTARKPLATFORM00339","사용 만료")+"]");
            }
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00051","사용제한")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+(data.equals("block_flag", "Y") ? LangUtils.lang(ro,"JSTARKPLATFORM00050","제한") : LangUtils.lang(ro,"JSTARKPLATFORM00049","사용"))+"</td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("        <br />");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00091","마지막 로그일 실패일")+"</th>");
            // Both times are shown through toTimezoneType1, like the other timestamps on these
            // screens.
            txt.a("        <td class=\"jskui_left\">"+PlatformUtils.toTimezoneType1(data.getString("fail_time"))+"</td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00092","마지막 패스워드 변경일")+"</th>");
            txt.a("        <td class=\"jskui_left\">"+PlatformUtils.toTimezoneType1(data.getString("last_pw_change"))+"</td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">API User Token</th>");
            // The API token is shown in plain text on the view tab, escaped for HTML.
            txt.a("        <td class=\"jskui_left\">"+toHtml(data.getString("api_user_token"))+"</td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00353","사진")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            // The image element is drawn only when a photo name is stored. The name is escaped
            // before it goes into the image.do query string.
            if(!user_data.nullString("photo")) txt.a("            <img src=\""+jcontext+"/common/image.do?path=platform_user_photo&name="+toHtml(user_data.getString("photo"))+"\" height=\"150\" />");
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00340","국가")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("country_name")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00341","회사")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("company_name")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00059","부서")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("department")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00060","직위")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("u_position")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00061","직책")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("job_position")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00062","이메일")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("email"))+" ");
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00063","연락처")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("telephone1"))+"&nbsp;&nbsp;");
            txt.a("            "+toHtml(user_data.getString("telephone2"))+"&nbsp;&nbsp;");
            txt.a("            "+toHtml(user_data.getString("telephone3"))+"&nbsp;&nbsp;");
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00064","주소")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("address")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\"><a href=\"javascript:fn_user_group_tree_home()\">USER GROUP</a></th>");
            txt.a("        <td class=\"jskui_left\">");
            // One link per group the user belongs to; every link after the first is preceded by a
            // line break.
            while(user_group_list.next())
            {
                if(!user_group_list.isFirst()) txt.a("<br />");
                txt.a("<a href=\"javascript:fn_user_group_tree('"+ro.toEncode(user_group_list.getString("tr_no"))+"','"+toJsString(user_group_list.getString("tr_name"))+"')\">"+toHtml(user_group_list.getString("tr_name"))+"</a>");
            }
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");

            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"1</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo1"))+" ");
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"2</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo2")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"3</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo3")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"4</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo4")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"5</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo5")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"6</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo6")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"7</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo7")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"8</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo8")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"9</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo9")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"0</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(user_data.getString("memo0")));
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
        }
        else if(ro.equals("j_tab", "C"))
        {
            // Authority
            txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("    <table class=\"jskui_layout\" id=\"jskid_resizable_table\">");
            txt.a("    <tr>");
            txt.a("    <td class=\"jskui_width_50\">");
            // The menu tab is made of two frames side by side, the menu list and the menu
            // authority list, both given the encoded u_no and j_param=init.
            txt.a("    <iframe name=\"item_frame\" id=\"item_frame\" src=\""+jcontext+"/platform/auth/auth_menu_list.do?u_no="+ro.toEncode(data.getString("u_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
            txt.a("    </td>");
            txt.a("    <td class=\"jskui_width_50\">");
            txt.a("    <iframe name=\"auth_frame\" id=\"auth_frame\" src=\""+jcontext+"/platform/auth/auth_menu_auth_list.do?u_no="+ro.toEncode(data.getString("u_no"))+"&j_param=init\" frameborder=\"0\" width=\"100%\" height=\"400\" scrolling=\"no\" style=\"margin: 0px;\"></iframe>");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    </div>");
        }
        else if(ro.equals("j_tab", "D"))
        {
            // The log query is keyed by id, so the stored u_id replaces whatever u_id the request
            // held before the service reads ro.
            ro.set("u_id",data.getString("u_id"));
            DList llist = service.getUserLoginLogList(ro);
            // Login Log
            txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","DATE")+"</th>");
            txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00094","IP")+"</th>");
            txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00095","RESULT")+"</th>");
            txt.a("        </tr>");
            while(llist.next())
            {
                txt.a("        <tr>");
                txt.a("        <td>"+PlatformUtils.toTimezoneType1(llist.getString("a_date"))+"</td>");
                txt.a("        <td>"+toHtml(llist.getString("u_ip"))+"</td>");
                txt.a("        <td>");
                    // Known login codes are S success, O outside success, X fail, A admin login,
                    // shown with the admin's id, and P password change.
                    if(llist.equals("user_login", "S")) {
                        txt.a("Success");
                    } else if(llist.equals("user_login", "O")) {
                        txt.a("Outside Success");
                    } else if(llist.equals("user_login", "X")) {
                        txt.a("Fail");
                    } else if(llist.equals("user_login", "A")) {
                        txt.a("Admin Login ["+toHtml(llist.getString("admin_id"))+"]");
                    } else if(llist.equals("user_login", "P")) {
                        txt.a("Password Change");
                    } else {
                        // Every other code, including an empty one, is shown as log-off.
                        txt.a("Log-Off");
                    }
                txt.a("</td>");
                txt.a("        </tr>");
            }
            txt.a("        </table>");
                txt.a("    </div>");
            txt.a("    </div>");
            // Paging links for the log list; they call fn_page, which posts this form back to
            // user_view.do with j_tab still D.
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
        }
        else if(ro.equals("j_tab", "H"))
        {
            // Reads who created and who last changed the record, and when, using the decoded u_no
            // in ro.
            DData changedata = service.getUserChangeInfo(ro);

            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00052","등록일")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+PlatformUtils.toTimezoneType1(changedata.getString("a_date")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00335","등록자")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+toHtml(changedata.getString("a_user"))+" ("+toHtml(changedata.getString("a_name"))+")");
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    <div class=\"jskui_br\"></div>");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00336","수정일")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            "+PlatformUtils.toTimezoneType1(changedata.getString("c_date")));
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00337","수정자")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            // The modifier is shown only when one is stored, so a record never edited shows an
            // empty cell here.
            if(!changedata.nullString("c_user")) {
                txt.a("            "+toHtml(changedata.getString("c_user"))+" ("+toHtml(changedata.getString("c_name"))+")");
            }
            txt.a("        </td> ");
            txt.a("        </tr>");
            txt.a("        </table>");
            txt.a("    </div>");
        }
        else if(ro.equals("j_tab", "I"))
        {
            // The control list is also keyed by id, and reads the optional r_path filter from ro.
            ro.set("u_id",data.getString("u_id"));
            DList llist = service.getUserControlList(ro);
            // Control List
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00205","Path")+"</th>");
            txt.a("    <td>");
            // The path filter is refilled from the request; Enter runs fn_search, which re-posts
            // the form with j_tab still I.
            txt.a("        <input type=\"text\" name=\"r_path\" id=\"r_path\" value=\""+toHtml(ro.getString("r_path"))+"\" style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
                txt.a("    <div class=\"jskui_resizable_table\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_x\" id=\"jskid_resizable_table\">");
            txt.a("        <tr>");
            txt.a("        <th width=\"45\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","순번")+"</th>");
            txt.a("        <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00205","Path")+"</th>");
            txt.a("        <th width=\"70\">"+LangUtils.lang(ro,"JSTARKPLATFORM00048","구분")+"</th>");
            txt.a("        </tr>");
            while(llist.next())
            {
                txt.a("        <tr onclick=\"jskfn_tr_click_one(this);\" onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                txt.a("        <td>"+llist.getCountDesc()+"</td>");
                // Clicking the path opens the authority popup for that control, passing its
                // encoded c_no.
                txt.a("        <td class=\"jskui_left\" onclick=\"fn_control_auth_view('"+ro.toEncode(llist.getString("c_no"))+"'); return false;\" style=\"cursor:pointer\">");
                // Controls with an action name show action!method, or only the action when no
                // method is stored; the others show their URL.
                if(!llist.nullString("c_action")) {
                    txt.a(toHtml(llist.getString("c_action")));
                    if(!llist.nullString("c_domethod")) {
                        txt.a("!"+toHtml(llist.getString("c_domethod")));
                    }
                }else {
                    txt.a(toHtml(llist.getString("c_url")));
                }
                txt.a("        </td>");
                // A use_flag other than Y is shown as restricted.
                txt.a("        <td>"+(llist.equals("use_flag", "Y") ? LangUtils.lang(ro, "JSTARKPLATFORM00049","사용") : LangUtils.lang(ro, "JSTARKPLATFORM00050","제한"))+"</td>");
                txt.a("        </tr>");
            }
            txt.a("        </table>");
            txt.a("    </div>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(llist)+"</div>");
        }
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        // When DataCheck fails, none of the page above is built and this request prints nothing.
        toPrint(txt);
        }
    }

    private static String toJsString(String s)
    {
        if(s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // The explicit ASCII ranges differ from toScript's Character.isLetterOrDigit, so a
            // Hangul name is fully escaped here but kept as-is by toScript.
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /****************************************************************************************************************************
     *
     * USER
     *
     ****************************************************************************************************************************/
    @Link("/platform/user/user_modify.do")
    public void doUserModify()throws Exception
    {
        //////////////////////////////////////////////////////////////////////////////////
        // PARAMETER DECODE
        //////////////////////////////////////////////////////////////////////////////////
        setDecode("u_no");
        
        
        //////////////////////////////////////////////////////////////////////////////////
        // DATA CHECK
        //////////////////////////////////////////////////////////////////////////////////
        if( !DataCheck.check(ro, "zenterel_user", "u_no", "u_no") )return;


        //////////////////////////////////////////////////////////////////////////////////
        // INFO
        //////////////////////////////////////////////////////////////////////////////////
        CodeService cservice=CodeServiceFactory.getInstance();
        // The edit form needs the same option lists as the add form; they are loaded before the
        // user record so each select can mark the stored value.
        DList langlist=cservice.getLangList();
        DList timezonelist=cservice.getTimezoneList();
        
        UserService service=UserServiceFactory.getInstance();
        // Both records are read by the decoded u_no: data for account fields and user_data for the
        // profile, photo and memo fields, matching the view screen.
        DData data=service.getUserNo(ro.getString("u_no"));
        DData user_data=service.getUserInfoNo(ro.getString("u_no"));
        
        SecurityService secservice=SecurityServiceFactory.getInstance();
        DList seclist=secservice.getSecurity();
        
        DList countrylist=cservice.getCountryList();
        DList companylist=cservice.getCompanyList();
        
        
        // A user without a token is offered a newly generated one; it is only stored if this form
        // is saved.
        if(data.nullString("api_user_token") )
        {
            String  api_user_token=UUID.randomUUID().toString().replaceAll("-","");
            data.set("api_user_token", api_user_token);
        }
        

        //////////////////////////////////////////////////////////////////////////////////
        // HTML
        //////////////////////////////////////////////////////////////////////////////////
        Txt txt=new Txt();
        {

            txt.a("<!DOCTYPE html>");
            txt.a("<html lang=\"ko\">");
            txt.a("<head>");
            txt.a(CommonUtils.getHeader(ro));
            txt.a("<script type=\"text/javascript\">");
            txt.a("    window.onload = function()");
            txt.a("    {");
            txt.a("        try{parent.jskfn_offloading();}catch(e){}");
            txt.a("    };");
            txt.a("    window.onerror = function(msg,url,line)");
            txt.a("    {");
            txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
            txt.a("    };");

            txt.a("    function fn_cancel()");
            txt.a("    {");
            // Cancel posts the form, which holds the encoded u_no, back to the view screen, so
            // doUserView can decode it.
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_view.do\");");
            txt.a("        jskfn_document(document.jskform);");
            txt.a("    };");
            txt.a("    function fn_save()");
            txt.a("    {");
            txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_modify_save.do\");");
            txt.a("        jskfn_submit(document.jskform);");
            txt.a("    };");
            // Same enabling and clearing logic as on the add form. Here it starts from the stored
            // use_pw, and the fields are also disabled in the markup below when it is N.
            txt.a("    function fn_use_pw(flag)");
            txt.a("    {");
            txt.a("        if(flag==\"Y\")");
            txt.a("        {");
            txt.a("            jskfn.getId(\"u_pw\").disabled=false;");
            txt.a("            jskfn.getId(\"u_pw_c\").disabled=false;");
            txt.a("            jskfn.getName(\"pw_init\")[0].disabled=false;");
            txt.a("            jskfn.getName(\"pw_init\")[1].disabled=false;");
            txt.a("        }");
            txt.a("        else if(flag==\"N\")");
            txt.a("        {");
            txt.a("            jskfn.getId(\"u_pw\").value=\"\";");
            txt.a("            jskfn.getId(\"u_pw_c\").value=\"\";");
            txt.a("            jskfn.getId(\"u_pw\").disabled=true;");
            txt.a("            jskfn.getId(\"u_pw_c\").disabled=true;");
            txt.a("            jskfn.getName(\"pw_init\")[0].disabled=true;");
            txt.a("            jskfn.getName(\"pw_init\")[1].disabled=true;");
            txt.a("        } ");
            txt.a("    };");
            txt.a("</script>");
            txt.a("</head>");
            txt.a("<body>");
            // multipart/form-data is required for the photo input; doUserModifySave is marked
            // @Upload to take it.
            txt.a("<form name=\"jskform\" method=\"post\" action=\"\" enctype=\"multipart/form-data\" >");
            txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
            txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\""+ro.setUnique()+"\" />");
            // The encoded number is posted back and decoded by doUserModifySave with
            // setDecode("u_no").
            txt.a("<input type=\"hidden\" name=\"u_no\" id=\"u_no\" value=\""+ro.toEncode(data.getString("u_no"))+"\" />");
            // Carries the stored use_pw to the save. vvUserCheck requires a new password only when
            // this is N and the form switches use_pw to Y.
            txt.a("<input type=\"hidden\" name=\"old_use_pw\" id=\"old_use_pw\" value=\""+escapeHtml(data.getString("use_pw"))+"\" />");
            
            txt.a("<div class=\"jskui_header\">");
            txt.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00097","Modify User")+"</div>");
            txt.a("    <div class=\"jskui_header_sub\"></div>");
            txt.a("</div>");
            txt.a("<div class=\"jskui_main\">");
            txt.a("    <div class=\"jskui_button_bar\">");
            txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00005","저장")+"</button>");
            txt.a("    <img src=\""+jcontext+"/web/zenterel/platform/img/jskimg_bar.gif\" alt=\"bar\" />");
            txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00006","취소")+"</button>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            // The stored id is escaped into the value attribute; maxlength here is 300, while the
            // add form allows 30.
            txt.a("    <td><input type=\"text\" name=\"u_id\" id=\"u_id\" value=\""+escapeHtml(data.getString("u_id"))+"\" maxlength=\"300\" style=\"width:100%\" ");
            // The user whose id is ZENTEREL cannot have its id changed on this form, so the field is
            // marked readonly.
            if(data.equals("u_id","ZENTEREL")){txt.a(" readonly=\"readonly\" ");}
            // The readonly attribute is inserted before this closing tag only for the ZENTEREL
            // account.
            txt.a("     /></td>");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00053","패스워드사용")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            // Each radio is checked only when the stored value matches exactly; a stored value
            // that is neither Y nor N leaves both unchecked.
            txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_1\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("use_pw","Y")?" checked=\"checked\" ":"")+" onclick=\"fn_use_pw('Y');\" />");
            txt.a("    <label for=\"use_pw_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"use_pw\" id=\"use_pw_2\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("use_pw","N")?" checked=\"checked\" ":"")+" onclick=\"fn_use_pw('N');\" />");
            txt.a("    <label for=\"use_pw_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00054","미사용")+"</label>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00011","패스워드")+"</th>");
            // The password is never sent back to the page. An empty field on save means no new
            // password, and vvUserCheck accepts that when use_pw was already Y.
            txt.a("    <td><input type=\"password\" name=\"u_pw\" id=\"u_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" ");
            // Drawn disabled when password use is off, matching what fn_use_pw('N') would do, so
            // the empty field is not submitted.
            if(data.equals("use_pw","N")){txt.a(" disabled=\"disabled\" ");}
            txt.a(" /></td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00012","패스워드 확인")+"</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw_c\" id=\"u_pw_c\" value=\"\" maxlength=\"30\" style=\"width:100%\" ");
            if(data.equals("use_pw","N")){txt.a(" disabled=\"disabled\" ");}
            txt.a(" /></td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00055","패스워드 만료")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            // pw_init radios reflect the stored flag; they are left enabled even when use_pw is N,
            // unlike the password inputs.
            txt.a("    <input type=\"radio\" name=\"pw_init\" id=\"pw_init_1\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("pw_init","N")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"pw_init_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00056","유지")+"</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("   <input type=\"radio\" name=\"pw_init\" id=\"pw_init_2\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("pw_init","Y")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"pw_init_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00057","만료")+"</label>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+" <div class=\"jskui_required\" title=\"Required field\"></div></th>");
            txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\""+escapeHtml(data.getString("u_name"))+"\" maxlength=\"300\" style=\"width:100%\" /></td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00041","설명")+"</th>");
            txt.a("    <td><input type=\"text\" name=\"u_text\" id=\"u_text\" value=\""+escapeHtml(data.getString("u_text"))+"\" maxlength=\"500\" style=\"width:100%\" /></td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00009","언어")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        <select name=\"u_lang\" id=\"u_lang\" >");
            while(langlist.next())
            {
            // The language whose code equals the stored u_lang is selected; values and labels are
            // escaped because they go into attributes and text.
            txt.a("        <option value=\""+escapeHtml(langlist.getString("c_code"))+"\" "+(data.equals("u_lang",langlist.getString("c_code"))?" selected ":"")+">"+escapeHtml(langlist.getString("c_text"))+"</option>");
            }
            txt.a("        </select>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00010","시간대")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        <select name=\"u_timezone\" id=\"u_timezone\" >");
            while(timezonelist.next())
            {
            txt.a("        <option value=\""+escapeHtml(timezonelist.getString("c_code"))+"\" "+(data.equals("u_timezone",timezonelist.getString("c_code"))?" selected ":"")+">"+escapeHtml(timezonelist.getString("c_text"))+"</option>");
            }
            txt.a("        </select>");
            txt.a("    </td> ");
            txt.a("    </tr>");

            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00058","보안")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        <select name=\"s_no\" id=\"s_no\" >");
            while(seclist.next())
            {
            // Option values are encoded policy numbers, but the selected test compares the stored
            // s_no with the raw number from the list, before encoding.
            txt.a("        <option value=\""+ro.toEncode(seclist.getString("s_no"))+"\" "+(data.equals("s_no",seclist.getString("s_no"))?" selected ":"")+">"+escapeHtml(seclist.getString("s_name"))+"</option>");
            }
            txt.a("        </select>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00338","사용만료일")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            // The stored expiry date is shown with hyphens by CoreUtils.toDate; the input stays
            // readonly and is changed through the calendar.
            txt.a("        <input type=\"text\" name=\"e_date\" id=\"e_date\" value=\""+CoreUtils.toDate(data.getString("e_date"), "-")+"\" class=\"jskui_calendar_style\" onclick=\"jskfn_calendar_init(this);\" readonly=\"readonly\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00051","사용제한")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_1\" value=\"N\" class=\"jskui_style_radio\" "+(data.equals("block_flag","N")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"block_flag_1\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00049","사용")+"</label>");
            txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            txt.a("    <input type=\"radio\" name=\"block_flag\" id=\"block_flag_2\" value=\"Y\" class=\"jskui_style_radio\" "+(data.equals("block_flag","Y")?" checked=\"checked\" ":"")+" />");
            txt.a("    <label for=\"block_flag_2\" class=\"jskui_style_radio_label\">"+LangUtils.lang(ro,"JSTARKPLATFORM00050","제한")+"</label>");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">API User Token</th>");
            txt.a("    <td>");
            // Shows the stored token, or the one generated above when none was stored.
            txt.a("        <input type=\"text\" name=\"api_user_token\" id=\"api_user_token\" value=\""+escapeHtml(data.getString("api_user_token"))+"\" style=\"width:100%\" maxlength=\"50\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            
            txt.a("    <div class=\"jskui_group\">");
            txt.a("        <table class=\"jskui_table jskui_nostripe_y\">");
            // With a stored photo, the current image and a delete checkbox appear above the file
            // input; without one, only the file input is drawn.
            if(!user_data.nullString("photo"))
            {
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\" rowspan=\"2\">"+LangUtils.lang(ro,"JSTARKPLATFORM00353","사진")+"</th>");
            txt.a("        <td class=\"jskui_left\">");
            txt.a("            <img src=\""+jcontext+"/common/image.do?path=platform_user_photo&name="+escapeHtml(user_data.getString("photo"))+"\" height=\"150\" />");
            // The delete checkbox posts photo_delete=X when ticked; nothing is posted for it when
            // unticked.
            txt.a(" DELETE<input type=\"checkbox\" name=\"photo_delete\" id=\"photo_delete\" value=\"X\" />");
            txt.a("        </td>");
            txt.a("        </tr>");
            txt.a("        <tr>");
            txt.a("        <td>");
            txt.a("        <input type=\"file\" name=\"photo\" id=\"photo\" value=\"\" style=\"width:100%\" />");
            txt.a("        </td> ");
            txt.a("        </tr>");
            }
            else
            {
            txt.a("        <tr>");
            txt.a("        <th width=\"120\" class=\"jskui_left\" rowspan=\"2\">"+LangUtils.lang(ro,"JSTARKPLATFORM00353","사진")+"</th>");
            txt.a("        <td>");
            txt.a("        <input type=\"file\" name=\"photo\" id=\"photo\" value=\"\" style=\"width:100%\" />");
            txt.a("        </td> ");
            txt.a("        </tr>");
            }
            txt.a("        </table>");
            txt.a("    </div>");
            
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00340","국가")+"</th>");
            txt.a("    <td>");
            txt.a("    <select name=\"country\" id=\"country\" style=\"width:100%\">");
            txt.a("            <option value=\"\"></option>");
            while(countrylist.next())
            {
            // The stored country code selects its option; the leading empty option stays selected
            // when no code matches.
            txt.a("        <option value=\""+escapeHtml(countrylist.getString("c_code"))+"\" "+(user_data.getString("country").equals(countrylist.getString("c_code"))?" selected ":"")+">"+escapeHtml(countrylist.getString("c_text"))+"</option>");
            }
            txt.a("    </select>");
            txt.a("    </td>");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00341","회사")+"</th>");
            txt.a("    <td>");
            txt.a("    <select name=\"company\" id=\"company\" style=\"width:100%\">");
            txt.a("            <option value=\"\"></option>");
            while(companylist.next())
            {
            txt.a("        <option value=\""+escapeHtml(companylist.getString("c_code"))+"\" "+(user_data.getString("company").equals(companylist.getString("c_code"))?" selected ":"")+">"+escapeHtml(companylist.getString("c_text"))+"</option>");
            }
            txt.a("    </select>");
            txt.a("    </td>");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00059","부서")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"department\" id=\"department\" value=\""+escapeHtml(user_data.getString("department"))+"\" maxlength=\"300\" style=\"width:100%\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00060","직위")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"u_position\" id=\"u_position\" value=\""+escapeHtml(user_data.getString("u_position"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00061","직책")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"job_position\" id=\"job_position\" value=\""+escapeHtml(user_data.getString("job_position"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00062","이메일")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"email\" id=\"email\" value=\""+escapeHtml(user_data.getString("email"))+"\" maxlength=\"300\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00063","연락처")+"</th>");
            txt.a("    <td class=\"jskui_left\">");
            txt.a("        Tel1:<input type=\"text\" name=\"telephone1\" id=\"telephone1\" value=\""+escapeHtml(user_data.getString("telephone1"))+"\" maxlength=\"100\" style=\"width:100px\" />");
            txt.a("        Tel2:<input type=\"text\" name=\"telephone2\" id=\"telephone2\" value=\""+escapeHtml(user_data.getString("telephone2"))+"\" maxlength=\"100\" style=\"width:100px\" />");
            txt.a("        Tel3:<input type=\"text\" name=\"telephone3\" id=\"telephone3\" value=\""+escapeHtml(user_data.getString("telephone3"))+"\" maxlength=\"100\" style=\"width:100px\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00064","주소")+"</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"address\" id=\"address\" value=\""+escapeHtml(user_data.getString("address"))+"\" maxlength=\"500\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("    <div class=\"jskui_group\">");
            txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"1</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo1\" id=\"memo1\" value=\""+escapeHtml(user_data.getString("memo1"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td>");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"2</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo2\" id=\"memo2\" value=\""+escapeHtml(user_data.getString("memo2"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"3</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo3\" id=\"memo3\" value=\""+escapeHtml(user_data.getString("memo3"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"4</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo4\" id=\"memo4\" value=\""+escapeHtml(user_data.getString("memo4"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"5</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo5\" id=\"memo5\" value=\""+escapeHtml(user_data.getString("memo5"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"6</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo6\" id=\"memo6\" value=\""+escapeHtml(user_data.getString("memo6"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"7</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo7\" id=\"memo7\" value=\""+escapeHtml(user_data.getString("memo7"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"8</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo8\" id=\"memo8\" value=\""+escapeHtml(user_data.getString("memo8"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"9</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo9\" id=\"memo9\" value=\""+escapeHtml(user_data.getString("memo9"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    <tr>");
            txt.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00065","메모")+"0</th>");
            txt.a("    <td>");
            txt.a("        <input type=\"text\" name=\"memo0\" id=\"memo0\" value=\""+escapeHtml(user_data.getString("memo0"))+"\" maxlength=\"100\" style=\"width:100%\" />");
            txt.a("    </td> ");
            txt.a("    </tr>");
            txt.a("    </table>");
            txt.a("    </div>");
            txt.a("</div>");

            txt.a("</form>");
            txt.a("</body>");
            txt.a("</html>");
        }

        //////////////////////////////////////////////////////////////////////////////////
        // PRINT
        //////////////////////////////////////////////////////////////////////////////////
        toPrint(txt);
    }

    /**
     * Escapes the five characters that can end an HTML attribute or start markup: & < > " and '.
     * The & is replaced first in the same pass, so the output is never escaped twice within one
     * call. For example, the value a"b<c becomes a&quot;b&lt;c. A null value is returned as null,
     * which string concatenation then prints as the text "null".
     */
    private static String escapeHtml(String value)
    {
        if(value==null)return value;
        // Capacity is set 16 above the input length because each escaped character grows into an
        // entity of four to six characters.
        StringBuilder sb=new StringBuilder(value.length()+16);
        for(int i=0;i<value.length();i++)
        {
            char c=value.charAt(i);
            switch(c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Link("/platform/user/user_modify_save.do")
    @Control({11, 20, 30})
    @Upload("platform_user_photo")
    public void doUserModifySave() throws Exception
    {
        // Both numbers arrive encoded from the modify form and must be decoded before vvUserCheck
        // reads s_no for the policy and DataCheck tests that the records exist.
        setDecode("u_no");
        setDecode("s_no");
        // && stops at the first false, so the existence checks run only after validation passes. A
        // failed existence check prints nothing and does not call setFailure here.
        if (
                vvUserCheck(20) 
                &&
                (
                        DataCheck.check(ro,"zenterel_user","u_no","u_no")==true 
                        &&
                        DataCheck.check(ro,"zenterel_security","s_no","s_no")==true
                )
            )
        {
            UserService service = UserServiceFactory.getInstance();
            // setUserUpdate takes every field it writes from ro, using the decoded u_no and s_no.
            service.setUserUpdate(ro);
            // Both numbers are encoded again after the update, so the values left in ro are in the
            // same encoded form that user_view.do decodes with setDecode.
            ro.setEncode("u_no");
            ro.setEncode("s_no");
            // Moves the parent frame to the view page and runs the saved alert two frame levels
            // up, where the other alerts of these screens appear.
            toMove(CoreUtils.getContext()+"/platform/user/user_view.do", "", "_parent", "parent.parent.jskfn_alert('"+LangUtils.lang(ro,"JSTARKPLATFORM00021","저장되었습니다.")+"');");
        }
    }

    @Link("/platform/user/user_delete_save.do")
    @Control({11, 30})
    public void doUserDeleteSave() throws Exception
    {
        // The hidden u_no from the view page is decoded before the existence check and the
        // own-account comparison.
        setDecode("u_no");
        if(DataCheck.check(ro,"zenterel_user","u_no","u_no")==true)
        {
            UserBean ub = ZenteRelUser.getUser();
            // The signed-in user's own u_no is compared with the decoded target. A match refuses
            // the delete and sends the parent frame back to the list on page 1.
            if(ub.u_no.equals(ro.getString("u_no"))){
                Txt t = new Txt();
                t.an("<script type=\"text/javascript\">");
                t.an  ("parent.parent.jskfn_alert('"+LangUtils.lang(ro, "JSTARKPLATFORM00098", "본인 계정은 삭제가 불가능합니다.")+"');");
                t.an  ("parent.location='"+CoreUtils.getContext()+"/platform/user/user_list.do?j_page=1';");
                t.an("</script>");
                toPrint(t);
            }else{
                UserService service = UserServiceFactory.getInstance();
                // setUserDelete reads the decoded u_no from ro; the parent frame is then sent to
                // the list with no page number.
                service.setUserDelete(ro);
    
                Txt t = new Txt();
                t.an("<script type=\"text/javascript\">");
                t.an  ("parent.parent.jskfn_alert('"+LangUtils.lang(ro, "JSTARKPLATFORM00085", "삭제되었습니다.")+"');");
                t.an  ("parent.location='"+CoreUtils.getContext()+"/platform/user/user_list.do';");
                t.an("</script>");
                toPrint(t);
            }
        }
    }

    @Link("/platform/user/user_copy_save.do")
    @Control({11, 30})
    public void doUserCopySave() throws Exception
    {
        setDecode("u_no");
        if(DataCheck.check(ro,"zenterel_user","u_no","u_no")==true)
        {
            UserService service = UserServiceFactory.getInstance();
            // A new user number with prefix U is made here and passed as iu_no, while u_no still
            // holds the decoded source record's number.
            String u_no = JKey.getSequence("U");
            ro.set("iu_no",u_no);
            // setUserCopyInsert reads both numbers from ro, the source in u_no and the new record
            // in iu_no.
            service.setUserCopyInsert(ro);

            // The long alert asks for the copy to be edited, and the parent frame is sent to the
            // modify screen with the new number in the URL.
            toPrint("<script>parent.parent.jskfn_alert_long('"+LangUtils.lang(ro,"JSTARKPLATFORM00089","복사되었습니다. 정보를 수정하세요.")+"');parent.location='"+CoreUtils.getContext()+"/platform/user/user_modify.do?u_no="+u_no+"';</script>");
        }
    }

    private boolean vvUserNavigatoerUserCheck(int action_type) throws Exception
    {
        // Validates the signed-in user's own profile save. It checks in order: the new password
        // matches its confirmation, an old password is present when a new one is given, a new one
        // is present when an old one is given, the name is present, and finally the password
        // policy. Password checks apply only when the stored record has use_pw Y.
        boolean validation = false;

        // The session user supplies the id for the policy's contains-id rule; the stored record is
        // read next through service.getUser().
        UserBean user = ZenteRelUser.getUser();
        UserService service = UserServiceFactory.getInstance();
        //기본 사용자를 읽어들인다.
        DData data = service.getUser();

        // The user's stored policy number is copied into ro so vvUserSecurityCheck reads that
        // user's policy rather than any posted s_no.
        ro.set("s_no", data.getString("s_no"));

        // Checked first; when all three password fields are empty they are equal here, the next
        // two branches do not match, and the empty password is later accepted by the policy check.
        if(data.equals("use_pw","Y") && ro.equals("u_pw",ro.getString("u_pw_c")) == false){
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an  ("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00080","신규 패스워드와 신규 패스워드 확인이 일치하지 않습니다.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if (
                data.equals("use_pw","Y")
                &&
                (ro.nullSpace("u_pw")==false || ro.nullSpace("u_pw_c")==false)
                &&
                ro.nullSpace("u_old_pw")==true
            )
        {
            // A new or confirmation password without the current one is refused, because the save
            // must verify the current password before changing it.
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00112","이전 패스워드를 입력하세요.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if (
                data.equals("use_pw","Y")
                &&
                (ro.nullSpace("u_pw")==true || ro.nullSpace("u_pw_c")==true)
                &&
                ro.nullSpace("u_old_pw")==false
            )
        {
            // A current password with an empty new or confirmation field is refused instead of
            // being treated as no change.
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00333","신규 패스워드를 입력하세요.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if (ro.nullSpace("u_name")==true)
        {
            // The name is checked even when the password fields are untouched.
            Txt t = new Txt();
            t.an("<script type=\"text/javascript\">");
            t.an("parent.parent.jskfn_alert_red('"+LangUtils.lang(ro,"JSTARKPLATFORM00081","성명을 입력하세요.")+"');");
            t.an("</script>");
            toPrint(t);
        }else if(vvUserSecurityCheck(user.id,"PLATFORM")==true)
        {
            // Reached only when the policy check passes; on a policy failure that check has
            // already printed its alert and set failure.
            validation = true;
        }

        if(validation == false)
        {
            // Every branch that printed an alert above leaves validation false and is marked
            // failed here.
            setFailure();
        }

        return validation;
    }

    /**
     * Both paths show the signed-in user's own information; no u_no is taken from the request, so
     * only the current session's record is shown.
     */
    @Link({"/platform/userinfo.do", "/platform/user/user_navigator_user_view.do"})
    public void doUserNavigatorUserView() throws Exception
    {
        UserService service = UserServiceFactory.getInstance();
        //기본 사용자를 읽어들인다.
        DData data = service.getUser();

        // Tab A, basic information, is the default; tab B is the menu order.
        ro.setDefault("j_tab","A");

        Txt t = new Txt();
        t.a("<!DOCTYPE html>");
        t.a("<html lang=\"ko\">");
        t.a("<head>");
        t.a(CommonUtils.getHeader(ro));
        
        t.a("<script type=\"text/javascript\">");
        t.a("    window.onload = function()");
        t.a("    {");
        t.a("        try{parent.jskfn_offloading();}catch(e){}");
        t.a("    };");
        t.a("    window.onerror = function(msg,url,line)");
        t.a("    {");
        t.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        t.a("    };");
        
        t.a("    function fn_modify()");
        t.a("    {");
        // Modify goes to the own-profile editor by plain navigation, with no form post.
        t.a("        document.location = jskfn_open_url(\"/platform/user/user_navigator_user_modify.do\");");
        t.a("    };");
        
        t.a("    function fn_tab(j_tab)");
        t.a("    {");
        // Tabs are switched by reloading with only j_tab in the query string.
        t.a("        document.location = jskfn_open_url(\"/platform/user/user_navigator_user_view.do\")+\"?j_tab=\"+j_tab;");
        t.a("    };");
        
        //아래로이동 , 위로이동
        t.a("    function fn_click_mu(seq)");
        t.a("    {");
        // Moving a row up swaps its hidden g_no value with the one before it, then posts the whole
        // list so the save stores the new order. For seq 2, the values at positions 2 and 1 change
        // places.
        t.a("        var g_no = jskfn.getName(\"g_no\");");
        t.a("        var temp = g_no[seq].value;");
        t.a("        g_no[seq].value=g_no[seq-1].value;");
        t.a("        g_no[seq-1].value=temp;");
        t.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_navigator_user_menu_save.do\");");
        t.a("        jskfn_document(document.jskform);");
        t.a("    };");
        t.a("    function fn_click_md(seq)");
        t.a("    {");
        // Moving down swaps with the next position instead; for seq 0, positions 0 and 1 change
        // places.
        t.a("        var g_no = jskfn.getName(\"g_no\");");
        t.a("        var temp = g_no[seq].value;");
        t.a("        g_no[seq].value=g_no[seq+1].value;");
        t.a("        g_no[seq+1].value=temp;");
        t.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_navigator_user_menu_save.do\");");
        t.a("        jskfn_document(document.jskform);");
        t.a("    };");
        
        t.a("</script>");
        t.a("</head>");
        t.a("<body>");
        t.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        t.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // j_tab came from the request, and setDefault above ensures a value, so
        // escapeHtmlAttribute does not get null here.
        t.a("<input type=\"hidden\" name=\"j_tab\" id=\"j_tab\" value=\""+escapeHtmlAttribute(ro.getString("j_tab"))+"\" />");

        t.a("<div class=\"jskui_header\">");
        t.a("    <div class=\"jskui_header_title\">"+LangUtils.lang(ro,"JSTARKPLATFORM00099","UserInfo")+"</div>");
        t.a("    <div class=\"jskui_header_sub\"></div>");
        t.a("</div>");

        t.a("<div class=\"jskui_main\">");

        //네비게이터 불러오기
        NavigatorService naviservice = NavigatorServiceFactory.getInstance();
        // The top-level navigator entries are loaded before the tab strip, because their count
        // decides whether tabs are shown.
        DList toplist = naviservice.getNavigatorTopList();
        // The menu tab is offered only when there is more than one top entry; with one or none,
        // there is nothing to reorder.
        if(toplist.size()>1)
        {
            //탭 리스트만들기
            DList tablist = new DList();
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00117","기본정보"), "A"});
            tablist.add(new String[]{LangUtils.lang(ro,"JSTARKPLATFORM00119","메뉴"),     "B"});
                
            t.a(HtmlUtils.getTabList(ro, tablist, true));
        }

        if(ro.equals("j_tab", "A"))
        {
            t.a("    <div class=\"jskui_button_bar\">");
            t.a("    <button type=\"button\" onclick=\"fn_modify(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00003","수정")+"</button>");
            t.a("    </div>");

            t.a("    <div class=\"jskui_group\">");
            t.a("    <table class=\"jskui_table jskui_nostripe_y\">");
            t.a("    <tr>");
            t.a("    <th width=\"120\" class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
            // The own id, name, language and timezone are written as stored, without the escaping
            // used on the administrator screens.
            t.a("    <td class=\"jskui_left\">"+data.getString("u_id")+"</td>");
            t.a("    </tr>");
    
            t.a("    <tr>");
            t.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
            t.a("    <td class=\"jskui_left\">"+LangUtils.lang(ro,data.getString("u_no"),data.getString("u_name"))+"</td>");
            t.a("    </tr>");
    
            t.a("    <tr>");
            t.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00009","언어")+"</th>");
            t.a("    <td class=\"jskui_left\">"+data.getString("u_language")+"</td>");
            t.a("    </tr>");
    
            t.a("    <tr>");
            t.a("    <th class=\"jskui_left\">"+LangUtils.lang(ro,"JSTARKPLATFORM00010","시간대")+"</th>");
            t.a("    <td class=\"jskui_left\">"+data.getString("timezone")+"</td> ");
            t.a("    </tr>");
    
            t.a("    </table>");
            t.a("    </div>");
        }
        else if(ro.equals("j_tab", "B"))
        {
            // Rewinds the list cursor; both passes below, the hidden inputs and the table rows,
            // need to start from the first entry.
            toplist.init();
            while(toplist.next()){
                // One hidden g_no per entry in list order, so the JS array from
                // jskfn.getName("g_no") has the same positions as the table rows.
                t.a("<input type=\"hidden\" name=\"g_no\" id=\"g_no\" value=\""+ro.toEncode(toplist.getString("g_no"))+"\" />");
            }
            
            t.a("    <div class=\"jskui_group\">");
            t.a("    <table class=\"jskui_table jskui_nostripe_x\">");
            t.a("    <tr>");
            t.a("    <th>"+LangUtils.lang(ro,"JSTARKPLATFORM00040","명칭")+"</th>");
            t.a("    <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00145","위로이동")+"</th>");    
            t.a("    <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00146","아래로이동")+"</th>");
            t.a("    </tr>");
            // Rewinds again because the hidden-input loop above used up the cursor.
            toplist.init();
            while(toplist.next())
            {
                t.a("    <tr onmouseover=\"jskfn_tr_mouseover(this);\" onmouseout=\"jskfn_tr_mouseout(this);\">");
                t.a("    <td class=\"jskui_left\">"+toplist.getString("g_name")+"</td>");
                t.a("    <td>");
                // The first row has nothing above it, so it gets no up button; the last row gets
                // no down button below.
                if(!toplist.isFirst()) 
                {
                    // toplist.i - 1 is used as the row's position in the g_no array, so the first
                    // row is 0. This is the seq that fn_click_mu and fn_click_md swap around.
                    t.a("<button type=\"button\" name=\"MU\" id=\"MU\" onclick=\"fn_click_mu("+(toplist.i - 1)+"); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00145","위로이동")+"</button>");
                }
                t.a("    </td>");
                t.a("    <td>");
                if(!toplist.isLast()) 
                {
                    t.a("<button type=\"button\" name=\"MD\" id=\"MD\" onclick=\"fn_click_md("+(toplist.i - 1)+"); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00146","아래로이동")+"</button>");
                }
                t.a("    </td>");
                t.a("    </tr>");
            }
            t.a("    </table>");
            t.a("    </div>");
        }
        t.a("</form>");
        t.a("</body>");
        t.a("</html>");
        toPrint(t);
    }

    /**
     * Same escaping as escapeHtml: & < > " and ' become entities, and null is returned as null.
     */
    private static String escapeHtmlAttribute(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    @Link({"/platform/user/user_navigator_user_modify.do"})
    public void doUserNavigatorUserModify() throws Exception
    {
        // Only language and timezone options are needed, since this self-service form edits just
        // the name, language, timezone and password.
        CodeService cservice = CodeServiceFactory.getInstance();
        DList langlist = cservice.getLangList();
        DList timezonelist = cservice.getTimezoneList();
        
        UserService service = UserServiceFactory.getInstance();
        // getUser takes no key and reads the signed-in user's record, so this form cannot be
        // pointed at another account.
        DData data = service.getUser();
        
        Txt txt = new Txt();
        txt.a("<!DOCTYPE html>");
        txt.a("<html lang=\"ko\">");
        txt.a("<head>");
        txt.a(CommonUtils.getHeader(ro));
        txt.a("<script type=\"text/javascript\">");
        txt.a("    window.onload = function()");
        txt.a("    {");
        txt.a("        try{parent.jskfn_offloading();}catch(e){}");
        txt.a("    };");
        txt.a("    window.onerror = function(msg,url,line)");
        txt.a("    {");
        txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
        txt.a("    };");
        
        txt.a("    function fn_save()");
        txt.a("    {");
        txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_navigator_user_modify_save.do\");");
        txt.a("        jskfn_submit(document.jskform);");
        txt.a("    };");
        
        txt.a("    function fn_cancel()");
        txt.a("    {");
        // Cancel returns to the own-profile view by its userinfo.do path.
        txt.a("        document.location = jskfn_open_url(\"/platform/userinfo.do\");");
        txt.a("    };");
        txt.a("</script>");
        txt.a("</head>");
        txt.a("<body>");
        txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
        txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
        // Carries a fresh setUnique value with the form, as the administrator forms do.
        txt.a("<input type=\"hidden\" name=\"j_unique\" id=\"j_unique\" value=\"" + ro.setUnique() + "\" />");
        
        txt.a("<div class=\"jskui_header\">");
        txt.a("    <div class=\"jskui_header_title\">" + LangUtils.lang(ro, "JSTARKPLATFORM00100", "UserInfo Modify") + "</div>");
        txt.a("    <div class=\"jskui_header_sub\"></div>");
        txt.a("</div>");
        
        txt.a("<div class=\"jskui_main\">");
        txt.a("    <div class=\"jskui_button_bar\">");
        txt.a("    <button type=\"button\" onclick=\"fn_save(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00005", "저장") + "</button>");
        txt.a("    <button type=\"button\" onclick=\"fn_cancel(); return false;\">" + LangUtils.lang(ro, "JSTARKPLATFORM00006", "취소") + "</button>");
        txt.a("    </div>");
       
        txt.a("    <div class=\"jskui_group\">");
        txt.a("    <table class=\"jskui_table jskui_nostripe_y\">");
        txt.a("    <tr>");
        txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00007", "아이디") + "</th>");
        txt.a("    <td class=\"jskui_left\">" + data.getString("u_id") + "</td>");
        txt.a("    </tr>");
        
        // Password fields are drawn only for users whose record has use_pw Y;
        // vvUserNavigatoerUserCheck applies its password checks under the same condition.
        if(data.equals("use_pw", "Y"))
        {
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00328", "현재 패스워드") + "</th>");
            // autocomplete="off" asks the browser not to fill the current password field; the new
            // and confirmation fields below carry the same attribute.
            txt.a("    <td><input type=\"password\" name=\"u_old_pw\" id=\"u_old_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" autocomplete=\"off\" /></td> ");
            txt.a("    </tr>");
        
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00329", "신규 패스워드") + "</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw\" id=\"u_pw\" value=\"\" maxlength=\"30\" style=\"width:100%\" autocomplete=\"off\" /></td> ");
            txt.a("    </tr>");
            
            txt.a("    <tr>");
            txt.a("    <th width=\"120\" class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00330", "신규 패스워드 확인") + "</th>");
            txt.a("    <td><input type=\"password\" name=\"u_pw_c\" id=\"u_pw_c\" value=\"\" maxlength=\"30\" style=\"width:100%\" autocomplete=\"off\" /></td> ");
            txt.a("    </tr>");
        }
        
        txt.a("    <tr>");
        txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00008", "성명") + " <div class=\"jskui_required\" title=\"Required field\"></div></th>");
        // The stored name goes into the value attribute as stored, without escaping.
        txt.a("    <td><input type=\"text\" name=\"u_name\" id=\"u_name\" value=\"" + data.getString("u_name") + "\" maxlength=\"300\" style=\"width:100%\" /></td>");
        txt.a("    </tr>");

        txt.a("    <tr>");
        txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00009", "언어") + "</th>");        
        txt.a("    <td class=\"jskui_left\">");
        txt.a("        <select name=\"u_lang\" id=\"u_lang\" >");
        while(langlist.next())
        {
            // The stored u_lang selects its option; the timezone select below does the same with
            // u_timezone.
            txt.a("        <option value=\"" + langlist.getString("c_code") + "\" " + (data.equals("u_lang", langlist.getString("c_code")) ? " selected " : "") + ">" + langlist.getString("c_text") + "</option>");
        }
        txt.a("        </select>");
        txt.a("    </td> ");
        txt.a("    </tr>");

        txt.a("    <tr>");
        txt.a("    <th class=\"jskui_left\">" + LangUtils.lang(ro, "JSTARKPLATFORM00010", "시간대") + "</th>");
        txt.a("    <td class=\"jskui_left\">");
        txt.a("        <select name=\"u_timezone\" id=\"u_timezone\" >");
        while(timezonelist.next())
        {
            txt.a("        <option value=\"" + timezonelist.getString("c_code") + "\" " + (data.equals("u_timezone", timezonelist.getString("c_code")) ? " selected " : "") + ">" + timezonelist.getString("c_text") + "</option>");
        }
        txt.a("        </select>");
        txt.a("    </td> ");
        txt.a("    </tr>");
        
        txt.a("    </table>");
        txt.a("    </div>");
        
        txt.a("</div>");
        txt.a("</form>");
        txt.a("</body>");
        txt.a("</html>");
        
        toPrint(txt);
    }
    
    @Link({"/platform/user/user_navigator_user_modify_save.do"})
    @Control({11, 20, 30})
    public void doUserNavigatorUserModifySave() throws Exception
    {
        // Runs the own-profile checks; on failure they have already printed an alert and set
        // failure, and nothing is saved.
        if(vvUserNavigatoerUserCheck(20))
        {
            // Stays true unless a requested password change fails the current-password check,
            // which then blocks the entire save, name and language included.
            boolean pw_change_flag = true;

            // Session values, not posted ones, supply the id for the password check and the u_no
            // for the update.
            UserBean user = ZenteRelUser.getUser();

            UserService service = UserServiceFactory.getInstance();

            // An empty u_pw means no password change; then only the profile fields are saved.
            if(!ro.nullString("u_pw"))
            {
                // 패스워드 변경 요청이면 기존 패스워드로 확인한다.
                ro.set("u_id", user.id);
                // The new password is set aside while u_pw temporarily holds the current password,
                // because getUserLoginCheck reads the id and password from ro.
                String u_pw = ro.getString("u_pw");
                ro.set("u_pw", ro.getString("u_old_pw"));
                ro.set("log_path", "USER");
                // log_path USER is set before the check, so getUserLoginCheck receives it with the
                // other values from ro.
                DData logindata = service.getUserLoginCheck(ro);
                // The new password is put back before the update so that
                // setUserNavigatorUserUpdate reads the new value, not the current one.
                ro.set("u_pw", u_pw);

                // A null or empty login result means the current password did not match; a unique
                // value is issued again with initUnique and a plain alert is shown.
                if(logindata == null || logindata.isNull())
                {
                    pw_change_flag = false;

                    ro.initUnique();
                    Txt txt = new Txt();
                    txt.an("<script type=\"text/javascript\">");
                    txt.an(" alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "'); ");
                    txt.an("</script>");
                    toPrint(txt);
                }
            }

            if(pw_change_flag)
            {
                // u_no is forced to the session user's number so the update can only touch the
                // signed-in account.
                ro.set("u_no", user.u_no);
                service.setUserNavigatorUserUpdate(ro);
            
                // The saved record is read back so the session is refreshed with the new name,
                // language and timezone. The client, IP, number, id, login times and info0 to
                // info9 are taken unchanged from the current session.
                DData udata = service.getUserNavigatorUser();
                ZenteRelSecurity.setZenterelSession
                (
                    ro, 
                    user.client, 
                    ro.getIp(), 
                    user.u_no, 
                    user.id, 
                    udata.getString("u_name"), 
                    udata.getString("u_lang"), 
                    udata.getString("u_timezone"), 
                    user.last, 
                    user.login, 
                    user.info0, 
                    user.info1, 
                    user.info2, 
                    user.info3, 
                    user.info4, 
                    user.info5, 
                    user.info6, 
                    user.info7, 
                    user.info8, 
                    user.info9
                );
            
                Txt txt = new Txt();
                txt.an("<script type=\"text/javascript\">");
                txt.an("alert(\"" + LangUtils.lang(ro, "JSTARKPLATFORM00332", "수정이 완료되었습니다. 화면을 새로고침 합니다.") + "\");");
                // After saving, the top window is sent home, so the whole frame set reloads with
                // the new session values.
                txt.an("top.jskfn_home();");            
                txt.an("</script>");
                toPrint(txt);
            }
        }
    }
    
    @Link({"/platform/user/user_navigator_user_menu_save.do"})
    @Control({11, 30})    
    public void doUserNavigatorUserMenuSave() throws Exception
    {
        // Saves the order posted by the up and down buttons: each posted g_no is decoded, checked
        // to exist, and stored with its position as g_sort.
        UserService service = UserServiceFactory.getInstance();
        
        boolean valid = true; 
        // Every hidden g_no field is collected into a list in posting order, which is the order
        // after the client-side swap.
        DList list = ro.getDList("g_no");
        while(list.next())
        {
            String g_no = list.getString("g_no");
            // Decoding uses the client IP and session id together with the value, the same pair of
            // inputs that come from this request and session.
            g_no = CoreUtils.toDecode(ro.getIp(), ro.getSessionId(), g_no);
            // ro's g_no holds the decoded value so DataCheck can look it up in
            // zenterel_menu_group.
            ro.set("g_no", g_no);

            // 체크
            if(DataCheck.check(ro, "zenterel_menu_group", "g_no", "g_no"))
            {
                // The cursor position becomes the sort value, so the posted order turns directly
                // into g_sort values.
                int g_sort = list.i;
                ro.set("g_no", g_no);
                ro.set("g_sort", g_sort);
                service.setUserNavigatorMenuUpdate(ro);
            }
            else
            {
                // An unknown entry is skipped and clears valid, but entries before and after it in
                // the loop are still updated.
                valid = false;
            }
        }   
        // The view page is drawn again only when every entry was valid; otherwise the response
        // stays empty.
        if(valid){doUserNavigatorUserView();}
    }    
    
    @Link({"/platform/login.do", "/platform/user/user_login.do"})
    @Control(41)
    public void doUserLogin() throws Exception
    {
        // The client from the session and the saved id from the jsk_userid cookie are read before
        // the security session is deleted, so the login page can still show them.
        String client = ro.getSession("jsk_client");
        String userid = ro.getCookie("jsk_userid");
        ZenteRelSecurity.setZenterelSessionDelete(ro);
        
        // 템플릿에서 로그인 파일 가져오기.
        String page = PlatformSecurity.getClientLoginView(ro, client);
        client = ro.getSession("jsk_client"); // 파일에 처리 부분이 있으면 바뀔수도 있다.
        
        // When no login template is found for the client, nothing is rendered.
        if(page != null && !"".equals(page))
        {
            // The template gets the client, the remembered id and the request domain as model
            // values.
            addModel("client", client);
            addModel("userid", userid);
            addModel("domain", ro.getDomain());
            toView(page);
        }
    }
    
    @Link({"/platform/login_save.do", "/platform/user/user_login_save.do"})
    @Control({41, 11, 30})    
    public void doUserLoginSave() throws Exception
    {
        {
            // All login settings come from the "platform" configuration: the delay, the allowed
            // client list and the default client.
            JConfigEx confex = JConfigEx.getInstance("platform");
            long delay = confex.getLong("platform", "login_delay");
            // Every attempt waits login_delay milliseconds before any check, successful or not, so
            // repeated attempts are slowed evenly. A negative configured value makes Thread.sleep
            // throw IllegalArgumentException.
            Thread.sleep(delay);
            ro.setActionMaxTime(10 * 1000); // 로그인은 타임아웃 시간을 10초로 한다.

            // The login runs only with a non-empty id and password and a client found in the
            // configured clients list. When the request has no client, the configured
            // default_client is tested instead.
            if(!ro.nullSpace("u_id") && !ro.nullSpace("u_pw") && confex.getBooleanIn("platform", "clients", ro.getString("client", confex.getString("platform", "default_client"))))
            {
                // 기본 세션값 처리
                PlatformSecurity.initLogin(ro);
                
                UserService service = UserServiceFactory.getInstance();
                // getUserLoginCheck reads the id, password and client from ro. A null or empty
                // result means failure; a filled msg field carries a refusal message key.
                DData logindata = service.getUserLoginCheck(ro);
                // Three outcomes follow: no result gives the generic failure alert, a message
                // gives that message, and an empty message means the credentials were accepted.
                if(logindata != null && !logindata.isNull())
                {
                    // 로그인 처리
                    if(logindata.nullString("msg"))
                    {
                        // 패스워드 체크 옵션
                        SecurityService sservice = SecurityServiceFactory.getInstance();
                        // The policy is looked up by client and id rather than by a decoded s_no,
                        // because no user number is known yet at login.
                        DData sdata = sservice.getSecurityInfoId(logindata.getString("client"), ro.getString("u_id"));
                        // 보안정책 정보 가져오기 - 패스워드 업데이트 주기
                        if(logindata.getBoolean("pwcheck") && !sdata.equals("pw_change", "0") && !logindata.nullString("last_pw_change"))
                        {
                            String lpc = logindata.getString("last_pw_change").substring(0, 10); // 마지막 패스워드 변경일자
                            lpc = CoreUtils.reDate(lpc, "-"); // 하이폰 제거

                            // Adds the policy's pw_change days to the last change date and
                            // compares yyyyMMdd integers. When that date is before today, pw_init
                            // is set on the login result so the branch below forces a password
                            // change.
                            String rlpc = DateUtils.getAddDay(lpc, "", sdata.getInt("pw_change")); 
                            if(CoreUtils.toInt(rlpc) < CoreUtils.toInt(DateUtils.getTime("yyyyMMdd")))
                            {
                                logindata.set("pw_init", "Y");
                            }
                        }
                        
                        // 패스워드 초기화
                        if(logindata.equals("pw_init", "Y"))
                        {
                            // An expired or reset password gets a new session holding only the
                            // client, IP, id and language, with u_no left empty. The browser is
                            // then sent to the password change page instead of the main page.
                            ro.setSessionInvalidate();
                            // 86400 times 90 is 7,776,000, ninety days counted in seconds, for the
                            // client cookie.
                            ro.setCookie("jsk_client", logindata.getString("client"), 86400*90);
                            ro.setSession("jsk_client", logindata.getString("client"));
                            ZenteRelSecurity.setZenterelSession(ro, logindata.getString("client"), ro.getIp(), "", logindata.getString("u_id"), "", logindata.getString("u_lang"), "", "", "", "", "", "", "", "", "", "", "", "", "");
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an(" alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00032", "Password has expired.") + "'); ");
                            txt.an(" top.document.location='" + CoreUtils.getContext() + "/platform/password.do'; ");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                        else
                        {   
                            // setLogin runs before the session is invalidated; the values set
                            // afterwards, the session time, client and security session, are
                            // written after that call.
                            PlatformSecurity.setLogin(ro, logindata.getString("u_id"), logindata.getString("u_no"));
                            ro.setSessionInvalidate();
                            if(ro.equals("save_id", "SAVE"))
                            {
                                // When save_id is SAVE, the id cookie lasts 86400 times 7, seven
                                // days in seconds. Otherwise the same cookie is written with 0,
                                // the setting given when the id is not to be kept.
                                ro.setCookie("jsk_userid", logindata.getString("u_id"), 86400*7);
                            }
                            else
                            {
                                ro.setCookie("jsk_userid", logindata.getString("u_id"), 0);                                
                            }
                            // The configured session_timeout is multiplied by 1000 before being
                            // passed to setSessionTime.
                            ro.setSessionTime(ApplicationMaster.session_timeout * 1000);
                            ro.setCookie("jsk_client", logindata.getString("client"), 86400*90);
                            ro.setSession("jsk_client", logindata.getString("client"));
                            
                            // The full security session stores the client, IP, number, id, name,
                            // language, timezone, last and current login times and u_jco in info0,
                            // with info1 to info9 empty.
                            ZenteRelSecurity.setZenterelSession
                            (
                                ro, 
                                logindata.getString("client"), 
                                ro.getIp(), 
                                logindata.getString("u_no"), 
                                logindata.getString("u_id"), 
                                logindata.getString("u_name"), 
                                logindata.getString("u_lang"), 
                                logindata.getString("u_timezone"), 
                                logindata.getString("last_dt"), 
                                logindata.getString("login_time"), 
                                logindata.getString("u_jco"), 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                "", 
                                ""
                            );
                            Txt txt = new Txt();
                            txt.an("<script type=\"text/javascript\">");
                            txt.an(" top.document.location='" + CoreUtils.getContext() + "/platform/index.do'; ");
                            txt.an("</script>");
                            toPrint(txt);
                        }
                    }
                    else
                    {
                        Txt txt = new Txt();
                        txt.an("<script type=\"text/javascript\">");
                        // The refusal text is the translation of the message key returned by the
                        // login check, with an empty default. jskfn_alert_red on parent is tried
                        // first, and a plain alert is the fallback when there is no parent
                        // handler.
                        txt.an(" try{parent.jskfn_alert_red('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');} ");
                        txt.an(" catch(e){alert('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');} ");
                        txt.an("</script>");
                        toPrint(txt);            
                    }
                }
                else
                {
                    // 실패
                    Txt txt = new Txt();
                    txt.an("<script type=\"text/javascript\">");
                    // The generic authentication failure message is the same whether the id or the
                    // password was wrong.
                    txt.an(" try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');}");
                    txt.an(" catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');} ");
                    txt.an("</script>");
                    toPrint(txt);
                }
            }
            else
            {
                // When the id or password is missing but the client is allowed, this test is false
                // and the response stays empty. Only a disallowed client gets an alert.
                if(!confex.getBooleanIn("platform", "clients", ro.getString("client", confex.getString("platform", "default_client"))))
                {
                    Txt txt = new Txt();
                    txt.an("<script type=\"text/javascript\">");
                    txt.an(" alert('This client is not allowed.'); ");
                    txt.an("</script>");
                    toPrint(txt);            
                }
            }
        }
    }    

	@Link("/platform/user/user_admin_login_save.do")
	@Control({11, 30})
	public void doUserAdminLoginSave() throws Exception {

		// 사용자 정보 확인
		setDecode("u_no");
		// The hidden u_no from the view page is decoded, then must name an existing user before
		// anything else happens.
		if(DataCheck.check(ro, "zenterel_user", "u_no", "u_no"))
		{
			SecurityService sservice = SecurityServiceFactory.getInstance();
			DData sdata = sservice.getSecurityInfoNo(ro.getString("u_no"));
			// A policy with pw_alogin "0" forbids signing in as this user from the admin screen;
			// any other value allows it.
			if(sdata.equals("pw_alogin", "0"))
			{
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("alert('"+LangUtils.lang(ro, "JSTARKPLATFORM00111", "허용되지 않습니다.")+"');");				
				txt.an("</script>");
				toPrint(txt);
			}
			else
			{
				// Login state is reset first, then setUserLogin signs in as the target user by the
				// decoded u_no; no password is involved.
				PlatformSecurity.initLogin(ro);
				
				UserService service = UserServiceFactory.getInstance();	
				DData logindata = service.setUserLogin(ro);
				if(logindata != null && !logindata.isNull())
				{
					// setAdminLogin is used here instead of setLogin, with the target's id and
					// number.
					PlatformSecurity.setAdminLogin(ro, logindata.getString("u_id"), logindata.getString("u_no"));
					
					// Read before the new security session is written, so myuser still holds the
					// administrator's current session and its info0 is carried over.
					UserBean myuser = ZenteRelUser.getUser();					
					// The new session takes the target user's identity and settings, keeps info0
					// from the administrator's session, and leaves info1 to info9 empty.
					ZenteRelSecurity.setZenterelSession(ro, logindata.getString("client"), ro.getIp(), logindata.getString("u_no"), logindata.getString("u_id"), logindata.getString("u_name"), logindata.getString("u_lang"), logindata.getString("u_timezone"), logindata.getString("last_dt"), logindata.getString("login_time"),myuser.info0, "", "", "", "", "", "", "", "", "");	
					
					// 메인 페이지로 이동
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					// The top window is sent to the main page, which then runs under the target
					// user's session.
					txt.an(" top.document.location='" + CoreUtils.getContext() + "/platform/index.do'; ");			
					txt.an("</script>");
					toPrint(txt);
				}
			}
		}		
	}

	@Link({"/platform/logout.do", "/platform/user/user_logout_save.do"})
	@Control(30)
	public void doUserLogoutSave() throws Exception {
		// The order matters: the logout is logged while the user's session still exists, then the
		// security session is deleted, then the HTTP session is invalidated, and last the browser
		// is redirected to the login page.
		PlatformSecurity.initLogin(ro);
		
		UserService service = UserServiceFactory.getInstance();
		DData param0 = new DData();
		// The log entry for this logout is tagged with log_path USER LOGOUT, passed in a separate
		// DData rather than through ro.
		param0.set("log_path", "USER LOGOUT");
		
		// 로그 아웃 로그 남김
		service.setUserLogout(ro, param0);
		
		// 보안 세션 정보 삭제
		ZenteRelSecurity.setZenterelSessionDelete(ro);
		
		// 세션 삭제
		ro.setSessionInvalidate();
		
		// 로그인 화면으로 이동
		toRedirect(CoreUtils.getContext() + "/platform/login.do");
	}
	
	/**
	 * Validates the forced password change form: an id, the old password u_pw, the new password
	 * u_pw_n, the new one different from the old, and the confirmation u_pw_c equal to the new
	 * one. Only then is the password policy applied to the new value. action_type is not read.
	 * Each failing step prints a red alert on parent, or a plain alert when that fails, and the
	 * method returns false after setFailure.
	 */
	public boolean vvUserPasswordCheck(int action_type) throws Exception {		
		boolean validation = false;
		
		// The session user, set up with an empty u_no by the expired-password login, supplies the
		// id used for the policy lookup and the contains-id rule.
		UserBean user = ZenteRelUser.getUser();
		
		if (ro.nullSpace("u_id")) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00077", "아이디를 입력하세요.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00077", "아이디를 입력하세요.") + "');}");		
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (ro.nullSpace("u_pw")) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00112", "이전 패스워드를 입력하세요.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00112", "이전 패스워드를 입력하세요.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (ro.nullSpace("u_pw_n")) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00113", "신규 패스워드를 입력하세요.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00113", "신규 패스워드를 입력하세요.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (ro.equals("u_pw_n", ro.getString("u_pw"))) 
		{
			// A new password equal to the old one is refused before the confirmation and policy
			// checks.
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00114", "신규 패스워드는 이전 패스워드가 동일합니다.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00114", "신규 패스워드는 이전 패스워드가 동일합니다.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else if (!ro.equals("u_pw_n", ro.getString("u_pw_c"))) 
		{
			Txt txt = new Txt();
			txt.an("<script type=\"text/javascript\">");
			txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00115", "신규 패스워드와 신규 패스워드 확인이 일치하지 않습니다.") + "');}");
			txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00115", "신규 패스워드와 신규 패스워드 확인이 일치하지 않습니다.") + "');}");			
			txt.an("</script>");
			toPrint(txt);
		} 
		else 
		{
			// 신규 패스워드로 보안 정책을 검사한 뒤 원래 값으로 되돌림
			String u_pw = ro.getString("u_pw");
			// vvUserSecurityCheck always reads u_pw, so the new password is placed there for the
			// duration of the policy check.
			ro.set("u_pw", ro.getString("u_pw_n"));
			
			// The user's stored policy number is found by the session id and copied into ro,
			// because the policy check looks up s_no there.
			DData duser = UserUtils.getUserId(user.id);
			ro.set("s_no", duser.getString("s_no"));
			
			// 보안 정책 체크
			if(vvUserSecurityCheck(user.id, "PASSWORD"))
			{
				validation = true;	
			}
			
			// u_pw is put back to the old password whether the check passed or not, because
			// doUserPasswordSave then uses u_pw to confirm the old password through
			// getUserLoginCheck.
			ro.set("u_pw", u_pw);
		}
		
		if (!validation) {
			setFailure();
		}
		
		return validation;
	}
	
	/**
	 * Shows the client's password-change template, found from the session client; nothing is
	 * rendered when no template is found.
	 */
	@Link({"/platform/password.do","/platform/user/user_password.do"})
	@Control(41)
	public void doUserPassword() throws Exception {
		String page = PlatformSecurity.getClientPasswordView(ro, ro.getSession("jsk_client"));
		if(page != null && !"".equals(page))
		{
			UserBean user = ZenteRelUser.getUser();			
			// The template gets the client and id from the session, plus a fresh unique value from
			// ro.setUnique() for its form.
			addModel("user_client", user.client);
			addModel("user_id", user.id);
			addModel("unique", ro.setUnique());
			
			toView(page);
		}	
	}
	
	/**
	 * Saves the forced password change: validate, confirm the old password through the login
	 * check, then update.
	 */
	@Link("/platform/user/user_password_save.do")
	@Control({41, 11, 20, 30})
	public void doUserPasswordSave() throws Exception {
		// The validator restores u_pw to the old password before returning, so the login check
		// below tests the old password.
		if(vvUserPasswordCheck(20))
		{
			// Login state is reset before the check, as on the login screen.
			PlatformSecurity.initLogin(ro);
			
			UserService service = UserServiceFactory.getInstance();
			
			// 로그인 체크
			DData logindata = service.getUserLoginCheck(ro);
			// A failed old-password check gets a new unique value before the alert, so the form's
			// next post starts from that new value.
			if(logindata == null || logindata.isNull())
			{
				// 신규 암호 키 생성				
				ro.initUnique();	
				
				Txt txt = new Txt();
				txt.an("<script type=\"text/javascript\">");
				txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');}");
				txt.an("catch(e){alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00027", "사용자 인증이 실패하였습니다.") + "');}");				
				txt.an("</script>");
				toPrint(txt);			
			}
			else
			{
				// An empty msg means the old password was accepted; only then is the new password
				// stored and the top window sent to the main page.
				if(logindata.nullString("msg"))
				{
					// 패스워드 업데이트 함
					service.setUserInitPaswordUpdate(ro);
					
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					txt.an("alert('" + LangUtils.lang(ro, "JSTARKPLATFORM00021", "저장되었습니다.") + "');");
					// The top window, not the posting frame, is moved, so the whole page set
					// reloads after the change.
					txt.an("top.location='" + CoreUtils.getContext() + "/platform/index.do';");		
					txt.an("</script>");
					toPrint(txt);
				}
				else
				{
					// 신규 암호 키 생성
					ro.initUnique();
					
					Txt txt = new Txt();
					txt.an("<script type=\"text/javascript\">");
					txt.an("try{parent.jskfn_alert_red('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');}");
					txt.an("catch(e){alert('" + LangUtils.lang(ro, logindata.getString("msg"), "") + "');}");					
					txt.an("</script>");
					toPrint(txt);
				}
			}
		}		
	}
	
	/**
	 * Records the client's screen size and device type; it prints no response.
	 */
	@Link("/platform/user/user_screen_save.do")
	public void doUserScreenSave() throws Exception {
		// Both dimensions must be positive. A missing or zero value stores nothing and leaves the
		// session value unchanged.
		if (ro.getInt("u_screen_width") > 0 && ro.getInt("u_screen_height") > 0) {
			
			// The device type is derived from the User-Agent header by HtmlUtils.getClientDevice,
			// then stored both on the saved row, as u_screen, and in the session as jsk_screen.
			String agenttype = HtmlUtils.getClientDevice(ro.getRequest().getHeader("user-agent"));
			ro.set("u_screen", agenttype);
			ro.setSession("jsk_screen", agenttype);

			UserService service = UserServiceFactory.getInstance();
			service.setUserScreenInsert(ro);
		}
	}

   /**
     * 사용자 로그인 이력을 확인 합니다. 
     */
	@Link("/platform/user/user_login_history_list.do")
	public void doUserLoginHistoryList() throws Exception {
		
		// Registers this screen's parameter set under the name UserAction.doUserLoginHistoryList;
		// the keys listed next are the page number and the id and name search fields.
		setParamSet("UserAction.doUserLoginHistoryList");
		
		setParam(new String[] {
			"j_page","u_id","u_name"
		});

		UserService service = UserServiceFactory.getInstance();
		
		// The service reads the date range, id, result and path filters and the page from ro.
		DList list = service.getUserLoginLogHistoryList(ro);
		
		Txt txt = new Txt();
		
		txt.a("<!DOCTYPE html>");
		txt.a("<html lang=\"ko\">");
		txt.a("<head>");
		txt.a(CommonUtils.getHeader(ro));
				
		txt.a("<script type=\"text/javascript\">");
		txt.a("    window.onload = function()");
		txt.a("    {");
		txt.a("        try{parent.jskfn_offloading();}catch(e){}");
		// The header row and body rows are two separate tables, jskid_scroll_th and
		// jskid_scroll_td, so the header stays fixed while the body scrolls. The load handler
		// sizes the content frame and the scroll cells to fit.
		txt.a("        jskfn_resizable_table_init(\"jskid_scroll_th\",true);");
		txt.a("        jskfn_frame_resize(\"jskid_content_frame\",-50);"); 	
		txt.a("        jskfn_scroll_td_resize();");
		txt.a("    };");			
		txt.a("    window.onerror = function(msg,url,line)");
		txt.a("    {");
		txt.a("        try{jskfn_error(msg,url,line);}catch(e){}");
		txt.a("    };");		
		// Resizing the window recomputes the content frame height with the same -50 offset.
		txt.a("    window.onresize = function()");
		txt.a("    {");
		txt.a("    \t\tjskfn_frame_resize(\"jskid_content_frame\",-50);");
		txt.a("    };");		
		txt.a("    function fn_page(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = page_no;");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_login_history_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_user_view(u_id,u_no)");
		txt.a("    {");
		// Clicking a user opens a new tab on the user view with the log tab D selected, using the
		// encoded u_no passed by the row.
		txt.a("        parent.jskfn_tab_new(\"\"+u_id,jskfn_open_url(\"/platform/user/user_view.do\")+\"?u_no=\"+u_no+\"&j_tab=D\");");
		txt.a("    };");		
		txt.a("    function fn_search(page_no)");
		txt.a("    {");
		txt.a("        jskfn.getId(\"j_page\").value = \"1\";");
		txt.a("        document.jskform.action = jskfn_open_url(\"/platform/user/user_login_history_list.do\");");
		txt.a("        jskfn_document(document.jskform);");
		txt.a("    };");
		txt.a("    function fn_calendar_clear(flag)");
		txt.a("    {");
		// fn_calendar_clear sets the page-level jskvar_calendar_clear flag to true just before the
		// calendar opens and back to false after, as the date inputs below do.
		txt.a("        jskvar_calendar_clear=flag;");
		txt.a("    };");		
		txt.a("</script>");
		txt.a("</head>");
		txt.a("<body>");
		txt.a("<form name=\"jskform\" method=\"post\" action=\"\">");
		txt.a("<input name=\"jskid_submitblock\" id=\"jskid_submitblock\" style=\"display:none;\" />");
		txt.a("<input type=\"hidden\" name=\"j_param\" id=\"j_param\" value=\"set\" />");
		// The page number is printed from getPage; the search fields follow in the same form so
		// paging keeps them.
		txt.a("<input type=\"hidden\" name=\"j_page\" id=\"j_page\" value=\""+ro.getPage("j_page")+"\" />");
		txt.a("<div class=\"jskui_header\">");
		txt.a("    <div class=\"jskui_header_title\">Login Log</div>");
		txt.a("    <div class=\"jskui_header_sub\"></div>");
		txt.a("</div>");
		txt.a("<div class=\"jskui_main\">");
		txt.a("    <div class=\"jskui_button_bar\">");
		txt.a("    <button type=\"button\" "+
				"onclick=\"fn_search(); return false;\">"+LangUtils.lang(ro,"JSTARKPLATFORM00013","검색")+"</button>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <table class=\"jskui_search jskui_nostripe_y\">");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","날짜")+"</th>");
		txt.a("    <td>");
		// Both date inputs are readonly and changed through the calendar; their initial value is
		// today's date in yyyy-MM-dd form.
		txt.a("<input type=\"text\" name=\"sdt\" id=\"sdt\" value=\""+DateUtils.getTime("yyyy-MM-dd")+"\" "+
				"class=\"jskui_calendar_style\" "+
				"onclick=\"fn_calendar_clear(true);"+
				"jskfn_calendar_init(this);"+
				"fn_calendar_clear(false);\" "+
				"readonly=\"readonly\" />");
		txt.a("~");
		txt.a("<input type=\"text\" name=\"edt\" id=\"edt\" value=\""+DateUtils.getTime("yyyy-MM-dd")+"\" "+
				"class=\"jskui_calendar_style\" "+
				"onclick=\"fn_calendar_clear(true);"+
				"jskfn_calendar_init(this);"+
				"fn_calendar_clear(false);\" "+
				"readonly=\"readonly\" />");
		
			txt.a("    </td>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		// The posted id is refilled escaped; a null becomes "" through escapeHtmlOrEmpty, so the
		// word null never appears.
		txt.a("    <td><input type=\"text\" name=\"u_id\" value=\""+escapeHtmlOrEmpty(ro.getString("u_id"))+"\" "+
				"style=\"width:100%\" onkeydown=\"if(event.keyCode==13)fn_search();\" /></td>");
		txt.a("    </tr>");
		txt.a("    <tr>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00095","RESULT")+"</th>");
		txt.a("    <td>");
		// Each result radio is checked when the posted result equals its value; the empty value
		// means all results.
		txt.a("    <input type=\"radio\" name=\"result\" id=\"result_1\" value=\"\" class=\"jskui_style_radio\" "+
				(ro.equals("result","")?"checked":"")+" />");
		txt.a("    <label for=\"result_1\" class=\"jskui_style_radio_label\">All</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
		txt.a("    <input type=\"radio\" name=\"result\" id=\"result_2\" value=\"Success\" class=\"jskui_style_radio\" "+
				(ro.equals("result","Success")?"checked":"")+" />");
		txt.a("    <label for=\"result_2\" class=\"jskui_style_radio_label\">Success</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"result\" id=\"result_3\" value=\"Fail\" class=\"jskui_style_radio\" "+
				(ro.equals("result","Fail")?"checked":"")+" />");
		txt.a("    <label for=\"result_3\" class=\"jskui_style_radio_label\">Fail</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");		
		txt.a("    </td>");
		txt.a("    <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00354","PATH")+"</th>");
		txt.a("    <td>");
		// The path filter offers all, LOGIN, OPENDATA and SSO, and marks the posted one the same
		// way.
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_1\" value=\"\" class=\"jskui_style_radio\" "+
				(ro.equals("path","")?"checked":"")+" />");
		txt.a("    <label for=\"path_1\" class=\"jskui_style_radio_label\">All</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_2\" value=\"LOGIN\" class=\"jskui_style_radio\" "+
				(ro.equals("path","LOGIN")?"checked":"")+" />");
		txt.a("    <label for=\"path_2\" class=\"jskui_style_radio_label\">LOGIN</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_3\" value=\"OPENDATA\" class=\"jskui_style_radio\" "+
				(ro.equals("path","OPENDATA")?"checked":"")+" />");
		txt.a("    <label for=\"path_3\" class=\"jskui_style_radio_label\">OPENDATA</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");	
		txt.a("    <input type=\"radio\" name=\"path\" id=\"path_4\" value=\"SSO\" class=\"jskui_style_radio\" "+
				(ro.equals("path","SSO")?"checked":"")+" />");
		txt.a("    <label for=\"path_4\" class=\"jskui_style_radio_label\">SSO</label>");
		txt.a("    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");			
		txt.a("    </td>");
		txt.a("    </tr>");
		txt.a("    </table>");
		txt.a("    </div>");
		txt.a("    <div class=\"jskui_group\">");
		txt.a("    <div id=\"jskid_scroll_th_div\" class=\"jskui_scroll_th_div\">");
		txt.a("    <div class=\"jskui_resizable_table\">");
		txt.a("        <table class=\"jskui_scroll jskui_nostripe_y\" id=\"jskid_scroll_th\">");
		txt.a("        <tr>");
		txt.a("        <th width=\"70\">"+LangUtils.lang(ro,"JSTARKPLATFORM00015","No.")+"</th>");
		txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00325","날짜")+"</th>");
		txt.a("        <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00007","아이디")+"</th>");
		txt.a("        <th width=\"120\">"+LangUtils.lang(ro,"JSTARKPLATFORM00008","성명")+"</th>");
		txt.a("        <th width=\"200\">"+LangUtils.lang(ro,"JSTARKPLATFORM00341","회사")+"</th>");
		txt.a("        <th width=\"200\">"+LangUtils.lang(ro,"JSTARKPLATFORM00059","부서")+"</th>");
		txt.a("        <th width=\"150\">"+LangUtils.lang(ro,"JSTARKPLATFORM00094","IP")+"</th>");
		txt.a("        <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00095","RESULT")+"</th>");
		txt.a("        <th width=\"100\">"+LangUtils.lang(ro,"JSTARKPLATFORM00354","PATH")+"</th>");
		txt.a("        <th width=\"800\">"+LangUtils.lang(ro,"JSTARKPLATFORM00318","AGENT")+"</th>");			
		txt.a("        </tr>");
		txt.a("        </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		// Scrolling the body calls jskfn_frame_th_left, so the header table stays aligned with the
		// body horizontally.
		txt.a("    <div id=\"jskid_scroll_td_div\" class=\"jskui_scroll_td_div\" onscroll=\"jskfn_frame_th_left()\">");
		txt.a("        <table id=\"jskid_scroll_td\" class=\"jskui_scroll jskui_nostripe_x\">");

		while(list.next()) {
			
			txt.a("        <tr>");
			txt.a("        <td>"+list.getCountDesc()+"</td>");
			txt.a("        <td>"+PlatformUtils.toTimezoneType1(list.getString("a_date"))+"</td>");
			
			// Rows without a user number, such as attempts with an unknown id, show the id as
			// plain text; only rows with a number get the view link.
			if(list.nullString("u_no")==true) {
				txt.a("        <td>"+escapeHtmlOrEmpty(list.getString("u_id"))+"</td>");
			}
			else {
				// Nested escaping: escapeJs runs first so that quotes and backslashes cannot end
				// the JS string literal, then escapeHtmlOrEmpty runs because the href attribute is
				// HTML-decoded before the script runs. Reversing the order would leave the HTML
				// entities to be decoded into live quotes.
				txt.a("        <td><a href=\"javascript:fn_user_view('"+escapeHtmlOrEmpty(escapeJs(list.getString("u_id")))+"', '"+escapeHtmlOrEmpty(escapeJs(ro.toEncode(list.getString("u_no"))))+"')\">"+escapeHtmlOrEmpty(list.getString("u_id"))+"</a></td>");
			}
			
			// Every value from the log row is escaped with escapeHtmlOrEmpty, so missing fields
			// show as empty cells.
			txt.a("        <td>"+escapeHtmlOrEmpty(list.getString("u_name"))+"</td>");
			
			txt.a("        <td>"+escapeHtmlOrEmpty(list.getString("company"))+"</td>");
			txt.a("        <td>"+escapeHtmlOrEmpty(list.getString("department"))+"</td>");
			
			txt.a("        <td>"+escapeHtmlOrEmpty(list.getString("u_ip"))+"</td>");
			txt.a("        <td>");
			
			// Same code-to-label mapping as the view screen's log tab; any code not listed is
			// shown as log-off.
			if(list.equals("user_login","S")) {
				txt.a("Success");
			}
			else if(list.equals("user_login","O")) {
				txt.a("Outside Success");
			}
			else if(list.equals("user_login","X")) {
				txt.a("Fail");
			}
			else if(list.equals("user_login","A")) {
				txt.a("Admin Login ["+escapeHtmlOrEmpty(list.getString("admin_id"))+"]");
			}
			else if(list.equals("user_login","P")) {
				txt.a("Password Change");
			}
			else {
				txt.a("Log-Off");
			}
			
			txt.a("        </td>");
			// The path and user agent columns show the stored log_path and agent text as written
			// at login.
			txt.a("        <td>"+escapeHtmlOrEmpty(list.getString("log_path"))+"</td>");
			txt.a("        <td class=\"jskui_left\">"+escapeHtmlOrEmpty(list.getString("agent"))+"</td>");
			txt.a("        </tr>");
		}
		
		txt.a("        </table>");
		txt.a("    </div>");
		txt.a("    </div>");
		// The paging links call fn_page, which keeps the current filters because they are part of
		// the same form.
		txt.a("    <div class=\"jskui_group jskui_center\">"+HtmlUtils.getPageList(list)+"</div>");
		txt.a("</div>");
		txt.a("</form>");
		txt.a("</body>");
		txt.a("</html>");

		toPrint(txt);
	}

	/**
	 * Same five entity replacements as toHtml, returning "" for null, so a missing field can be
	 * concatenated without printing the text null.
	 */
	private static String escapeHtmlOrEmpty(String s) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns "" for null, like escapeHtmlOrEmpty, so callers can nest the two without null checks.
	 */
	private static String escapeJs(String s) {
		if(s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			}
			else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
