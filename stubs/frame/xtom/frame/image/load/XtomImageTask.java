// Stand-in for the xtom.frame library (not served by any registry): one image to load from a URL into an ImageView; subclasses change what is shown before, on success and on failure.
package xtom.frame.image.load;

import java.net.URL;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class XtomImageTask {
	protected ImageView imageView;
	protected URL url;
	protected Size size;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null);
	}

	/** @param size the size the image is shown at (the download is decoded near it), or null */
	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.size = size;
	}

	/** Called on the main thread before the download starts. */
	public void beforeload() {
	}

	/** Called on the main thread with the loaded image. */
	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** Called on the main thread when the image could not be loaded. */
	public void failed() {
	}

	public static class Size {
		final int width;
		final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
