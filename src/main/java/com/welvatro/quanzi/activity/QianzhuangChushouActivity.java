/*
 * An Android screen for offering silver or gold coins for sale at a chosen place and time. If no
 * user is logged in it shows the empty layout with a login link; otherwise it requests the user's
 * record and shows the silver balance. Radio buttons set the coin kind to "1" (silver) or "2"
 * (gold) and switch the labels and the balance shown. The address and coordinates come back from a
 * map screen under request code 1, and the time comes from a date-time picker. Submitting checks
 * the four inputs, sends the sale request, then closes with RESULT_OK one second after success.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.util.DateTimePickerDialogUtil;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 钱庄出售币
 * 
 */
public class QianzhuangChushouActivity extends BaseActivity {
	private Button left;
	private ImageButton right;
	private TextView title;
	private TextView text_login;
	private ScrollView layout1;
	private LinearLayout layout_empty;
	private Button next;
	private EditText paynum;
	private TextView paynumtext;
	private EditText price;
	private TextView dizhi;
	private TextView time;
	private RadioGroup radioGroup;
	private TextView num;
	private TextView moneytype;
	private User user;
	/**
	 * Sale kind sent to the server: "1" for silver and "2" for gold, set by TypeListener; the
	 * default matches the silver button.
	 */
	private String keytype = "1";
	private String address;
	/**
	 * Start from the coordinates stored in shared preferences and are replaced by those returned
	 * from the map screen.
	 */
	private String lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qianzhuang_chushou);
		super.onCreate(savedInstanceState);
		// init reads view fields that findView assigns, so those fields must already be set when
		// it runs.
		init();
	}

	private void init() {
		user = QuanziApplication.getInstance().getCurrentUser();
		if (user == null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			left.setVisibility(View.INVISIBLE);
		} else {
			layout_empty.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			lng = XtomSharedPreferencesUtil.get(mContext, "lng");
			lat = XtomSharedPreferencesUtil.get(mContext, "lat");
			// The balance is filled in only when this CLIENT_GET request succeeds.
			getNetWorker().clientGet(user.getToken(), user.getId());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only the sale submission shows a progress dialog; the user fetch runs without one.
		case COIN_SALE:
			showProgressDialog("正在提交信息");
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case COIN_SALE:
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			// Replaces the cached user with the first returned record, so later balance switches
			// use fresh values. The silver balance is shown because keytype starts at "1".
			user = uResult.getObjects().get(0);
			num.setText(user.getSilver());
			break;
		case COIN_SALE:
			showTextDialog("提交成功");
			// The one-second delay keeps the success dialog visible before the screen closes and
			// reports RESULT_OK to its caller.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					setResult(RESULT_OK);
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// Both request kinds show the server's own message on a server-side failure.
			showTextDialog(baseResult.getMsg());
			break;
		case COIN_SALE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			// A failed request, as opposed to a server error reply, gets a fixed message per
			// request kind.
			showTextDialog("获取信息失败");
			break;
		case COIN_SALE:
			showTextDialog("提交信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (ImageButton) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		radioGroup = (RadioGroup) findViewById(R.id.type);
		num = (TextView) findViewById(R.id.num);
		moneytype = (TextView) findViewById(R.id.moneytype);
		paynumtext = (TextView) findViewById(R.id.paynumtext);
		paynum = (EditText) findViewById(R.id.paynum);
		price = (EditText) findViewById(R.id.price);
		dizhi = (TextView) findViewById(R.id.dizhi);
		time = (TextView) findViewById(R.id.time);
		next = (Button) findViewById(R.id.login_confirm);
		layout_empty = (LinearLayout) findViewById(R.id.layout);
		text_login = (TextView) findViewById(R.id.textview);
		layout1 = (ScrollView) findViewById(R.id.layout1);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, started from the address view, is handled. Its extras overwrite
		// address, lng and lat together, so the coordinates sent always match the last picked
		// place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				address = data.getStringExtra("address");
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");
				dizhi.setText(address);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void setListener() {
		title.setText("出售");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		radioGroup.setOnCheckedChangeListener(new TypeListener());
		dizhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MapAddressActivity.class);
				// The map screen is opened with flag 1 and a title, and its result arrives in
				// onActivityResult under request code 1.
				it.putExtra("flag", 1);
				it.putExtra("titleName", "选择地点");
				startActivityForResult(it, 1);
			}
		});
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String paynum_ = paynum.getText().toString();
				String price_ = price.getText().toString();
				String dizhi_ = dizhi.getText().toString();
				String time_ = time.getText().toString();

				// The inputs are checked in this order, and only the first empty one is reported.
				// For example, with quantity and price filled but no address, only the address
				// prompt appears and nothing is sent.
				if (isNull(paynum_)) {
					XtomToastUtil.showShortToast(mContext, "请输入出售数量");
				} else if (isNull(price_)) {
					XtomToastUtil.showShortToast(mContext, "请输入价格");
				} else if (isNull(dizhi_)) {
					XtomToastUtil.showShortToast(mContext, "请设置地址");
				} else if (isNull(time_)) {
					XtomToastUtil.showShortToast(mContext, "请设置时间");
				} else {
					// Sends the text shown in the address view, not the address field, with the
					// current coordinates and the time text. keytype decides whether the quantity
					// is silver or gold.
					getNetWorker().coinSale(user.getToken(), keytype, paynum_,
							price_, dizhi_, lng, lat, time_);
				}
			}
		});

		text_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, LoginActivity.class);
				startActivity(it);
			}
		});

		time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is given the time view, and at submit the chosen value is read back
				// from that view's text.
				DateTimePickerDialogUtil dialog = new DateTimePickerDialogUtil(
						QianzhuangChushouActivity.this, null);
				dialog.dateTimePicKDialog(time);
			}
		});
	}

	/**
	 * Swaps the label texts and the shown balance between silver and gold. It reads from the
	 * cached user, which the CLIENT_GET reply may already have replaced.
	 */
	private class TypeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// The silver button gives keytype "1" and shows the silver balance; the gold button
			// gives "2" and the gold balance.
			case R.id.rbt0:
				keytype = "1";
				num.setText(user.getSilver());
				moneytype.setText("目前银币");
				paynumtext.setText("银币数量");
				paynum.setHint("请输入交易银币数量");
				break;
			case R.id.rbt1:
				keytype = "2";
				num.setText(user.getGold());
				moneytype.setText("目前金币");
				paynumtext.setText("金币数量");
				paynum.setHint("请输入交易金币数量");
				break;
			default:
				break;
			}
		}

	}
}
