/*
 * Lets the current user switch three push flags on or off, pick a daily push period and save them
 * to the server, and also offers a confirmed logout. onCreate builds the hour and minute lists for
 * the wheels, then init copies the user's stored flags and period into the icons, the 0/1 ints and
 * the strings that a save sends. Toggle clicks and the time popup change only these pending
 * fields. The save button sends them with clientSet, and the User object is updated only in the
 * success callback. Logout goes through a confirm popup, then clientLoginout, whose success
 * handler resets login state and restarts at MainActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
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

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class SetActivity extends BaseActivity{
	private Button left,next;
	private Button right;
	private TextView title;
	private TextView time;
	private ImageView shenhe,guanggao,jiaoyi;
	private User user;
	/**
	 * Each int mirrors the string flag next to it as 0 or 1. Click handlers test the int and
	 * rewrite both, so the two must stay in step.
	 */
	private int i=0,j=0,k=0;
	/**
	 * These strings are what clientSet sends. The defaults are in hh:mm form, while the popup's ok
	 * handler writes hh:mm:ss.
	 */
	private String isshenhe="0",isguanggao="0",isjiaoyi="0",push_start="09:00",push_end="17:00";
	private LinearLayout ltime;
	/**时间弹出*/
	private PopupWindow timePop;
	private ViewGroup timeViewGroup;
	private TextView ok,time1,time2;
	private ImageView all;
	/**
	 * After onCreate, times holds "00" to "23" and times2 holds "00" to "59", each at the index
	 * equal to its value, so setCurrentItem(8) selects "08".
	 */
	private ArrayList<String> times = new  ArrayList<String>();
	private ArrayList<String> times2 = new  ArrayList<String>();
	private WheelView ListView1;
	private WheelView ListView2;
	/**
	 * 0 makes wheel scrolls write to the start label time1, 1 to the end label time2.
	 */
	private int flag=0;
	/**
	 * Two-digit halves of the time being edited. Each wheel listener updates one half and rebuilds
	 * the label from both.
	 */
	private String hour="00",minute="00";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// Inserting at index 0 while counting down gives ascending order: after 23 and 22 the list
		// is "22","23", and it ends as "00" through "23".
		for (int i = 23; i >= 0; i--) {
			if (i < 10) {
				times.add(0, "0" + String.valueOf(i));
			} else
				times.add(0, String.valueOf(i));

		}
		for (int i = 59; i >= 0; i--) {
			if (i < 10) {
				times2.add(0, "0" + String.valueOf(i));
			} else
				times2.add(0, String.valueOf(i));

		}
		init();
	}


	private void init() {
		// Each flag is compared with both "0" and "1". Any other value leaves the icon as the
		// layout set it and keeps the "0"/0 defaults, which the first click then turns on. The
		// views are dereferenced here, so they must be bound before init runs.
		if(user.getCheck_push().equals("0")){
			shenhe.setBackgroundResource(R.drawable.card_off);
			isshenhe="0";
			i=0;
		}
		if(user.getCheck_push().equals("1")){
			shenhe.setBackgroundResource(R.drawable.card_on);
			isshenhe="1";
			i=1;
		}
		if(user.getExt_ad_push().equals("0")){
			guanggao.setBackgroundResource(R.drawable.card_off);
			isguanggao="0";
			j=0;
		}
		if(user.getExt_ad_push().equals("1")){
			guanggao.setBackgroundResource(R.drawable.card_on);
			isguanggao="1";
			j=1;
		}
		if(user.getExt_transact_push().equals("0")){
			jiaoyi.setBackgroundResource(R.drawable.card_off);
			isjiaoyi="0";
			k=0;
		}
		if(user.getExt_transact_push().equals("1")){
			jiaoyi.setBackgroundResource(R.drawable.card_on);
			isjiaoyi="1";
			k=1;
		}
		// Only the start time is checked for null. The label shows "start~end", and the stored
		// period is what a save sends until the time popup is confirmed.
		if(user.getPush_start()!=null)
		{
		push_start=user.getPush_start();
		push_end=user.getPush_end();
		time.setText(BaseUtil.hourMinute(user.getPush_start())+"~"+BaseUtil.hourMinute(user.getPush_end()));}
	}


	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The request kind comes from the task's http information. Only logout and save show a
		// progress dialog, and callAfterDataBack dismisses it for the same two kinds.
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			showProgressDialog("正在退出");
			break;
		case CLIENT_SET:
			showProgressDialog("正在保存...");
			break;
		default:
			break;
	}
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			cancelProgressDialog();
			break;
		case CLIENT_SET:
			cancelProgressDialog();
			break;
		default:
			break;
	}
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// finishAll runs before startActivity, so the new MainActivity is not closed along with
		// the stack. isAutoLogin is saved as "false" so the next launch does not log in again on
		// its own.
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			BaseUtil.clientLoginout(mContext);
			XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "false");
			XtomActivityManager.finishAll();
			HemaUtil.setThirdSave(mContext, false);
			Intent it=new Intent(mContext,MainActivity.class);
			startActivity(it);
			break;
		case CLIENT_SET:
			// The in-memory User is updated only after the server accepts the save. A failed save
			// leaves it unchanged, so reopening this screen shows the old values.
			showTextDialog("设置成功");
			user.setCheck_push(isshenhe);
			user.setExt_ad_push(isguanggao);
			user.setExt_transact_push(isjiaoyi);
			user.setPush_start(push_start);
			user.setPush_end(push_end);
			// The title view is used only to post the delayed close, leaving the dialog visible
			// for 1000 ms before finish.
			title.postDelayed(new Runnable() {
                public void run() {
                	finish();
                }
          }, 1000);
			break;
		default:
			break;
	}
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// On a server refusal, a save shows the server's message, while logout only dismisses its
		// progress dialog.
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			cancelProgressDialog();
			break;
		case CLIENT_SET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
	}
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Called when the request itself fails, as opposed to a refusal by the server. Each kind
		// gets its own fixed message.
		BaseHttpInformation information=(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LOGINOUT:
			showTextDialog("退出登录失败");
			break;
		case CLIENT_SET:
			showTextDialog("保存设置信息失败");
			break;
		default:
			break;
	}
		
	}

	@Override
	protected void findView() {
		// right is the save button and next opens the logout confirm popup.
		left = (Button)this.findViewById(R.id.title_btn_left);
		right = (Button)this.findViewById(R.id.title_btn_right);
		title = (TextView)this.findViewById(R.id.title_text);
		shenhe=(ImageView) findViewById(R.id.shenhe);
		guanggao=(ImageView) findViewById(R.id.guanggao);
		jiaoyi=(ImageView) findViewById(R.id.jiaoyi);
		ltime=(LinearLayout) findViewById(R.id.ltime);
		time=(TextView) findViewById(R.id.time);
		next=(Button) findViewById(R.id.login_confirm);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void setListener() {
		title.setText("设置");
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
		right.setText("保存");
		shenhe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the int and sets the matching string and icon. Nothing is sent
				// until the save button is pressed.
				if(i==0){
					shenhe.setBackgroundResource(R.drawable.card_on);
					isshenhe="1";
					i=1;
				}else{
					shenhe.setBackgroundResource(R.drawable.card_off);
					isshenhe="0";
					i=0;
				}
			}
		});
		guanggao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(j==0){
					guanggao.setBackgroundResource(R.drawable.card_on);
					isguanggao="1";
					j=1;
				}else{
					guanggao.setBackgroundResource(R.drawable.card_off);
					isguanggao="0";
					j=0;
				}
			}
		});
		jiaoyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(k==0){
					jiaoyi.setBackgroundResource(R.drawable.card_on);
					isjiaoyi="1";
					k=1;
				}else{
					jiaoyi.setBackgroundResource(R.drawable.card_off);
					isjiaoyi="0";
					k=0;
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is filled by init or by the popup's ok handler. If it is still empty,
				// the save is refused with a toast.
				String timeString = time.getText().toString();
				if (isNull(timeString)) {
					XtomToastUtil.showShortToast(mContext, "请设置推送时段");
					return;
				}
				// If the time popup was never confirmed, push_start and push_end keep the
				// user's stored values.
				getNetWorker().clientSet(user.getToken(), isshenhe,isguanggao,isjiaoyi,push_start,push_end);
			}
		});
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog();
			}
		});	
	}
	private void showTimePop() {
		// Any earlier popup is dismissed and a new one is built each time, with fresh wheels and
		// listeners.
		if (timePop != null) {
			timePop.dismiss();
		}
		timePop = new PopupWindow(mContext);
		timePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		timePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_time2, null);
		all = (ImageView) timeViewGroup.findViewById(R.id.ll);
		ListView1 = (WheelView) timeViewGroup.findViewById(R.id.listview1);
		ListView2 = (WheelView) timeViewGroup.findViewById(R.id.listview2);
		time1 = (TextView) timeViewGroup.findViewById(R.id.time1);
		time2 = (TextView) timeViewGroup.findViewById(R.id.time2);
		ok = (TextView) timeViewGroup.findViewById(R.id.ok);

		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);

		String savedStart = user.getPush_start();
		String savedEnd = user.getPush_end();
		// The wheels start at 9:00 when there is no stored start. A stored "08:30:00" splits into
		// 8 and 30, which serve directly as wheel indexes.
		int hh1 = 9;
		int mm1 = 0;
		if (!isNull(savedStart)) {
			String[] s = savedStart.split(":");
			hh1 = Integer.parseInt(s[0]);
			mm1 = Integer.parseInt(s[1]);
		}
		if (!isNull(savedEnd)) {
			String[] s = savedEnd.split(":");
			int hh2 = Integer.parseInt(s[0]);
			int mm2 = Integer.parseInt(s[1]);
		}
		// Four rows of each wheel are visible.
		ListView1.setVisibleItems(4);
		ListView1.setViewAdapter(new Time2ListAdapter(mContext, times));
		ListView1.setCurrentItem(hh1);
		ListView2.setVisibleItems(4);
		ListView2.setViewAdapter(new Time2ListAdapter(mContext, times2));
		ListView2.setCurrentItem(mm1);
		time1.setText(BaseUtil.hourMinute(user.getPush_start()));
		time2.setText(BaseUtil.hourMinute(user.getPush_end()));
		// hour and minute are seeded from the start time. Scrolling only one wheel then rebuilds "hh:mm"
		// with the other half already filled in.
		if (!isNull(time1.getText().toString())) {
			String[] s = time1.getText().toString().split(":");
			hour = s[0];
			minute = s[1];
		}
		ListView1.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The wheel index is the hour, padded to two digits, e.g. 7 becomes "07". The
				// result is written to whichever label flag selects.
				int h = wheel.getCurrentItem();
				if (h < 10) {
					hour = "0" + h;
				} else {
					hour = String.valueOf(h);
				}
				if (flag == 0)
					time1.setText(hour + ":" + minute);
				if (flag == 1)
					time2.setText(hour + ":" + minute);
			}

		});
		ListView2.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The same as the hour wheel, for the minute half: index 5 becomes "05".
				int m = wheel.getCurrentItem();
				if (m < 10) {
					minute = "0" + m;
				} else {
					minute = String.valueOf(m);
				}
				if (flag == 0)
					time1.setText(hour + ":" + minute);
				if (flag == 1)
					time2.setText(hour + ":" + minute);
			}

		});
		// Tapping the start label moves both wheels to its time and makes it the edit target. The
		// highlighted background marks the active label. Parsing drops padding, e.g. "08:05" gives
		// 8 and 5, so the values are padded again when stored in hour and minute.
		time1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String start = time1.getText().toString();
				if (!isNull(start)) {
					String[] s = start.split(":");
					int hh1 = Integer.parseInt(s[0]);
					int mm1 = Integer.parseInt(s[1]);
					ListView1.setCurrentItem(hh1);
					ListView2.setCurrentItem(mm1);
					if (hh1 < 10) {
						hour = "0" + hh1;
					} else {
						hour = String.valueOf(hh1);
					}
					if (mm1 < 10) {
						minute = "0" + mm1;
					} else {
						minute = String.valueOf(mm1);
					}
				}
				flag = 0;
				time1.setBackgroundResource(R.drawable.bg_poptime);
				time2.setBackgroundResource(R.drawable.bg_poptime2);
			}
		});
		time2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String end = time2.getText().toString();
				if (!isNull(end)) {
					String[] s = end.split(":");
					int hh1 = Integer.parseInt(s[0]);
					int mm1 = Integer.parseInt(s[1]);
					ListView1.setCurrentItem(hh1);
					ListView2.setCurrentItem(mm1);
					if (hh1 < 10) {
						hour = "0" + hh1;
					} else {
						hour = String.valueOf(hh1);
					}
					if (mm1 < 10) {
						minute = "0" + mm1;
					} else {
						minute = String.valueOf(mm1);
					}
				}
				// The end label becomes the edit target and the two backgrounds swap, so the
				// highlight follows the active label.
				flag = 1;
				time1.setBackgroundResource(R.drawable.bg_poptime2);
				time2.setBackgroundResource(R.drawable.bg_poptime);
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag returns to 0 so the next popup starts by editing the start label. Seconds
				// are appended to the stored times, e.g. "08:30" becomes "08:30:00", while the
				// summary label shows "08:30~17:00". Nothing is sent until the save button is
				// pressed.
				timePop.dismiss();
				flag = 0;
				String start = time1.getText().toString();
				String end = time2.getText().toString();
				push_start =start+":00";
				push_end=end+":00";
				time.setText(start + "~" + end);
			}
		});
		// Tapping the backdrop only closes the popup. push_start, push_end and the summary label
		// keep their previous values.
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePop.dismiss();
			}
		});
		
	}
	

	/**
	 * Views and window of the logout confirm popup, which alertDialog rebuilds on each call.
	 */
	private TextView bt_cancel, bt_ok, content;
	private PopupWindow mWindow_exit;
	private ViewGroup mViewGroup_exit;
	
	private void alertDialog(){
		// A popup still showing is dismissed before a new one replaces it.
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		content.setText("确定退出当前登录?");
	
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		// Confirming closes the popup and sends the logout. The progress dialog and the result are
		// handled by the callbacks above, keyed on CLIENT_LOGINOUT.
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
					getNetWorker().clientLoginout(user.getToken());
			}
		});

	}

}
