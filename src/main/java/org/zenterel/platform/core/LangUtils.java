/*
 * Resolves translated UI strings for a request, using a static cache that is loaded once from the
 * language service. lang and getLang fill the cache on first use through double-checked locking on
 * a shared lock. lang works out the language and client for the request (from the session, then
 * the user profile, then config and the Accept-Language header), stores them in the session, then
 * looks up the text and falls back to the caller's default.
 */
package org.zenterel.platform.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.JConfigEx;
import org.zenterel.framework.core.JLog;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.hs.ApplicationMaster;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.language.LanguageService;
import org.zenterel.platform.language.LanguageServiceFactory;

public class LangUtils {
	
	/**
	 * Maps each lang_cd to an inner map of lang_type to lang_value; lang looks entries up by
	 * client+"+"+lang_cd, so the stored codes must follow that form to match.
	 */
	protected static ConcurrentHashMap language = null;
	protected static Object lock = new Object();
	
	/**
	 * Returns temp when the cache has no entry, the language has no value, or the value is empty.
	 */
	public static String lang(RequestObject ro, String lang_cd, String temp){
		String str = "";
		if(language == null) {
			synchronized(lock) {
				if(language == null) {
					init();
				}
			}
		}
		
		String lang = "";
		String client = "";
		
		//USER LANGUAGE SEARCH 
		if(ro.nullSession("zenterel_lang") || ro.nullSession("zenterel_client")) {
			UserBean user = ZenteRelUser.getUser();
			// A language on the user profile wins, and in that case Accept-Language is not
			// consulted.
			if(user.lang != null && !"".equals(user.lang)) {
				lang = user.lang;
				client = user.client;
			}
			else { // Default Language (configuration)
				JConfigEx confex = JConfigEx.getInstance("platform");
				lang = confex.getString("platform", "default_language");
				client = confex.getString("platform", "default_client");
				
				String accept_language= "";
				if(ro.getRequest() != null) {
					accept_language = ro.getRequest().getHeader("Accept-Language");
				}
				else if(ApplicationMaster.test_mode){
					accept_language = "EN";
				}
				
				// Keeps the first two letters upper-cased, so "ko-KR,ko;q=0.9" becomes "KO"; that
				// code replaces the default language only if it appears in the configured language
				// list.
				if(accept_language != null && !"".equals(accept_language) && accept_language.length() >= 2) {
					accept_language = accept_language.toUpperCase().substring(0,2);
				}
				
				if(confex.getBooleanIn("platform", "languages", accept_language)) {
					lang = accept_language;
				}
			}
			// Cached in the session so that later calls take the else branch and skip the user and
			// config lookups.
			ro.setSession("zenterel_lang",lang);
			ro.setSession("zenterel_client",client);
		}
		else {
			lang = ro.getSession("zenterel_lang");
			client = ro.getSession("zenterel_client");
		}
		
		if(client != null && lang != null) {
			ConcurrentHashMap hdata = (ConcurrentHashMap) language.get(client+"+"+lang_cd);
			if(hdata != null) {
				str = (String)hdata.get(lang);
			}
		}
		
		if(str == null || "".equals(str)) {
			str = temp;
		}
		
		return str;
	}
	
	/**
	 * Exceptions are swallowed; because the empty map is assigned before loading, a failed load
	 * leaves an empty cache that the lazy checks will not reload.
	 */
	public static void init() {
		try {
			synchronized(lock) {
				String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				language = new ConcurrentHashMap();
				LanguageService service = LanguageServiceFactory.getInstance();
				DList list = service.getLanguageInitList();
				String p_lang_cd = "";
				ConcurrentHashMap hdata = null;
				while(list.next()) {
					// Rows are grouped by consecutive lang_cd, so the list must be sorted by
					// lang_cd; a code that reappears later replaces its earlier group.
					if(list.isFirst()) {
						hdata = new ConcurrentHashMap();
						p_lang_cd = list.getString("lang_cd");
					}
					else if(!p_lang_cd.equals(list.getString("lang_cd"))) {
						language.put(p_lang_cd,hdata);
						p_lang_cd = list.getString("lang_cd");
						hdata = new ConcurrentHashMap();
					}
					hdata.put(list.getString("lang_type"),list.getString("lang_value"));
					// Stores the last group, which has no following row with a different code to
					// trigger the store.
					if(list.isLast()) {
						language.put(p_lang_cd,hdata);
					}
				}
				JLog.sys("∵["+ApplicationMaster.hostname+":"+ApplicationMaster.uid+"] "+timestamp+"ㆍJSTARKPLATFORM LANGUAGE : "+list.size());
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Looks only at the session, then the user profile, then the configured default; it ignores
	 * Accept-Language and writes nothing to the session.
	 */
	public static String getLang(RequestObject ro) {
		if(language == null) {
			synchronized(lock) {
				if(language == null) {
					init();
				}
			}
		}
		
		UserBean user = ZenteRelUser.getUser();
		
		if(!ro.nullSession("zenterel_lang")) { // SESSION LANGUAGE
			return ro.getSession("zenterel_lang");
		}
		else if(user.lang != null && !"".equals(user.lang)) { // USER SET LANGUAGE
			return user.lang;
		}
		else { // Default Language (configuration)
			JConfigEx confex = JConfigEx.getInstance("platform");
			return confex.getString("platform", "default_language");
		}
	}
}
