/*
 * Lets the current user view and change an ad placement setting: category, automatic placement
 * flag, duration and distance, plus a silver cost derived from them. onCreate reads the per-unit
 * rate and requests the saved setting, and on success init copies the first returned record into
 * the form and may lock parts of it. Two text watchers recompute the cost whenever time or
 * distance changes, each using the other field's last parsed value held in t and d. The confirm
 * button posts the form with the loaded record's is_edit flag, and a successful save closes the
 * screen after one second.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.SetInfor;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 广告设置界面
 */
public class AdSetActivity extends BaseActivity {
	private Button left;
	private Button right;
	private TextView title;
	private User user;
	private EditText time;
	private EditText distance;
	private TextView money;
	/**
	 * Holds the records from the settings request; only the first element is read, by init and by
	 * the confirm button.
	 */
	private ArrayList<SetInfor> setInfor=new ArrayList<SetInfor>();
	private RadioGroup radioGroup1;
	private RadioButton radiobutton0;
	private RadioButton radiobutton1;
	/**
	 * Defaults match the first radio of each group; checking a radio in code, as init does, goes
	 * through OnTabListener when it is attached, so these stay in step with the form.
	 */
	private String typename="商场";
	/**
	 * 0为停止
	 */
	private String auto="1";
	private RadioGroup radioGroup2;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private Button ok;
	/**
	 * Last parsed distance and time; both start at 0, so the cost stays 0 until both fields have
	 * been entered.
	 */
	private int d,t;
	private String yinbi;
	private double ad_money;
	/** 广告归属：1 自己的广告，2 关联账号的广告（keyid 为其id） */
	protected String keytype = "1", keyid = "0";
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_guanggaoset);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// When the rate is blank ad_money stays 0.0, so every computed cost rounds to 0 and any
		// nonzero time and distance show the minimum of 1.
		String ad_money_ = getApplicationContext().getSysInitInfo().getAd_money();
		if (!isNull(ad_money_)) {
			ad_money = Double.parseDouble(ad_money_);
		}
		// The reply arrives in callBackForServerSuccess, which fills the form through init.
		getNetWorker().guanggaoSetInfor(user.getToken(), keytype, keyid);
	};

	/**
	 * Both request types open a progress dialog that callAfterDataBack closes.
	 */
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GUANGGAO_SET:
			showProgressDialog("正在保存...");
			break;
		case GUANGGAO_SET_GET:
			showProgressDialog("正在获取...");
			break;
		}
	}

	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GUANGGAO_SET:
			cancelProgressDialog();
			break;
		case GUANGGAO_SET_GET:
			cancelProgressDialog();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GUANGGAO_SET:
			showTextDialog("设置成功");
			// title serves only as the view that posts the delayed finish, leaving the success
			// dialog visible for one second.
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1 * 1000);
			break;
		case GUANGGAO_SET_GET:
			HemaArrayResult<SetInfor> uResult = (HemaArrayResult<SetInfor>) baseResult;
			// A null or empty list leaves the form at its defaults.
			setInfor = uResult.getObjects();
			if(setInfor!=null&&setInfor.size()!=0){
				init();
			}
			break;
		}
	}

	/**
	 * Radios are only moved away from the defaults, for "服务" and for auto "0"; any other value
	 * keeps the first option checked.
	 */
	private void init() {
		if(setInfor.get(0).getTypename().equals("服务")){
			radiobutton0.setChecked(false);
			radiobutton1.setChecked(true);
		}
		if(setInfor.get(0).getAuto().equals("0")){
			radiobutton2.setChecked(false);
			radiobutton3.setChecked(true);
		}
		// Setting time and distance fires the watchers, which rewrite money; setting money last
		// keeps the server's silver value on screen.
		time.setText(setInfor.get(0).getTimes());
		distance.setText(setInfor.get(0).getDistance());
		money.setText(setInfor.get(0).getSilver());
		// is_edit "0" locks category, time and distance, while the auto group and the confirm
		// button stay usable.
		if(setInfor.get(0).getIs_edit().equals("0")){
			radioGroup1.setEnabled(false);
			time.setEnabled(false);
			distance.setEnabled(false);
			radiobutton0.setEnabled(false);
			radiobutton1.setEnabled(false);
		}
	}

	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GUANGGAO_SET:
			showTextDialog(baseResult.getMsg());
			break;
		case GUANGGAO_SET_GET:
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	/**
	 * Reached when the request itself fails rather than the server rejecting it; each request type
	 * gets its own message.
	 */
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GUANGGAO_SET:
			showTextDialog("保存设置信息失败");
			break;
		case GUANGGAO_SET_GET:
			showTextDialog("获取设置信息失败");
			break;
		}
	}

	protected void findView() {
		left = (Button) this.findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		time=(EditText)findViewById(R.id.time);
		distance=(EditText)findViewById(R.id.juli);
		money=(TextView)findViewById(R.id.yinbi);
		radioGroup1=(RadioGroup)findViewById(R.id.radiogroup);
		radioGroup2=(RadioGroup)findViewById(R.id.radiogroup2);
		radiobutton0=(RadioButton)findViewById(R.id.radiobutton0);
		radiobutton1=(RadioButton)findViewById(R.id.radiobutton1);
		radiobutton2=(RadioButton)findViewById(R.id.radiobutton2);
		radiobutton3=(RadioButton)findViewById(R.id.radiobutton3);
		ok=(Button)findViewById(R.id.login_confirm);
	}

	protected void getExras() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	protected void setListener() {
		title.setText("广告设置");
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Eight and four digits keep parseInt within int range and d*d at most 99,980,001, below
		// the int limit.
		time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		distance.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		right.setVisibility(View.GONE);
		radioGroup1.setOnCheckedChangeListener(new OnTabListener());
		radioGroup2.setOnCheckedChangeListener(new OnTabListener());
		time.addTextChangedListener(new TimeChangeListener());
		distance.addTextChangedListener(new DistanceChangeListener());
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String t=time.getText().toString();//投放时长
				String d=distance.getText().toString();//投放距离
				String m=money.getText().toString();
				if(isNull(t)){
					XtomToastUtil.showShortToast(mContext, "请设置时间");
				}else{
					if(isNull(d)){
						XtomToastUtil.showShortToast(mContext, "请设置距离");
					}else{
							// Sends money as currently displayed and reads is_edit from the first
							// loaded record, so it needs the settings request to have returned at
							// least one record.
							getNetWorker().adSet(user.getToken(),keytype, keyid, typename, t, d,m,auto,setInfor.get(0).getIs_edit());
					}	
				}
			}
		});
	}
	
	/**
	 * One class serves both groups because all four radio ids are distinct; the first group sets
	 * typename, the second sets auto.
	 */
	private class OnTabListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radiobutton0:
				typename="商场";
				break;
			case R.id.radiobutton1:
				typename="服务";
				break;
			case R.id.radiobutton2:
				auto="1";
				break;
			case R.id.radiobutton3:
				auto="0";
			break;
			}
		}
	}

	private class TimeChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or "0" shows a cost of 0 but leaves t at its previous value for the distance
			// watcher.
			if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals("0")){
				t=Integer.parseInt(s.toString());
				// 费用 = 距离² × 单价 × 时长(分钟)/60，非零设置至少为1
				double k = d*d*ad_money*((float)t/60);
				// The floor is 1 for nonzero settings: d=1, t=1, ad_money=0.5 gives
				// 1×0.5×(1/60)≈0.008, which rounds to 0 and becomes "1"; d=3, t=120, ad_money=0.5
				// gives 9×0.5×2=9.
				if (Math.round(k)==0&&t!=0&&d!=0) {
					yinbi="1";
				}else {
					yinbi=String.valueOf(Math.round(k));
				}
				money.setText(yinbi);
			}else{
				money.setText("0");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
	
	private class DistanceChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals("0")){
				d=Integer.parseInt(s.toString());
				// Same formula as the time watcher, using the time last parsed there.
				double k = d*d*ad_money*((float)t/60);
				if (Math.round(k)==0&&d!=0&&t!=0) {
					yinbi="1";
				}else {
					yinbi=String.valueOf(Math.round(k));
				}
				money.setText(yinbi);
			}else{
				money.setText("0");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
}
