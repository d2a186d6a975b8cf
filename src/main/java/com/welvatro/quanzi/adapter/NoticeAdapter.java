/*
 * Fills a list of notices, one row each, and turns taps on a row into navigation or server
 * requests. getView reuses rows through a ViewHolder, and setData binds sender, text, time and an
 * unread marker, then makes the adapter the row's click and long-click listener. A tap stores the
 * row's notice in the public notice field, marks it read through saveRead, and opens a screen
 * chosen by its numeric keytype. A long press stores the notice the same way and opens a dialog
 * whose first item sends operation code "3" for it. Both paths read the shared notice field, so
 * the dialog acts on the most recently pressed row.
 */
package com.welvatro.quanzi.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.CardInfoActivity;
import com.welvatro.quanzi.activity.FuwuDetailInforActivity;
import com.welvatro.quanzi.activity.GoodsDetailInforActivity;
import com.welvatro.quanzi.activity.LuntanInforActivity;
import com.welvatro.quanzi.activity.MyOrderDetailIforActivity;
import com.welvatro.quanzi.activity.MyShenheActivity;
import com.welvatro.quanzi.activity.NoticeInfoActivity;
import com.welvatro.quanzi.activity.OrderDetailIforActivity;
import com.welvatro.quanzi.activity.QianzhuangOrderDetailIforActivity;
import com.welvatro.quanzi.activity.ReplyActivity;
import com.welvatro.quanzi.model.Notice;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

public class NoticeAdapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * The notice of the last tapped or long-pressed row; saveRead and the dialog listener read it
	 * from here instead of taking a parameter.
	 */
	public Notice notice;
	private ArrayList<Notice> notices;
	private XtomListView listView;
	private BaseNetWorker netWorker;
	/**
	 * Created on the first long press and reused for every later one.
	 */
	private AlertDialog.Builder builder;
	private User user;

	public NoticeAdapter(BaseActivity mContext, ArrayList<Notice> notices,
			XtomListView listView, BaseNetWorker netWorker, User user) {
		super(mContext);
		this.notices = notices;
		this.listView = listView;
		this.netWorker = netWorker;
		this.user = user;
		
	}

	@Override
	public int getCount() {
		// an empty list still shows one row for the empty view
		int count = notices == null ? 0 : notices.size();
		return count == 0 ? 1 : notices.size();
	}

	public boolean isEmpty() {
		int count = notices == null ? 0 : notices.size();
		return count == 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no notices, the single row that getCount reports becomes the empty view, so
		// notices.get is never reached.
		if (isEmpty())
			return getEmptyView(parent);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_noticelist, null);
			holder = new ViewHolder();

			findView(convertView, holder);
			// The holder is kept under a keyed tag, apart from the plain tag that setData puts on
			// the item view.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Notice notice = notices.get(position);
		setData(position, holder, notice);
		return convertView;
	}

	private void setData(int position, ViewHolder holder, Notice notice) {

		// only reply and forum notices load the sender's avatar
		if (notice.getKeytype().equals("2")
				|| notice.getKeytype().equals("3")) {
			try {
				String path = notice.getAvatar();
				// A malformed avatar path throws MalformedURLException and the row falls back to
				// the default avatar.
				URL url = new URL(path);
				ImageTask task = new ImageTask(holder.avatar, url, mContext,
						null);
				// The load is handed to the list view, keyed by this row's position with index 0,
				// rather than started here.
				listView.addTask(position, 0, task);

			} catch (MalformedURLException e) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
			}
			// Radius 100 applies to both the loaded and the fallback avatar; ImageTask also rounds
			// the loaded bitmap's corners by 15 before showing it.
			holder.avatar.setCornerRadius(100f);
		}
		else {
			// A recycled row may still show another notice's sender avatar.
			holder.avatar.setImageDrawable(null);
			holder.avatar.setCornerRadius(100f);
		}

		holder.nickname.setText(notice.getNickname());
		holder.content.setText(notice.getContent());
		String regdate = notice.getRegdate();
		// The stored regdate is shown in year.month.day hour:minute form.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "yyyy.MM.dd HH:mm"));
		String looktype = notice.getLooktype();
		// looktype "1" marks an unread notice; INVISIBLE rather than GONE keeps the marker's space
		// in the row layout.
		if("1".equals(looktype)){
			holder.count.setVisibility(View.VISIBLE);
		}
		else {
			holder.count.setVisibility(View.INVISIBLE);
		}
		// The notice rides on the item view's tag so the shared click and long-click listeners can
		// tell which row fired.
		holder.view.setTag(notice);
		holder.view.setOnClickListener(this);
		holder.view.setOnLongClickListener(this);
	}

	private void findView(View convertView, ViewHolder holder) {

		holder.avatar = (RoundedImageView) convertView
				.findViewById(R.id.imageview);
		holder.nickname = (TextView) convertView.findViewById(R.id.textview_0);
		holder.count = (ImageView) convertView.findViewById(R.id.textview);
		holder.content = (TextView) convertView.findViewById(R.id.textview_1);
		holder.regdate = (TextView) convertView.findViewById(R.id.textview_2);

		holder.view = convertView.findViewById(R.id.allitem);
	}

	@Override
	public void onClick(View v) {
		// The tapped notice goes into the field first, because saveRead reads it from there.
		notice = (Notice) v.getTag();

		saveRead();
		// keytype must parse as an integer or parseInt throws NumberFormatException; a value with
		// no case, such as 7, opens nothing after the read mark.
		int keytype = Integer.parseInt(notice.getKeytype());
		Intent it;
		switch (keytype) {
		case 1:
			 // Only type 1 passes the whole notice; the other cases pass its keyid, and type 5
			 // passes nothing.
			 it = new Intent(mContext, NoticeInfoActivity.class);
			 it.putExtra("notice", notice);
			 mContext.startActivity(it);
			break;
		case 2:
			it = new Intent(mContext, ReplyActivity.class);
			it.putExtra("id", notice.getKeyid());
			mContext.startActivity(it);
			break;
		case 3:
			it = new Intent(mContext, LuntanInforActivity.class);
			it.putExtra("id", notice.getKeyid());
			mContext.startActivity(it);
			break;

		case 4:
			it = new Intent(mContext, CardInfoActivity.class);
			it.putExtra("id", notice.getKeyid());
			mContext.startActivity(it);
			break;
		case 5:
			it = new Intent(mContext, MyShenheActivity.class);
			mContext.startActivity(it);
			break;
		case 6:
			// Type 6 picks between two detail screens by the notice's typename, which must not be
			// null here.
			if (notice.getTypename().equals("出售") || notice.getTypename().equals("求购")) {
				it = new Intent(mContext, FuwuDetailInforActivity.class);
				it.putExtra("id", notice.getKeyid());
				mContext.startActivity(it);
			}
			else {
				it = new Intent(mContext, GoodsDetailInforActivity.class);
				it.putExtra("id", notice.getKeyid());
				mContext.startActivity(it);
			}
			break;
		case 10:
			// Types 10 and 13 send status "1", types 11 and 12 send "0", each alongside the keyid.
			it = new Intent(mContext, MyOrderDetailIforActivity.class);
			it.putExtra("id", notice.getKeyid());
			it.putExtra("status", "1");
			mContext.startActivity(it);
			break;
		case 11:
			it = new Intent(mContext, OrderDetailIforActivity.class);
			it.putExtra("id", notice.getKeyid());
			it.putExtra("status", "0");
			mContext.startActivity(it);
			break;
		case 12:
			it = new Intent(mContext, QianzhuangOrderDetailIforActivity.class);
			it.putExtra("id", notice.getKeyid());
			it.putExtra("status", "0");
			mContext.startActivity(it);
			break;
		case 13:
			it = new Intent(mContext, QianzhuangOrderDetailIforActivity.class);
			it.putExtra("id", notice.getKeyid());
			it.putExtra("status", "1");
			mContext.startActivity(it);
			break;
		}
	}

	// marks an unread notice as read and lowers the stored unread count
	private void saveRead(){
		// Only a notice with looktype "1" changes the count; for any other value nothing is saved
		// and no request is sent.
		String looktype = notice.getLooktype();
		if("1".equals(looktype)){
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();
			String count = user.getUnread();
			// A count that isNull reports as empty is taken as 0.
			if(isNull(count)){
				count = "0";
			}
			int counts = Integer.parseInt(count);
			// The same decremented value goes to the user object, to the "unread" preference and,
			// with operation "1", to the server; an unread count of "3" becomes "2" in both
			// stores.
			user.setUnread(String.valueOf(counts-1));
			XtomSharedPreferencesUtil.save(mContext, "unread", String.valueOf(counts-1));
			netWorker.noticeSaveoperate(user.getToken(), notice.getId(),notice.getKeytype(),notice.getKeyid(), "1");
		}
	}
	@Override
	public boolean onLongClick(View v) {
		notice = (Notice) v.getTag();
		// setData registers this listener only on allitem, and returning true consumes the long
		// press.
		switch (v.getId()) {
		case R.id.allitem:
			showLongDialog();
			break;
		}
		return true;
	}

	public void showLongDialog() {

		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle(notice.getNickname());
			builder.setItems(R.array.delete, new LongItemListener());
		}
		// The title is set again on every show because the builder outlives the notice it was
		// first built for.
		builder.setTitle(notice.getNickname());
		builder.show();
	}

	private class LongItemListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				QuanziApplication application = QuanziApplication.getInstance();
				User user = application.getCurrentUser();
				// Item 0 sends operation "3" for the notice last long-pressed, using the current
				// user's token from the application.
				netWorker.noticeSaveoperate(user.getToken(), notice.getId(),notice.getKeytype(),notice.getKeyid(), "3");
				break;
			}
		}
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object viewer, Size size) {
			super(imageView, url, viewer, size);
		}

		public void setBitmap(Bitmap bitmap) {
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15.0f);
			super.setBitmap(bitmap);
		}
	}
	private static class ViewHolder {
		private RoundedImageView avatar;
		private TextView nickname;
		private ImageView count;
		private TextView content;
		private TextView regdate;
		private View view;
	}
}
