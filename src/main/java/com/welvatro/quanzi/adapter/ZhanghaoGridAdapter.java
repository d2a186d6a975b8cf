/*
 * Fills grid cells from a list of users, showing each user's avatar and nickname, and recycles
 * cells through a ViewHolder kept under a keyed tag. A null or empty list gives a single cell,
 * drawn by the base class empty view. Avatars load through the hosting BaseActivity's imageWorker,
 * and a default drawable is used when the avatar string is not a valid URL. Tapping a cell reads
 * the user from its tag and opens HisInforActivity with that user's id.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.HisInforActivity;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class ZhanghaoGridAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * The constructor replaces this list with its argument, which may be null; getCount and
	 * isEmpty both handle null.
	 */
	private ArrayList<User> users=new ArrayList<User>();
	/**
	 * The constructor accepts only a BaseActivity, which is why the cast back to BaseActivity in
	 * setData holds.
	 */
	private Context mContext;
	
	
	public ZhanghaoGridAdapter(BaseActivity mContext, ArrayList<User> users) {
		super(mContext);
		this.mContext=mContext;
		this.users=users;
	}

	@Override
	public int getCount() {
		return users==null||users.size()==0?1:users.size();
	}

	@Override
	public boolean isEmpty() {
		return users==null||users.size()==0;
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
		// getCount reports one cell for an empty list; show the empty view there
		if (isEmpty())
			return getEmptyView(parent);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.griditem_zhanghu, null);
			ViewHolder holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		}
		// New and recycled cells both reach this read, so a single path fetches the holder and
		// binds the data.
		ViewHolder holder = (ViewHolder) convertView
				.getTag(R.id.TAG_VIEWHOLDER);
		setData(position, holder);

		return convertView;
	}

	private void setData(int position, ViewHolder holder) {
		User user=users.get(position);
		URL imgUrl = null;
		try {
			// If the avatar string cannot be parsed as a URL, this throws before any load is
			// queued, and the catch shows the default avatar instead.
			imgUrl = new URL(user.getAvatar());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.avatar, imgUrl, mContext));
		} catch (MalformedURLException e) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		// The radius is set on every bind, so recycled cells get it again.
		holder.avatar.setCornerRadius(100);
		holder.nickname.setText(user.getNickname());
		
		// The user is stored under the R.id.TAG key, and onClick must read it back with the same
		// key.
		holder.view.setTag(R.id.TAG, user);
		holder.view.setOnClickListener(this);
	
	}

	private void findView(View view, ViewHolder holder) {
		holder.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
		holder.view=view.findViewById(R.id.allitem);
		holder.nickname =(TextView) view.findViewById(R.id.text1);
	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView nickname;
		View view;
	}

	@Override
	public void onClick(View v) {
		User user=(User) v.getTag(R.id.TAG);
		switch (v.getId()) {
		// Only taps on the allitem container start navigation; clicks from any other id fall
		// through to default and do nothing.
		case R.id.allitem:
			Intent it=new Intent(mContext, HisInforActivity.class);
			// The target activity receives the user's id under the extra key "id".
			it.putExtra("id", user.getId());
			mContext.startActivity(it);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

}
