// Stand-in for the xtom.frame library (not served by any registry): re-formats the server's times.
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class XtomTimeUtil {
	/** The server's time format. */
	private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** Re-formats a server time into pattern; an unparsable time comes back as it was. */
	public static String TransTime(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new SimpleDateFormat(
					SERVER_PATTERN, Locale.getDefault()).parse(time));
		} catch (Exception e) {
			return time;
		}
	}
}
