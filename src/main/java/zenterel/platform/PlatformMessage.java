package zenterel.platform;

/**
 * Fixed platform messages.
 */
public class PlatformMessage {
	/** Shown when a page reported a script error; safe inside a double-quoted JavaScript string. */
	public static String getJavaScriptErrorMessage() {
		// Keep double quotes, backslashes and line breaks out of this text to hold the promise
		// above.
		return "A script error occurred on this page. Please reload it and try again.";
	}
}
