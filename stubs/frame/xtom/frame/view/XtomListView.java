// Stand-in for the xtom.frame library (not served by any registry): a ListView that loads its rows' images.
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

public class XtomListView extends ListView {
	private XtomImageWorker imageWorker;

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the image of row position (index tells the images of one row apart). A later task
	 * for the same ImageView replaces an earlier one, so a recycled row shows its own image.
	 */
	public void addTask(int position, int index, XtomImageTask task) {
		if (imageWorker == null)
			imageWorker = new XtomImageWorker(getContext());
		imageWorker.loadImage(task);
	}
}
