/*
 * Converts yyyyMMddHHmmss timestamps from the server's configured time zone to a user's offset,
 * with wrappers that use the current user's timezone or format the result through DateUtils.
 * toTimezone(u_timezone, datetime) does all the conversion, and the other methods wrap it.
 */
package org.zenterel.platform.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.JConfig;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.utils.DateUtils;

public class PlatformUtils {
	
	/**
	 * TIMEZONE TYPE1(yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss)
	 */
	public static String toTimezoneType1(String datetime) {
		UserBean user = ZenteRelUser.getUser();
		// Uses the timezone of the current logged-in user.
		return DateUtils.getTime("", toTimezone(user.timezone, datetime));
	}
	
	/**
	 * TIMEZONE TYPE2(yyyyMMddHHmmss to yyyy-MM-dd)
	 */
	
	public static String toTimezoneType2(String datetime) 
	{
		UserBean user = ZenteRelUser.getUser();
		return DateUtils.getTime("yyyy-MM-dd", toTimezone(user.timezone, datetime));
	}
	
	/**
	 * TIMEZONE YYYYMMDDHHMMSS
	 */
	public static String toTimezone(String datetime) {
		UserBean user = ZenteRelUser.getUser();
		return toTimezone(user.timezone, datetime);
	}
	
	/**
	 * TIMEZONE TYPE1(yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss)
	 */
	public static String toTimezoneType1(String u_timezone, String datetime) {
		return DateUtils.getTime("", toTimezone(u_timezone, datetime));
	}
	
	/**
	 * TIMEZONE TYPE2(yyyyMMddHHmmss to yyyy-MM-dd)
	 */
	
	public static String toTimezoneType2(String u_timezone,  String datetime) 
	{
		return DateUtils.getTime("yyyy-MM-dd", toTimezone(u_timezone, datetime));
	}
	
	/**
	 * TIMEZONE YYYYMMDDHHMMSS
	 */
	
	public static String toTimezone(String u_timezone,  String datetime) {
		String value = "";
		try
		{
			// Strips '-', ' ' and ':' from longer input, so a 19-character "yyyy-MM-dd HH:mm:ss"
			// value becomes 14 digits; anything beyond 14 digits is dropped.
			if(datetime.length() > 14)
			{
				datetime = datetime.replaceAll("-", "");
				datetime = datetime.replaceAll(" ", "");
				datetime = datetime.replaceAll(":", "");
				datetime = datetime.substring(0,14);
			}
			
			// Input that is not exactly 14 characters at this point returns "".
			if(datetime.length() == 14)
			{
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
				cal.setTime(sdf.parse(datetime));
				
				JConfig conf = JConfig.getInstance();
				
				// Server Timezone 적용
				String timezone = conf.getString("SERVER.timezone");
				// Offsets are read as a sign character and then "HH:MM" from positions 1 to 5, so
				// "+09:00" gives sign "+", hours "09" and minutes "00".
				String s_sign = timezone.substring(0, 1);
				String[] s_hournmin = timezone.substring(1,6).split("[:]");
				
				// Subtracting the server offset brings the time back to UTC; with server "+09:00",
				// 12:00 becomes 03:00.
				cal.add(Calendar.HOUR,CoreUtils.toInt(s_sign+"1")*-1*CoreUtils.toInt(s_hournmin[0]));
				cal.add(Calendar.MINUTE,CoreUtils.toInt(s_sign+"1")*-1*CoreUtils.toInt(s_hournmin[1]));
				
				
				// User Timezone 적용
				String u_sign = u_timezone.substring(0, 1);
				String[] u_hournmin = u_timezone.substring(1,6).split("[:]");
				
				// Adding the user offset to the UTC time: with user "-05:00", 03:00 becomes 22:00
				// on the previous day.
				cal.add(Calendar.HOUR,CoreUtils.toInt(u_sign+"1")*CoreUtils.toInt(u_hournmin[0]));
				cal.add(Calendar.MINUTE,CoreUtils.toInt(u_sign+"1")*CoreUtils.toInt(u_hournmin[1]));
				
				value = sdf.format(cal.getTime());
			}
		}
		catch (Exception e) {}
		
		// Any parse or format error, including a short or null offset, leaves "" as the result.
		return value;
	}


	
	
}
