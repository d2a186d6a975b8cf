// Stand-in for the xtom.frame library (not served by any registry): downloads images on background threads, keeps a small memory cache, and hands each bitmap to its task on the main thread.
package xtom.frame.image.load;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

public class XtomImageWorker {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** the latest task of each view, so a recycled row does not get an older row's image */
	private final Map<ImageView, XtomImageTask> latest = new WeakHashMap<ImageView, XtomImageTask>();

	public XtomImageWorker(Context context) {
	}

	public void loadImage(final XtomImageTask task) {
		latest.put(task.imageView, task);
		task.beforeload();
		final String key = task.url + (task.size == null ? "" : "#" + task.size.width + "x"
				+ task.size.height);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			task.setBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(download(task), task.size);
				} catch (Exception e) {
					bitmap = null;
				}
				if (bitmap != null)
					cache.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (latest.get(task.imageView) != task)
							return;
						latest.remove(task.imageView);
						if (result != null)
							task.setBitmap(result);
						else
							task.failed();
					}
				});
			}
		});
	}

	private static byte[] download(XtomImageTask task) throws Exception {
		URLConnection conn = task.url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Bitmap decode(byte[] data, XtomImageTask.Size size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (size != null && size.width > 0 && size.height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= size.width
					&& options.outHeight / (options.inSampleSize * 2) >= size.height)
				options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
