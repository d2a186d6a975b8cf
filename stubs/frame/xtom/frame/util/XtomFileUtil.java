// Stand-in for the xtom.frame library (not served by any registry): the app's temp folder.
package xtom.frame.util;

import java.io.File;

import android.content.Context;

public class XtomFileUtil {
	/** A folder for temporary files (made when missing), ending with a separator. */
	public static String getTempFileDir(Context context) {
		File base = context.getExternalCacheDir();
		if (base == null)
			base = context.getCacheDir();
		File dir = new File(base, "temp");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
