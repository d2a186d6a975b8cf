/*
 * Backs a list of Forum posts: when the list is null or empty it reports a single row and getView
 * returns the framework's empty view instead. Otherwise each row inflates listitem_blog once,
 * caches its child views in a ViewHolder, and setdata refills them on every bind. Each bind also
 * loads the avatar through the hosting activity's imageWorker, attaches a click that opens
 * LuntanInforActivity with that post, and gives the row's GridView a new GridviewAdapter for the
 * post's images. The Context passed in must be a BaseActivity, because setdata casts it to reach
 * imageWorker.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.LuntanInforActivity;
import com.welvatro.quanzi.model.Forum;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

public class BlogAdapter extends HemaAdapter{
	/**
	 * Stored by reference, so rows read whatever the caller's list holds at bind time.
	 */
	private ArrayList<Forum> goods;
	/**
	 * Replaced on every bind, so it only ever refers to the adapter of the row bound most
	 * recently.
	 */
	private GridviewAdapter gridviewAdapter;
	/**
	 * Not used by this adapter itself; it is passed on to every GridviewAdapter it creates.
	 */
	private View rootView;

	public BlogAdapter(Context mContext,View rootView,ArrayList<Forum> goods) {
		super(mContext);
		this.goods = goods;
		this.rootView=rootView;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// An empty or null list still yields one row so the empty view can be shown: null gives 1,
		// three posts give 3.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows can't be looked up through getItem or getItemId; the click handler reads the Forum
		// from the row's tag instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// Checked before goods.get, which would fail on a null or empty list.
		if (isEmpty()) {
			convertView = getEmptyView(arg2);
		} else {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_blog, null);
				holder = new ViewHolder();
				findview(convertView, holder);
				// Stored under R.id.TAG so it doesn't collide with the Forum that setdata stores
				// under R.id.button on the same view.
				convertView.setTag(R.id.TAG, holder);

			} else {
				holder =(ViewHolder) convertView.getTag(R.id.TAG);
			}
			Forum infor = goods.get(position);
			setdata(infor, holder,convertView);
		}
		return convertView;
	}
	
	private void setdata(Forum infor,ViewHolder holder,View view){
    	try {
			
			// An avatar string that URL can't parse drops to the catch and shows the default
			// drawable instead.
			final URL url = new URL(infor.getAvatar());
			((BaseActivity)mContext).imageWorker.loadImage(new XtomImageTask(
					holder.avatar, url, mContext));
		} catch (MalformedURLException e1) {
			holder.avatar
					.setImageResource(R.drawable.default_backimg);
		}
	    // Applied on every bind, whichever avatar branch ran.
	    holder.avatar.setCornerRadius(100);
		holder.name.setText(infor.getTitle());
		holder.content.setText(infor.getContent());
		holder.nickname.setText(infor.getNickname());
		holder.time.setText(XtomTimeUtil.TransTime(infor.getRegdate(),
				"yyyy-M-d"));
		holder.liulan.setText(infor.getViewcount());
		holder.reply.setText(infor.getReplycount());
		
	    // The listener reads the post back from this tag rather than capturing it, so it sees the
	    // Forum of the row's latest bind.
	    view.setTag(R.id.button, infor);
	    view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Forum infor= (Forum) arg0.getTag(R.id.button);
				Intent it = new Intent(mContext,LuntanInforActivity.class);
				// Passing a Forum as an Intent extra requires the model to be Serializable or
				// Parcelable.
				it.putExtra("infor", infor);
				mContext.startActivity(it);
			}
		});
		// A new adapter per bind makes a recycled row's grid show the current post's images rather
		// than the previous one's.
		gridviewAdapter = new GridviewAdapter(mContext,rootView,infor.getImages());
		holder.gridView.setAdapter(gridviewAdapter);
	}
	/**
	 * Runs only when a row is first inflated; reused rows get their views from the tagged holder.
	 */
	private void findview(View view,ViewHolder holder){
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.content = (TextView) view.findViewById(R.id.content);
		holder.gridView = (GridView) view.findViewById(R.id.gridview);
		holder.avatar = (RoundedImageView) view.findViewById(R.id.imageview1);
		holder.nickname= (TextView) view.findViewById(R.id.nickname);
		holder.time= (TextView) view.findViewById(R.id.time);
		holder.liulan= (TextView) view.findViewById(R.id.liulan);
		holder.reply= (TextView) view.findViewById(R.id.reply);
	}

	/**
	 * Caches one row's child views so findViewById isn't repeated on every bind.
	 */
	private static class ViewHolder {
		TextView name;
		TextView content;
		TextView nickname;
		RoundedImageView avatar;
		TextView time;
		GridView gridView;
		TextView liulan;
		TextView reply;
	}
}
