/*
 * Backs the image grid of GoodsAddActivity: a list of image paths that are either http(s) URLs or
 * local files, plus an "add" cell whenever fewer than four images are chosen. URL images load
 * through the activity's imageWorker, and local files are decoded straight from disk. A delete
 * button is shown only while flag is 1. A delete removes the entry and reports its URL and
 * position back to the activity. Only local files can be dragged: isDraggable guards exchange,
 * which swaps two entries in place. The context must be a GoodsAddActivity, because both image
 * loading and clicks cast it.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.GoodsAddActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 商品图片的格子：已选的图片（网址为服务器上的，其余为本地压缩后的文件），不满4张时最后一格是"添加"。
 * flag为1时列表就是服务器上的图片，可以删除（删掉的网址和空出的位置告诉GoodsAddActivity）；
 * 加入新图片后为0，不再删除，本地图片之间可以长按拖动排序。
 */
public class SendImageAdapter extends HemaAdapter implements View.OnClickListener {
	private static final int MAX = 4;// 最多图片数
	private ArrayList<String> images;
	/**
	 * When flag is 1 the delete buttons are shown; any other value hides them. setFlage changes
	 * it, and the next redraw applies the change.
	 */
	private int flag;

	public SendImageAdapter(Context mContext, View rootView, ArrayList<String> images, int flag) {
		super(mContext);
		this.images = images;
		this.flag = flag;
	}

	public void setFlage(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// With 2 images the grid shows 3 cells, and position 2 is "add". With 4 images it shows 4
		// cells and no "add" cell, because position never reaches images.size().
		return images.size() < MAX ? images.size() + 1 : MAX;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_sendimage, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		TextView add = (TextView) convertView.findViewById(R.id.add);
		TextView delete = (TextView) convertView.findViewById(R.id.delete);
		// Each branch sets the visibility of all the views it uses, because a recycled cell may
		// come from the other branch.
		if (position == images.size()) {// 添加
			imageView.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			add.setVisibility(View.VISIBLE);
			add.setOnClickListener(this);
			return convertView;
		}
		add.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		String path = images.get(position);
		if (isUrl(path)) {
			try {
				((GoodsAddActivity) mContext).imageWorker.loadImage(new XtomImageTask(imageView,
						new URL(path), mContext));
			} catch (MalformedURLException e) {
				// A URL that cannot be parsed shows the default image instead of loading.
				imageView.setImageResource(R.drawable.default_backimg);
			}
		} else {
			// A local path is decoded at full size on the UI thread each time the cell is bound.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		delete.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
		// The delete button's tag is its position, which onClick uses as an index into images.
		delete.setTag(position);
		delete.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		GoodsAddActivity activity = (GoodsAddActivity) mContext;
		if (v.getId() == R.id.add) {
			activity.showImageWay();
			return;
		}
		// Because the delete button's tag was set in the latest getView, this index matches the
		// current list.
		int position = (Integer) v.getTag();
		// The removed path is returned by remove and passed on to the activity, before the index
		// is handed back as a free slot.
		String imgurl = images.remove(position);
		activity.removeimg(imgurl, position);
		// 空出的位置给下一张上传的图片
		activity.addposition(position);
		notifyDataSetChanged();
	}

	/**
	 * 能否长按拖动：只有本地图片
	 */
	public boolean isDraggable(int position) {
		// The "add" cell (position == images.size()) and URL images are never draggable.
		return position < images.size() && !isUrl(images.get(position));
	}

	/**
	 * 拖动时交换两张本地图片，交换了返回true
	 */
	public boolean exchange(int from, int to) {
		if (!isDraggable(from) || !isDraggable(to)) {
			return false;
		}
		// images.set returns the value it replaced, so for [a,b,c] with from 0 and to 2: set(0, c)
		// returns a, then set(2, a) gives [c,b,a].
		images.set(to, images.set(from, images.get(to)));
		notifyDataSetChanged();
		return true;
	}

	private boolean isUrl(String path) {
		return path.startsWith("http://") || path.startsWith("https://");
	}
}
