/*
 * Shows one money-house listing passed in through the Intent (coin type, amount, unit price, and
 * the seller's avatar, name, district, phone and location) and lets a logged-in user buy it or
 * phone the seller. getExras and findView fill infor and the view fields, which init then reads to
 * populate the screen. Pressing the buy button opens a confirmation popup, and its OK button sends
 * a coinBuy request. The network callbacks keyed on COIN_BUY manage the progress dialog, report
 * the outcome and, on success, return RESULT_OK with the coin type before closing.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Qianzhuang;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 钱庄-详情
 */
public class QianzhuangDetailIforActivity extends BaseActivity {
	/**
	 * The listing read from the "infor" extra; nearly every method dereferences it, so it must be
	 * non-null.
	 */
	private Qianzhuang infor;
	private Button left;
	private Button right;
	private TextView title;

	private TextView type;

	private ViewGroup mViewGroup_exit;
	/**
	 * The buy confirmation popup currently shown, if any; alertDialog replaces it on each call.
	 */
	private PopupWindow mWindow_exit;
	private TextView content1;
	private TextView bt_cancel;
	private TextView bt_ok;
	private RoundedImageView avatar;
	private TextView nickname;
	private TextView address;
	private TextView num;
	private TextView price;
	private TextView lianxi;
	private TextView dizhi;
	private TextView nickname2;
	private TextView button;
	/**
	 * The logged-in user, or null when nobody is logged in, which blocks buying.
	 */
	private User user;
	private ImageView tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_qianzhuangdetail);
		super.onCreate(savedInstanceState);
		// The user is read before init because init compares the seller id against it.
		user = QuanziApplication.getInstance().getCurrentUser();
		// init dereferences infor and the view fields, so getExras and findView must already have
		// run.
		init();
	}

	private void init() {

		// 购买按钮是否可点击
		if (user != null) {
			// A buyer who is also the seller of the listing cannot press the buy button.
			if (infor.getClient_id().equals(user.getId())) {
				button.setEnabled(false);
			}
		}
		// 类型
		if (infor.getType().equals("1"))
			type.setText("银币");
		// Any type other than "1" or "2" leaves the type text as the layout defines it.
		if (infor.getType().equals("2"))
			type.setText("金币");
		// 数量
		num.setText(infor.getNum());
		// 单价
		price.setText(infor.getPrice());

		// 卖家信息
		try {
			URL url = new URL(infor.getSale_avatar());
			imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			// A missing or malformed avatar URL falls back to the bundled default avatar.
			avatar.setImageResource(R.drawable.default_avatar);
		}
		// The corner radius is set on both paths, so the fallback image is rounded too.
		avatar.setCornerRadius(100);
		nickname.setText(infor.getSale_nickname());
		address.setText(infor.getSale_district());

		// 联系咨询-卖家信息
		nickname2.setText(infor.getSale_nickname());
		lianxi.setText(infor.getSale_mobile());
		dizhi.setText(infor.getLocation());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only COIN_BUY requests are handled here; the other cases fall through to default.
		switch (information) {
		case COIN_BUY:
			// Opens the progress dialog that callAfterDataBack closes for the same request.
			showProgressDialog("正在购买");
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
		case COIN_BUY:
			cancelProgressDialog();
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
		case COIN_BUY:
			showTextDialog("购买成功");
			// The title view is used only to schedule the delay, leaving the success dialog
			// visible for one second before closing.
			title.postDelayed(new Runnable() {
				public void run() {
					Intent it = new Intent();
					// Returns the coin type under "keytype" so the caller knows which balance
					// changed.
					it.putExtra("keytype", infor.getType());
					setResult(RESULT_OK, it);
					QianzhuangDetailIforActivity.this.finish();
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case COIN_BUY:
			// A server-side rejection shows the server's own message instead of a fixed text.
			this.showTextDialog(baseResult.getMsg());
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
		case COIN_BUY:
			// A request that returns no usable data gets a generic purchase-failed message.
			this.showTextDialog("购买失败");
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
		type = ((TextView) findViewById(R.id.type));
		num = ((TextView) findViewById(R.id.num));
		price = ((TextView) findViewById(R.id.price));
		button = ((TextView) findViewById(R.id.button));
		avatar = ((RoundedImageView) findViewById(R.id.avatar));
		nickname = ((TextView) findViewById(R.id.nickname));
		address = ((TextView) findViewById(R.id.address));
		lianxi = ((TextView) findViewById(R.id.lianxi));
		nickname2 = ((TextView) findViewById(R.id.nickname2));
		dizhi = ((TextView) findViewById(R.id.dizhi));
		tel = ((ImageView) findViewById(R.id.tel));
	}

	@Override
	protected void getExras() {
		infor = (Qianzhuang) mIntent.getSerializableExtra("infor");
	}

	@Override
	protected void setListener() {
		title.setText("服务详情");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QianzhuangDetailIforActivity.this.finish();
			}
		});
		right.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user is checked again here because the buy button stays enabled for visitors
				// who are not logged in.
				if (user == null) {
					XtomToastUtil.showShortToast(mContext, "您还没有登录，请先去登录");
				} else {
					alertDialog();
				}
			}
		});

		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = infor.getSale_mobile();
				// With no seller phone number, a toast is shown and no call dialog opens.
				if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "卖家没有设置联系方式");
				} else {
					showButtonDialog("确认呼叫电话\n" + phone + "?");
				}
			}

			private HemaButtonDialog buttonDialog;

			/**
			 * 呼叫确认对话框
			 * 
			 * @param msg
			 *            提示内容
			 */
			private void showButtonDialog(String msg) {
				// The dialog is built on the first tap, and later taps only update its text.
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setButtonListener(new ButtonListener());
				} else
					buttonDialog.setText(msg);
				buttonDialog.show();
			}

			private class ButtonListener implements
					HemaButtonDialog.OnButtonListener {

				@Override
				public void onLeftButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(HemaButtonDialog dialog) {
					dialog.cancel();
					// The number is read again from infor when the call starts, not taken from the
					// dialog text.
					String phone = infor.getSale_mobile();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					mContext.startActivity(intent);
				}

			}
		});

	}

	// 弹出窗口
	private void alertDialog() {
		// 创建PopupWindow对象
		if (mWindow_exit != null) {
			// Any earlier popup is dismissed first, so only one confirmation is on screen at a
			// time.
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(ViewGroup.LayoutParams.FILL_PARENT); // 设置窗口大小
		mWindow_exit.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// PopupWindow needs a background drawable before a back press or an outside touch can
		// dismiss it.
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable()); // 设置背景
		mWindow_exit.setFocusable(true); // 设置焦点
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		// 初始化控件
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content1 = (TextView) mViewGroup_exit
				.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit
				.findViewById(R.id.textview_0);
		bt_ok = (TextView) 
		mViewGroup_exit.findViewById(R.id.textview_1);

		// 调用窗口
		mWindow_exit.setContentView(mViewGroup_exit);
		// The popup is anchored to its own content view and centred, filling the screen.
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

		// 设置相关值
		content1.setText("确定要购买?");

		// 设置监听
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				// user is non-null here because this popup opens only from the logged-in branch of
				// the buy listener.
				getNetWorker().coinBuy(user.getToken(), infor.getId());
			}
		});
	}

}
