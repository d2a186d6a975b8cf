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
 * 广告设置（关联账号的广告，按id）
 */
public class AdSet2Activity extends BaseActivity {
	private Button left;
	private Button right;
	private TextView title;
	private User user;
	private EditText time;
	private EditText distance;
	private TextView money;
	private ArrayList<SetInfor> setInfor=new ArrayList<SetInfor>();
	private RadioGroup radioGroup1;
	private RadioButton radiobutton0;
	private RadioButton radiobutton1;
	private String typename="商场";
	private String auto="1";
	private RadioGroup radioGroup2;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private Button ok;
	private int d,t;
	private String yinbi;
	private String id;
	private double ad_money;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_guanggaoset);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance_2().getUser_2();
		String ad_money_ = getApplicationContext().getSysInitInfo().getAd_money();
		if (!isNull(ad_money_)) {
			ad_money = Double.parseDouble(ad_money_);
		}
		getNetWorker().guanggaoSetInfor(user.getToken(), "2", id);
	};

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
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 1 * 1000);
			break;
		case GUANGGAO_SET_GET:
			HemaArrayResult<SetInfor> uResult = (HemaArrayResult<SetInfor>) baseResult;
			setInfor = uResult.getObjects();
			if(setInfor!=null&&setInfor.size()!=0){
				init();
			}
			break;
		}
	}

	private void init() {
		if(setInfor.get(0).getTypename().equals("服务")){
			radiobutton0.setChecked(false);
			radiobutton1.setChecked(true);
		}
		if(setInfor.get(0).getAuto().equals("0")){
			radiobutton2.setChecked(false);
			radiobutton3.setChecked(true);
		}
		time.setText(setInfor.get(0).getTimes());
		distance.setText(setInfor.get(0).getDistance());
		money.setText(setInfor.get(0).getSilver());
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
		id = mIntent.getStringExtra("id");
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
		time.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		distance.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		right.setVisibility(View.GONE);
		radioGroup1.setOnCheckedChangeListener(new OnTabListener());
		radioGroup2.setOnCheckedChangeListener(new OnTabListener());
		time.addTextChangedListener(new TextChangeListener());
		distance.addTextChangedListener(new TextChangeListener2());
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
							String is_edit = setInfor.size() == 0 ? "1" : setInfor.get(0).getIs_edit();
							getNetWorker().adSet(user.getToken(), "2", id, typename, t, d, m, auto, is_edit);
					}	
				}
			}
		});
	}
	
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

	private class TextChangeListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals("0")){
				t=Integer.parseInt(s.toString());
				double k = d*d*ad_money*((float)t/60);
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
	
	private class TextChangeListener2 implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString()!=null&&!s.toString().equals("")&&!s.toString().equals("0")){
				d=Integer.parseInt(s.toString());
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
