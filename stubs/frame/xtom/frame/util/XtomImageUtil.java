// Stand-in for the xtom.frame library (not served by any registry): bitmap helpers.
package xtom.frame.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class XtomImageUtil {

	/** A copy of bitmap with its corners rounded by radius (at most half the shorter side). */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		float r = Math.min(radius, Math.min(w, h) / 2f);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * Decodes the picture at path, scales it down to maxWidth, and writes it as a JPEG at quality
	 * (lowered step by step while the file is over targetSize KB) into saveDir.
	 *
	 * @return the path of the written file
	 */
	public static String compressPictureWithSaveDir(String path, int targetSize, int maxWidth,
			int quality, String saveDir, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			throw new IOException("cannot decode " + path);
		if (bitmap.getWidth() > maxWidth)
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
					bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > targetSize * 1024 && quality > 10) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		File dir = new File(saveDir);
		dir.mkdirs();
		File out = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bytes.writeTo(stream);
		} finally {
			stream.close();
		}
		return out.getAbsolutePath();
	}
}
