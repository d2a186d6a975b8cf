/*
 * Shows an order confirmation screen for one goods item passed in the launching intent, together
 * with the seller's profile, and submits the order to the server. getExras fills the quantity,
 * reserve, payment and goods fields, init copies them into the views found by findView, and the
 * confirm button sends an order-add request. The ORDER_ADD network callbacks show progress, report
 * the outcome and, on success, return RESULT_OK and close after one second. The phone icon asks
 * before dialing the seller, and the avatar opens the seller's profile.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

public class OrderOkActivity extends BaseActivity {
	private Button left;
	private Button right;
	private TextView title;
	/**
	 * Raw strings from the intent: buynum and reserve are sent with the order, money is only
	 * displayed.
	 */
	private String buynum, reserve, money;
	private User user;
	private GoodsInfor infor;
	private RoundedImageView goodsImageView;
	private TextView name, price, num, paymoney, itid;
	private RoundedImageView avatar; //头像
	private TextView nickname; // 昵称
	private ImageView sex; //男：sex_nan 女：sex_nv
	private TextView age;
	private ImageView tel; //拨打电话
    private EditText content;
    private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_orderok);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		try {
			URL mUrl = new URL(infor.getImgurl());
			XtomImageTask task = new XtomImageTask(goodsImageView, mUrl,
					mContext);
			imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			goodsImageView.setBackgroundResource(R.drawable.default_backimg);
		}
		goodsImageView.setCornerRadius(5);
		name.setText(infor.getName());
		price.setText("￥" + infor.getPrice());
		num.setText("共" + buynum + "件");
		paymoney.setText("￥" + money);
		// Shows the seller id, the same id the avatar click passes to the profile screen.
		itid.setText(infor.getSale_id());
		try {
			URL mUrl = new URL(infor.getAvatar());
			XtomImageTask task = new XtomImageTask(avatar, mUrl,
					mContext);
			imageWorker.loadImage(task);
		} catch (MalformedURLException e) {
			avatar.setBackgroundResource(R.drawable.default_avatar);
		}
		avatar.setCornerRadius(100);
		nickname.setText(infor.getNickname());
		// Only the exact string "女" picks the female icon; null, empty or any other value falls
		// through to the male icon.
		if("女".equals(infor.getSex())){
			sex.setBackgroundResource(R.drawable.sex_nv);
		}else{
			sex.setBackgroundResource(R.drawable.sex_nan);
		}
		age.setText(infor.getAge());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD:
			// Paired with cancelProgressDialog in callAfterDataBack, so every ORDER_ADD request
			// opens and then closes one progress dialog.
			showProgressDialog("正在提交订单");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD: {
			cancelProgressDialog();
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD: {
			showTextDialog("提交成功");
			// The title view is used only to post the delayed task; the 1000 ms delay keeps the
			// success dialog visible before the activity closes and hands RESULT_OK back to its
			// caller.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					setResult(RESULT_OK);
					OrderOkActivity.this.finish();
				}
			}, 1000);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD:
			// The server's own message is shown, unlike the fixed text used when the request
			// itself fails.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_ADD:
			showTextDialog("订单提交失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		goodsImageView = (RoundedImageView) findViewById(R.id.imageview1);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		num = (TextView) findViewById(R.id.num);
		paymoney = (TextView) findViewById(R.id.paymoney);
		itid = (TextView) findViewById(R.id.signid);
		avatar = (RoundedImageView) findViewById(R.id.avatar); //头像	
		nickname = (TextView) findViewById(R.id.nickname); //昵称
		sex = (ImageView) findViewById(R.id.sex); //男：sex_nan 女：sex_nv
		age = (TextView) findViewById(R.id.age); //年龄
		tel = (ImageView) findViewById(R.id.tel); 	//电话
		content = (EditText) findViewById(R.id.content);	//消息
		ok = (Button) findViewById(R.id.login_confirm);  //确认订单
	}

	@Override
	protected void getExras() {
		buynum = mIntent.getStringExtra("num");
		reserve = mIntent.getStringExtra("reserve");
		money = mIntent.getStringExtra("paymoney");
		// The extra must hold a GoodsInfor; if it is missing, infor is null and init fails on its
		// first line.
		infor = (GoodsInfor) mIntent.getSerializableExtra("infor");
	}

	@Override
	protected void setListener() {
		title.setText("确认订单");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				OrderOkActivity.this.finish();
			}
		});
		right.setVisibility(View.GONE);
		
		// Caps the message at 140 characters; longer pasted text is cut off by the filter.
		content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String contents = content.getText().toString();
				// The message may be empty, and nothing stops repeated taps from sending several
				// orders.
				getNetWorker().orderAdd(user.getToken(), infor.getId(), buynum, reserve, contents);
			}
		});
		tel.setOnClickListener(new OnClickListener() {
			// Created on the first call request and reused afterwards, so only its text changes
			// between clicks.
			private HemaButtonDialog buttonDialog;
			@Override
			public void onClick(View arg0) {
				final String phone = infor.getMobile();
				if(isNull(phone)){
					XtomToastUtil.showShortToast(mContext, "卖家没有设置联系方式");
				}else{
					showButtonDialog("确认呼叫电话\n"+phone+"?");
				}
			}
			private void showButtonDialog(String msg) {
				if(buttonDialog==null){
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setButtonListener(new ButtonListener());
				}else{
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
			private class ButtonListener implements OnButtonListener {

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					// The number is read again from infor rather than taken from the dialog text.
					// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
					final String phone = infor.getMobile();
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phone));
					mContext.startActivity(intent);
				}
			}
		});
		avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, HisInforActivity.class);
				// Opens the seller's profile under the extra key "id".
				it.putExtra("id", infor.getSale_id());
				startActivity(it);
			}
		});
	}
	
}
