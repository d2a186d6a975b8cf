/*
 * Lets the current user edit up to three push keywords and a daily push period, then saves them to
 * the server. onCreate builds the hour and minute lists, init fills the views from the user, and
 * setListener wires the 完成 button, which checks the input and calls keywordSet with the key fields
 * and push_start/push_end. The popup built by showTimePop has two wheels that write into a start
 * or end label chosen by flag; its ok button copies those labels into push_start/push_end and the
 * summary text. On server success the submitted values are copied into the user object and the
 * screen closes after one second.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.Time2ListAdapter;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.view.wheelview.OnWheelScrollListener;
import com.welvatro.quanzi.view.wheelview.WheelView;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**关键字设置
 *
 */
public class KeywordSetActivity extends BaseActivity{
	private Button left, right;
	private TextView title;
	/**
	 * Current user from the application; its keywords and push period fill the screen, and the
	 * same object gets the new values after a successful save.
	 */
	private User user;
	private LinearLayout ltime;
	private TextView time;
	private EditText keyword1,keyword2,keyword3;
	/**
	 * Keyword texts captured on each 完成 click; the success callback writes these, not the live
	 * field texts, back to the user.
	 */
	private String key1="",key2="",key3="";
	/**
	 * Period sent to the server; replaced from the user in init and from the popup's ok button,
	 * which stores HH:MM:00.
	 */
	private String push_start="09:00",push_end="17:00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_keywordset);
		super.onCreate(savedInstanceState);
		user=QuanziApplication.getInstance().getCurrentUser();
		// Inserting from 23 down at index 0 leaves times as "00".."23", each index equal to its
		// hour (index 5 holds "05"), so wheel positions and parsed hours can be used
		// interchangeably.
		for (int i = 23; i >=0; i--) {
			if(i<10){
				times.add(0, "0"+String.valueOf(i));
			}else{
				times.add(0, String.valueOf(i));
			}
		}
		// Same for minutes: times2 ends as "00".."59", each index equal to its minute.
		for (int i = 59; i >=0; i--) {
			if(i<10){
				times2.add(0, "0"+String.valueOf(i));
			}else{
				times2.add(0, String.valueOf(i));
			}
		}
		// init reads the views bound in findView, so those must be found before this call.
		init();
	}

	private void init(){
		// Each keyword is copied only when non-null, so a missing one leaves the field's layout
		// text.
		if(user.getKeyword1()!=null){
			keyword1.setText(user.getKeyword1());
		}
		if(user.getKeyword2()!=null){
			keyword2.setText(user.getKeyword2());
		}
		if(user.getKeyword3()!=null){
			keyword3.setText(user.getKeyword3());
		}
		// The period is shown only when a start time is stored, in hours and minutes; it is
		// also what 完成 sends until the popup's ok button sets another.
		if(user.getPush_start()!=null){
			push_start=user.getPush_start();
			push_end=user.getPush_end();
			time.setText(BaseUtil.hourMinute(user.getPush_start())+"~"+BaseUtil.hourMinute(user.getPush_end()));
		}

	}

	/**
	 * 网络访问前被回调的方法
	 *
	 * @param netTask
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only KEYWORD_SET shows progress; the dialog is closed again in callAfterDataBack.
		switch (information) {
			case KEYWORD_SET:
				showProgressDialog("正在保存...");
				break;
			default:
				break;
		}
	}

	/**
	 * 在数据成功返回后，刷新界面前被回调的方法
	 *
	 * @param netTask
	 */
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case KEYWORD_SET:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * 服务器连接成功并且处理成功
	 *
	 * @param netTask
	 * @param baseResult
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			// Copies the values captured at the 完成 click into the user, so reopening the screen
			// shows what was saved; a runnable posted on the title view finishes the activity one
			// second later, leaving the success dialog visible briefly.
			case KEYWORD_SET:
				showTextDialog("设置成功");
				user.setKeyword1(key1);
				user.setKeyword2(key2);
				user.setKeyword3(key3);
				user.setPush_start(push_start);
				user.setPush_end(push_end);
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);
				break;
			default:
				break;
		}
	}

	/**
	 * 服务器器连接成功但是处理失败
	 *
	 * @param netTask
	 * @param baseResult
	 */
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case KEYWORD_SET:
				// Shows the server's message as it is.
				showTextDialog(baseResult.getMsg());
				break;
			default:
				break;
		}
	}

	/**
	 * 网络连接失败后者服务器异常
	 *
	 * @param netTask
	 * @param failedType
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case KEYWORD_SET:
				showTextDialog("保存设置信息失败");
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化控件
	 *
	 */
	@Override
	protected void findView() {
		left=(Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		ltime=(LinearLayout) findViewById(R.id.ltime);
		time=(TextView) findViewById(R.id.time);
		keyword1=(EditText) findViewById(R.id.key1);
		keyword2=(EditText) findViewById(R.id.key2);
		keyword3=(EditText) findViewById(R.id.key3);

	}

	/**
	 * 获取上个界面传递过来的数据
	 *
	 */
	@Override
	protected void getExras() {

	}

	/**
	 * 获取上个界面返回的数据
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            返回码
	 * @param data
	 *            数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 初始化事件监听器
	 *
	 */
	@Override
	protected void setListener() {
		title.setText("关键字设置");
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ltime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTimePop();
			}
		});
		right.setText("完成");
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Keys are read before the checks, so key1..key3 hold the last clicked texts even
				// when no request is sent.
				String t=time.getText().toString();
				key1=keyword1.getText().toString();
				key2=keyword2.getText().toString();
				key3=keyword3.getText().toString();
				// Checks run in order: an empty period text first, then all three keywords empty;
				// one non-empty keyword is enough.
				if(isNull(t)){
					XtomToastUtil.showShortToast(mContext, "请设置推送时段");
				} else if(isNull(key1)&&isNull(key2)&&isNull(key3)){
					XtomToastUtil.showShortToast(mContext, "请设置关键字");
				} else {
					// This sends the push_start/push_end fields, not the time text; they keep the
					// stored period until the popup's ok button sets them.
					getNetWorker().keywordSet(user.getToken(), key1, key2, key3,push_start,push_end);
				}
			}
		});
	}

	/*********************************time选择****************************************/

	private PopupWindow timePop;

	/**
	 * Hour and minute wheels, backed by times and times2.
	 */
	private WheelView ListView1, ListView2;
	private TextView time1, time2, ok;
	private ViewGroup timeViewGroup;
	private ImageView all;

	private ArrayList<String> times = new ArrayList<String>();
	private ArrayList<String> times2 = new ArrayList<String>();

	private void showTimePop() {
		// Each call discards the old popup and inflates a new one, so views and listeners are
		// rebuilt, while the flag, hour and minute fields carry over between openings.
		if (timePop != null) {
			timePop.dismiss();
		}
		timePop = new PopupWindow(mContext);
		timePop.setWidth(LayoutParams.MATCH_PARENT);
		timePop.setHeight(LayoutParams.MATCH_PARENT);
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_time2, null);
		all = (ImageView) timeViewGroup.findViewById(R.id.ll);
		ListView1 = (WheelView) timeViewGroup.findViewById(R.id.listview1);
		ListView2 = (WheelView) timeViewGroup.findViewById(R.id.listview2);
		time1 = (TextView) timeViewGroup.findViewById(R.id.time1);
		time2 = (TextView) timeViewGroup.findViewById(R.id.time2);
		ok = (TextView) timeViewGroup.findViewById(R.id.ok);
		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);
		String savedStart=user.getPush_start();
		String savedEnd=user.getPush_end();
		int hh1=9,mm1=0;
		int hh2=17,mm2=0;
		// Stored times are split on colons and need numeric hours and minutes first; "08:30:00"
		// gives hh1 8 and mm1 30, and with no stored value the wheels start at 9 and 0.
		if(!isNull(savedStart)){
			String[] s=savedStart.split(":");
			hh1=Integer.parseInt(s[0]);
			mm1=Integer.parseInt(s[1]);
		}
		if(!isNull(savedEnd)){
			String[] s=savedEnd.split(":");
			hh2=Integer.parseInt(s[0]);
			mm2=Integer.parseInt(s[1]);
		}
		// Both wheels open on the start time, matching the start label that scrolls edit when flag
		// is 0.
		ListView1.setVisibleItems(4);
		ListView1.setViewAdapter(new Time2ListAdapter(mContext, times));
		ListView1.setCurrentItem(hh1);
		ListView2.setVisibleItems(4);
		ListView2.setViewAdapter(new Time2ListAdapter(mContext, times2));
		ListView2.setCurrentItem(mm1);
		time1.setText(BaseUtil.hourMinute(user.getPush_start()));
		time2.setText(BaseUtil.hourMinute(user.getPush_end()));
		// Seeding hour and minute from the start time keeps the hour when only the minute wheel is
		// scrolled, and the minute when only the hour wheel is scrolled.
		if (!isNull(time1.getText().toString())) {
			String[] s = time1.getText().toString().split(":");
			hour=s[0];
			minute=s[1];
		}
		ListView1.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The wheel index is the hour, padded to two digits (7 becomes "07"), then joined
				// with the last minute into the label flag selects: 0 for start, 1 for end.
				int h = wheel.getCurrentItem();
				if (h < 10) {
					hour = "0" + h;
				} else {
					hour = String.valueOf(h);
				}
				if (flag == 0) {
					time1.setText(hour + ":" + minute);
				}
				if (flag == 1) {
					time2.setText(hour + ":" + minute);
				}
			}
		});
		ListView2.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Same as the hour wheel, changing only the minute; index 5 with hour "08" writes
				// "08:05".
				int m = wheel.getCurrentItem();
				if (m < 10) {
					minute = "0" + m;
				} else {
					minute = String.valueOf(m);
				}
				if (flag == 0) {
					time1.setText(hour + ":" + minute);
				}
				if (flag == 1) {
					time2.setText(hour + ":" + minute);
				}
			}
		});
		time1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loading this label into both wheels and into hour/minute makes later scrolls
				// start from its value rather than the end label's.
				String start = time1.getText().toString();
				if (!isNull(start)) {
					String[] s = start.split(":");
					int hh = Integer.parseInt(s[0]);
					int mm = Integer.parseInt(s[1]);
					ListView1.setCurrentItem(hh);
					ListView2.setCurrentItem(mm);
					if (hh < 10) {
						hour = "0" + hh;
					} else {
						hour = String.valueOf(hh);
					}
					if (mm < 10) {
						minute = "0" + mm;
					} else {
						minute = String.valueOf(mm);
					}
				}
				// flag 0 routes wheel changes to time1; the background swap marks it as the
				// selected label.
				flag = 0;
				time1.setBackgroundResource(R.drawable.bg_poptime);
				time2.setBackgroundResource(R.drawable.bg_poptime2);
			}
		});
		time2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the start label: loads the end time into the wheels and hour/minute,
				// then sets flag 1 so scrolls write into time2.
				String end = time2.getText().toString();
				if (!isNull(end)) {
					String[] s = end.split(":");
					int hh = Integer.parseInt(s[0]);
					int mm = Integer.parseInt(s[1]);
					ListView1.setCurrentItem(hh);
					ListView2.setCurrentItem(mm);
					if (hh < 10) {
						hour = "0" + hh;
					} else {
						hour = String.valueOf(hh);
					}
					if (mm < 10) {
						minute = "0" + mm;
					} else {
						minute = String.valueOf(mm);
					}
				}
				flag = 1;
				time1.setBackgroundResource(R.drawable.bg_poptime2);
				time2.setBackgroundResource(R.drawable.bg_poptime);
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timePop.dismiss();
				// Resets to the start label for the next opening; seconds are appended, so "08:30"
				// is stored as "08:30:00" in push_start, which 完成 sends.
				flag = 0;
				String start = time1.getText().toString();
				String end = time2.getText().toString();
				push_start=start+":00";
				push_end=end+":00";
				time.setText(start+"~"+end);
			}
		});
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing from the background keeps push_start, push_end and the summary text
				// unchanged.
				timePop.dismiss();
			}
		});
	}

	/**
	 * 0 sends wheel changes to the start label, 1 to the end label; set by the label clicks and
	 * reset to 0 by ok.
	 */
	private int flag = 0;
	/**
	 * Last two-digit hour and minute from the wheels or a label click; both wheel listeners join
	 * them, so a label takes the other part from the last value set.
	 */
	private String hour = "00", minute = "00";



}
