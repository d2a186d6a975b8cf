/*
 * Collects the fields for a new circle and submits them as a QUANZI_ADD request through
 * getNetWorker().quanziAdd. The fields are a name capped at 20 characters, a date from a date
 * picker, and an address with longitude and latitude returned by MapAddressActivity. The picker
 * and map callbacks fill the time, address, lng and lat fields, which the submit handler then
 * reads. The QUANZI_ADD callbacks show a progress dialog before the request and dismiss it
 * afterwards. On failure they show an error dialog; on success they report RESULT_OK and close the
 * screen.
 */
package com.welvatro.quanzi.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xtom.frame.util.XtomToastUtil;

public class QuanziAddActivity extends BaseActivity{
	private Button left,right,next;
	private TextView title,dizhiTextView,timeTextView;
	private EditText name;
	private User user;
	/**
	 * time holds the zero-padded date sent to the server and stays null until a date is picked,
	 * which blocks submission; lng and lat are set only by a map result.
	 */
	private String address,lng,lat,time;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_quanziadd);
		super.onCreate(savedInstanceState);
		user=QuanziApplication.getInstance().getCurrentUser();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation baseHttpInformation=(BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case QUANZI_ADD:
			showProgressDialog("正在保存信息");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation baseHttpInformation=(BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case QUANZI_ADD:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation baseHttpInformation=(BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case QUANZI_ADD:
			showTextDialog("创建成功");
			// The 1000 ms delay lets the success dialog stay visible before the screen closes;
			// RESULT_OK tells the launching screen that a circle was created.
			title.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setResult(RESULT_OK);
					QuanziAddActivity.this.finish();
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
		BaseHttpInformation baseHttpInformation=(BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case QUANZI_ADD:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
		BaseHttpInformation baseHttpInformation=(BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case QUANZI_ADD:
			showTextDialog("保存信息失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left=(Button) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		title=(TextView) findViewById(R.id.title_text);
		dizhiTextView=(TextView) findViewById(R.id.dizhi);
		name=(EditText) findViewById(R.id.name);
		timeTextView=(TextView) findViewById(R.id.time);
		next=(Button) findViewById(R.id.login_confirm);

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, the address picker, is handled; a cancelled pick leaves the
		// previous address and coordinates unchanged.
		if (resultCode==RESULT_OK) {
			switch(requestCode){
			case 1:
				address=data.getStringExtra("address");
				lng=data.getStringExtra("lng");
				lat=data.getStringExtra("lat");
				dizhiTextView.setText(address);
				break;
			}
		}
	}

	@Override
	protected void setListener() {
		title.setText("创建圈子");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuanziAddActivity.this.finish();
			}
		});
		// Caps the circle name at 20 characters as it is typed.
		name.setFilters(new InputFilter[] { 
			    new InputFilter.LengthFilter(20) });
		right.setVisibility(View.GONE);
		timeTextView.setOnClickListener(new RegdateListener());
		dizhiTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, MapAddressActivity.class);
				// The flag and title extras configure MapAddressActivity, whose result comes back
				// through onActivityResult with request code 1.
				it.putExtra("flag", 1);
				it.putExtra("titleName", "选择地点");
				startActivityForResult(it, 1);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String dizhi=dizhiTextView.getText().toString();
				String names=name.getText().toString();
				// Checks run in order (name, then date, then address), and only the first missing
				// item is reported per tap.
				if (isNull(names)) {
					XtomToastUtil.showShortToast(mContext, "请填写圈子名称");
				}else if (isNull(time)) {
					XtomToastUtil.showShortToast(mContext, "请设置关联时间");
				}else if (isNull(dizhi)) {
					XtomToastUtil.showShortToast(mContext, "请设置定位地址");
				}else {
					// The address sent is the text shown in the address view, while lng and lat
					// are the values stored from the last map result.
					getNetWorker().quanziAdd(user.getToken(), names, time, dizhi, lng, lat);
				}
				
			}
		});
	}

	@SuppressWarnings("deprecation")
	private class RegdateListener implements View.OnClickListener{
		DatePickerDialog dialog;
		@Override
		public void onClick(View v) {
			if (dialog==null) {
				Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		        Date mydate = new Date();
		        mycalendar.setTime(mydate);
		        int year = mycalendar.get(Calendar.YEAR);
		        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
		        // adjustment is needed here.
		        int month=mycalendar.get(Calendar.MONTH);
		        int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		        dialog =new DatePickerDialog(mContext, new DateSetListener(), year, month, day);
			}
			dialog.show();
		}
	}

	private class DateSetListener implements DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based. For example, monthOfYear 2 and day 5 display as
			// year-3-5 and are stored in time as year-03-05.
			int month=monthOfYear+1;
			timeTextView.setText(new StringBuilder().append(year).append("-")
					.append(month).append("-").append(dayOfMonth).toString());
			// zero-padded yyyy-MM-dd value sent to the server
			String m,d;
			// Pads single-digit months and days with a leading zero so the stored value always has
			// the yyyy-MM-dd shape.
			if (month<10) {
				m="0"+month;
			}else {
				m=month+"";
			}
			if (dayOfMonth<10) {
				d="0"+dayOfMonth;
			}else {
				d=dayOfMonth+"";
			}
			time=new StringBuilder().append(year).append("-")
					.append(m).append("-").append(d).toString();
		}

	}
}
