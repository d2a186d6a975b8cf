/*
 * Shows the signed-in user's theft-alert status and lets them send an alert (a "shake") with a
 * chosen duration and distance around their stored location. A logged-out user instead sees a
 * panel whose text opens the login screen. The screen fetches status with THIEF_GET, fills the
 * remaining-send count and the row of ten indicator images from the first returned Thief, and
 * sends with TO_SHAKE. The send count, the last fetched Thief and the two radio-group choices are
 * shared between the click handlers and the network callbacks.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Thief;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class ThiefActivity extends BaseActivity{
	private ScrollView layout;
	private LinearLayout layout_empty;
	private Button titleLeft;
	private ImageButton titleRight;
	private TextView titleText;
	private TextView num,text_login;
	private RoundedImageView img;
	private RadioGroup radioGroup,radioGroup2;
	/**
	 * The ten indicator images in on-screen order; init fills it only for a signed-in user, and
	 * setdata relies on that.
	 */
	private ArrayList<ImageView> imgs=new ArrayList<ImageView>();
	private ImageView img0,img1,img2,img3,img4,img5,img6,img7,img8,img9;
	private String lng,lat;
	private User user;
	private Thief infor;
	/**
	 * The defaults match the first option of each radio group (rbt0 and rbt3), so a send with no
	 * selection still uses listed values.
	 */
	private String duration="5";
	private String distance="50";
	// remaining sends for today
	private int remainingSends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_thief);
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Relies on the views from findView already being assigned; with no current user it shows the
	 * empty layout and sends no request.
	 */
	private void init() {
		user = QuanziApplication.getInstance().getCurrentUser();
		if (user == null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleLeft.setVisibility(View.INVISIBLE);
			titleRight.setVisibility(View.INVISIBLE);
		} else {
			layout_empty.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			titleLeft.setVisibility(View.VISIBLE);
			lng = XtomSharedPreferencesUtil.get(mContext, "lng");
			lat = XtomSharedPreferencesUtil.get(mContext, "lat");
			// Each image is inserted at index 0 in reverse order, so the list ends as img0..img9;
			// after img9 then img8 it holds [img8, img9].
			imgs.add(0, img9);
			imgs.add(0, img8);
			imgs.add(0, img7);
			imgs.add(0, img6);
			imgs.add(0, img5);
			imgs.add(0, img4);
			imgs.add(0, img3);
			imgs.add(0, img2);
			imgs.add(0, img1);
			imgs.add(0, img0);
			// Coordinates are read once here from shared preferences and later passed unchanged to
			// toShake.
			getNetWorker().thiefGet(user.getToken());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one used when opening ThiefSetActivity; after a successful return
		// the status is fetched again so the screen shows the saved settings.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				getNetWorker().thiefGet(user.getToken());
				break;
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Both requests show a progress dialog that callAfterDataBack cancels, whatever the
		// outcome.
		switch (information) {
		case THIEF_GET:
			showProgressDialog("正在加载");
			break;
		case TO_SHAKE:
			showProgressDialog("正在发送");
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case THIEF_GET:
			cancelProgressDialog();
			break;
		case TO_SHAKE:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case THIEF_GET:
			// Only the first object of the array result is used; it is kept in infor for the
			// settings screen.
			HemaArrayResult<Thief> mResult = (HemaArrayResult<Thief>) baseResult;
			infor = mResult.getObjects().get(0);
			setdata();
			break;
		case TO_SHAKE:
			showTextDialog("发送成功");
			// The count is lowered locally after a successful send rather than fetched again; the
			// server's value replaces it on the next THIEF_GET.
			remainingSends--;
			num.setText(""+remainingSends);
			break;
		}
	}
	
	private void setdata() {
		num.setText(infor.getLast_num());
		// last_num is shown as text and also parsed into the counter, so it must be a decimal
		// integer.
		remainingSends = Integer.parseInt(infor.getLast_num());
		// shake_num is expected to lie between 0 and 10, the number of images; with 3 the first
		// three get the bt_thief_time3 background.
		int j=Integer.parseInt(infor.getShake_num());
		for(int i=0;i<j;i++){
			imgs.get(i).setBackgroundResource(R.drawable.bt_thief_time3);
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case THIEF_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case TO_SHAKE:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case THIEF_GET:
			showTextDialog("获取信息失败");
			break;
		case TO_SHAKE:
			showTextDialog("发送失败");
			break;
		}
	}

	@Override
	protected void findView() {
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (ImageButton) findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.title_text);
		layout_empty = (LinearLayout) findViewById(R.id.layout);
		text_login = (TextView) findViewById(R.id.textview);
		layout = (ScrollView) findViewById(R.id.layout1);
		num = (TextView) findViewById(R.id.num);
		img = (RoundedImageView) findViewById(R.id.imageview1);
		radioGroup = (RadioGroup) findViewById(R.id.type);
		radioGroup2 = (RadioGroup) findViewById(R.id.type2);
		img0 = (ImageView) findViewById(R.id.img0);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);
		img7 = (ImageView) findViewById(R.id.img7);
		img8 = (ImageView) findViewById(R.id.img8);
		img9 = (ImageView) findViewById(R.id.img9);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		titleText.setText("小偷来了");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		radioGroup.setOnCheckedChangeListener(new TypeListener());
		radioGroup2.setOnCheckedChangeListener(new TypeListener());
		setListener(titleRight);
		setListener(text_login);
		setListener(img);
	}

	private void setListener(View view) {
		// One listener class serves all three views and picks its action by view id; the Intent
		// variable is reused by the login case.
		view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_btn_right:
					Intent it = new Intent(mContext,ThiefSetActivity.class);
					// infor is only set after a successful THIEF_GET; until then the tap does
					// nothing.
					if (infor == null)
						break;
					it.putExtra("thief_shake", infor.getThief_shake());
					it.putExtra("thief_ring", infor.getThief_ring());
					it.putExtra("tel1", infor.getThief_contact1());
					it.putExtra("tel2", infor.getThief_contact2());
					it.putExtra("tel3", infor.getThief_contact3());
					startActivityForResult(it, 1);
					break;
				case R.id.textview:
					it = new Intent(mContext, LoginActivity.class);
					startActivity(it);
					break;
				case R.id.imageview1:
					// A count of zero blocks the request and shows a toast saying the daily limit
					// is reached; any other count sends.
					if(remainingSends==0){
						XtomToastUtil.showShortToast(mContext, "您今天已发满3次，请明天再来");
					}
					else{
						// Sends the current duration and distance choices with the location read
						// in init.
						getNetWorker().toShake(user.getToken(),duration,distance,lng,lat);						
					}
					break;
				}
			}
		});
	}
	
	/**
	 * The same listener type is attached to both groups; rbt0 to rbt2 set duration and rbt3 to
	 * rbt5 set distance, so each id updates only its own field.
	 */
	private class TypeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbt0:
				duration = "5";
				break;
			case R.id.rbt1:
				duration = "15";
				break;
			case R.id.rbt2:
				duration = "30";
				break;
			case R.id.rbt3:
				distance = "50";
				break;
			case R.id.rbt4:
				distance = "100";
				break;
			case R.id.rbt5:
				distance = "150";
				break;
			}
		}
	}
}
