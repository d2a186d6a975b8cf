/*
 * Shows goods awaiting review in listitem_shenhegood2 rows, each with a live countdown to its
 * deadline and approve and reject buttons, and offers deletion on a long press. Each bind in
 * setdata starts a TimeThread that posts the seconds left once a second to a TimeHandler. The
 * handler writes hours, minutes and seconds into that row's holder on the UI thread. When a
 * countdown passes zero, the thread removes its item from the shared goods list on the UI thread
 * and refreshes the list. Taps call netWorker.checkBlog, and the long-press dialog calls
 * netWorker.goodsRemove for the item stored in the public infor field.
 */
package com.welvatro.quanzi.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

/**
 * The suppressed lint warning concerns the SimpleDateFormat built without a Locale in setdata.
 */
@SuppressLint("SimpleDateFormat")
public class Goods4Adapter extends HemaAdapter implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Shared with the caller. getCount and getView read it, and TimeThread removes items from it
	 * when a countdown ends.
	 */
	private ArrayList<GoodsInfor> goods;
	/**
	 * The context cast once. TimeThread checks isFinishing on it and posts the list change through
	 * runOnUiThread.
	 */
	private BaseActivity mActivity;
	/**
	 * Overwritten by every click and long click. LongItemListener acts on whichever item was
	 * long-pressed last.
	 */
	public GoodsInfor infor;
	public BaseNetWorker netWorker;
	/**
	 * Holds only the most recently started thread; each row's own thread is kept in its holder.
	 */
	private TimeThread timeThread;
	/**
	 * Created on the first long press and reused by later ones.
	 */
	private AlertDialog.Builder builder;

	public Goods4Adapter(Context mContext, ArrayList<GoodsInfor> goods,
			BaseNetWorker netWorker) {
		super(mContext);
		this.goods = goods;
		this.mActivity = (BaseActivity) mContext;
		this.netWorker = netWorker;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		return goods == null || goods.size() == 0 ? 1 : goods.size();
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_shenhegood2, null);
			holder = new ViewHolder();
			findview(convertView, holder);
			convertView.setTag(R.id.TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG);
		}
		GoodsInfor infor = goods.get(position);
		setdata(infor, holder, convertView);
		return convertView;
	}

	private void setdata(GoodsInfor infor, ViewHolder holder, View view) {
		try {
			URL url = new URL(infor.getImgurl());
			((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(
					holder.imageview1, url, mContext));
		} catch (MalformedURLException e) {
			holder.imageview1.setImageResource(R.drawable.default_backimg);
		}
		holder.imageview1.setCornerRadius(5);
		holder.name.setText(infor.getName());
		holder.price.setText("￥" + infor.getPrice());
		// Both choice icons are reset to the unchecked image because a recycled row may still show
		// the previous item's choice.
		holder.no.setImageResource(R.drawable.shenhe_n);
		holder.yes.setImageResource(R.drawable.shenhe_n);
		holder.lno.setEnabled(true);
		holder.lyes.setEnabled(true);
		// 计算距截止时间的剩余毫秒数，并启动倒计时
		String deadline = XtomTimeUtil.TransTime(infor.getDeadline(),
				"yyyy/MM/dd HH:mm:ss");
		// The current time is formatted and parsed back in the same pattern as the deadline, so
		// both Dates have whole-second precision before they are subtracted.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateTime = sdf.format(calendar.getTime());
		Date date = new Date(dateTime);
		Date date2 = new Date(deadline);
		// A deadline 90 minutes ahead gives 5,400,000 ms; a deadline already past gives a negative
		// value.
		long millisLeft = date2.getTime() - date.getTime();
		// A new thread starts on every bind; the countdown the recycled row showed before is stopped
		// so only the bound item's countdown writes to the holder.
		if (holder.timeThread != null)
			holder.timeThread.interrupt();
		// The handler is built here on the UI thread, so its messages run on the main looper and
		// may touch the row's views.
		timeThread = new TimeThread(new TimeHandler(holder, netWorker), millisLeft,
				infor);
		holder.timeThread = timeThread;
		timeThread.start();
		// Each button carries both its item and its holder, so the single adapter-wide onClick can
		// act on the right row.
		holder.lyes.setTag(R.id.button, infor);
		holder.lyes.setTag(R.id.TAG, holder);
		holder.lno.setTag(R.id.button, infor);
		holder.lno.setTag(R.id.TAG, holder);
		holder.lyes.setOnClickListener(this);
		holder.lno.setOnClickListener(this);
		holder.all.setTag(R.id.father, infor);
		holder.all.setOnLongClickListener(this);
	}

	private static class ViewHolder {
		RoundedImageView imageview1;
		TextView name;
		TextView price;
		TextView hour;
		TextView mm;
		TextView ss;

		LinearLayout lyes;
		LinearLayout lno;
		LinearLayout all;
		ImageView yes;
		ImageView no;
		/**
		 * The countdown thread bound to this row, kept so the next bind can interrupt it.
		 */
		Thread timeThread;
	}

	@Override
	public void onClick(View v) {
		infor = (GoodsInfor) v.getTag(R.id.button);
		final ViewHolder holder = (ViewHolder) v.getTag(R.id.TAG);
		QuanziApplication application = QuanziApplication.getInstance();
		final User user = application.getCurrentUser();
		switch (v.getId()) {
		case R.id.lyes:
			// The icon changes at once, before the checkBlog request has any result.
			holder.yes.setImageResource(R.drawable.shenhe_y);
			// 同意审核
			netWorker.checkBlog(user.getToken(), infor.getId(), "1");
			break;
		case R.id.lno:
			holder.no.setImageResource(R.drawable.shenhe_y);
			// 不同意审核
			netWorker.checkBlog(user.getToken(), infor.getId(), "0");
			break;
		default:
			break;
		}
	}

	private void findview(View view, ViewHolder holder) {
		holder.imageview1 = (RoundedImageView) view
				.findViewById(R.id.imageview1);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.price = (TextView) view.findViewById(R.id.price);
		holder.hour = (TextView) view.findViewById(R.id.hour);
		holder.mm = (TextView) view.findViewById(R.id.min);
		holder.ss = (TextView) view.findViewById(R.id.ss);
		holder.lyes = (LinearLayout) view.findViewById(R.id.lyes);
		holder.lno = (LinearLayout) view.findViewById(R.id.lno);
		holder.yes = (ImageView) view.findViewById(R.id.yes);
		holder.no = (ImageView) view.findViewById(R.id.no);
		holder.all = (LinearLayout) view.findViewById(R.id.father);
	}

	@Override
	public boolean onLongClick(View v) {
		infor = (GoodsInfor) v.getTag(R.id.father);
		switch (v.getId()) {
		case R.id.father:
			showLongDialog();
			break;
		default:
			break;
		}
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

	public void showLongDialog() {
		// The listener is attached only when the builder is first made; later calls just show the
		// same builder again.
		if (builder == null) {
			builder = new AlertDialog.Builder(mContext);
			builder.setTitle("确认删除该商品？");
			builder.setItems(R.array.delete, new LongItemListener());
		}
		builder.setTitle("确认删除该商品？");
		builder.show();
	}


	/**
	 * Static, so it holds no adapter reference; it writes only into the one holder it was created
	 * for.
	 */
	private static class TimeHandler extends Handler {
		ViewHolder holder;
		BaseNetWorker netWorker;

		public TimeHandler(ViewHolder holder, BaseNetWorker netWorker) {
			this.holder = holder;
			this.netWorker = netWorker;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// -1 is TimeThread's end signal and changes nothing, so the last tick's 0-second text
			// stays shown.
			case -1:
				break;
			default:
				// msg.what holds whole seconds. For example, 3725 gives 3725/3600 = 1 hour,
				// remainder 125, 125/60 = 2 minutes and 125%60 = 5 seconds.
				int hours = msg.what / 3600;
				int rest = msg.what % 3600;
				int mins = rest / 60;
				int ses = rest % 60;
				holder.hour.setText(hours + "时");
				holder.mm.setText(mins + "分");
				holder.ss.setText(ses + "秒");
				break;
			}
		}
	}

	/**
	 * Not static, so it can reach mActivity, goods and notifyDataSetChanged.
	 */
	private class TimeThread extends Thread {
		private int secondsLeft;
		private TimeHandler timeHandler;
		private GoodsInfor good;

		public TimeThread(TimeHandler timeHandler, long millisLeft, GoodsInfor good) {
			this.timeHandler = timeHandler;
			// Division truncates toward zero: 5,999 ms gives 5 and -500 ms gives 0, which shows
			// one 0 tick. Anything at or below -1000 ms is negative, so the loop is skipped and
			// the item is removed at once.
			this.secondsLeft = (int) (millisLeft / 1000);
			this.good = good;
		}

		@Override
		public void run() {
			// Sends one tick per second from secondsLeft down to 0 inclusive, so 0 is shown before the end
			// signal; stops once the row is bound to another item or the screen is left.
			while (secondsLeft >= 0) {
				if (mActivity.isFinishing())
					return;
				timeHandler.sendEmptyMessage(secondsLeft);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Interrupted by a rebind, the thread returns without the end signal or the
					// removal, so the item stays in the list.
					return;
				}
				secondsLeft--;
			}
			timeHandler.sendEmptyMessage(-1);
			// The shared list the adapter reads is changed on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// remove(Object) drops the first element equal to good; notifyDataSetChanged
					// then redraws, and an emptied list shows the placeholder row.
					goods.remove(good);
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Reads the adapter's infor field when an entry is picked, which is the last long-pressed
	 * item. Only the first entry of R.array.delete sends a request.
	 */
	private class LongItemListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			QuanziApplication application = QuanziApplication.getInstance();
			User user = application.getCurrentUser();
			switch (which) {
			case 0:
				netWorker.goodsRemove(user.getToken(), "0", "3", infor.getId());
				break;

			default:
				break;
			}
		}
	}

}
