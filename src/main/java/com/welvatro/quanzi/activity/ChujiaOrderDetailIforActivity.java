/*
 * Loads one order in two chained requests and shows its details for the user to confirm. onCreate
 * sends chujiaSale with the "id" extra. Its success branch takes the first returned object's id
 * and requests orderGet. That reply fills the views through init. The confirm button opens a
 * popup, and the popup's confirm sends orderOk, after which the screen closes a second later. All
 * network callbacks switch on the task's BaseHttpInformation value.
 */
package com.welvatro.quanzi.activity;

import android.graphics.drawable.BitmapDrawable;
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
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

/**
 * 订单详情
 */
public class ChujiaOrderDetailIforActivity extends BaseActivity {
	private Button left, right, ok;
	private TextView title, time;
	private TextView num, price, name, paymoney, itid;
	private TextView nickname, age, content;
	private RoundedImageView goodsImageView, avatar;
	private ImageView sex, tel, xian;
	private User user;
	private TextView orderid1, orderid2, orderid3;
	private String id;
	private Order order;
	/**
	 * Comes from the "type" extra and defaults to 1. Type 2 relabels the confirm button, and types
	 * 1 and 2 each set their own popup prompt.
	 */
	private int type;
	
	private TextView bt_cancel, bt_ok;
	private TextView content1;
	private ViewGroup mViewGroup_exit;
	/**
	 * Shared with alertDialog, which dismisses any earlier window before building a new one, so at
	 * most one popup is shown at a time.
	 */
	private PopupWindow mWindow_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_orderdetailinfor);
		super.onCreate(savedInstanceState);
	    user = QuanziApplication.getInstance().getCurrentUser();
		// The reply is handled in the CHUJIA_SALE branch of callBackForServerSuccess, which starts
		// the second request.
		getNetWorker().chujiaSale(user.getToken(),id);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			showProgressDialog("正在获取订单信息");
			break;
		case ORDER_OK:
			showProgressDialog("正在确认订单");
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
		case ORDER_GET:
			cancelProgressDialog();
			break;
		case ORDER_OK:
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
		case ORDER_GET:
			// Only the first object of the list is used. order stays null until this branch runs,
			// and the confirm button ignores clicks while it is null.
			HemaArrayResult<Order> nResult=(HemaArrayResult<Order>) baseResult;
			order = nResult.getObjects().get(0);
			if (order != null) {
				init();
			}
			break;
		case ORDER_OK:
			showTextDialog("确认成功");
			// The text dialog stays visible for 1000 ms before finish; title is used only as a
			// handler to post the delayed runnable.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		case CHUJIA_SALE:
			// This reply is used only for its id, which becomes the key of the orderGet request
			// that fetches the full order.
			HemaArrayResult<Order> gResult=(HemaArrayResult<Order>) baseResult;
			String  orderid=gResult.getObjects().get(0).getId();
			getNetWorker().orderGet(user.getToken(),orderid);
			break;
		default:
			break;
		}
	}

	private void init() {
		orderid1.setText(order.getTrade_no1());//订单号
		orderid2.setText(order.getTrade_no2());//订单号
		orderid3.setText(order.getTrade_no3());//订单号
		String regdate = order.getRegdate();
		// regdate is reformatted to month/day and 24-hour time.
		time.setText(XtomTimeUtil.TransTime(regdate, "MM/dd HH:mm"));
		try {
			// If the URL cannot be parsed, the catch shows a default picture instead of loading
			// one.
			URL url = new URL(order.getImgurl());
			imageWorker.loadImage(new XtomImageTask(goodsImageView, url,
					mContext));
		} catch (MalformedURLException e) {
			goodsImageView.setBackgroundResource(R.drawable.default_backimg);
		}
		goodsImageView.setCornerRadius(5);

		name.setText(order.getName());
		price.setText("￥"+order.getPrice());
		num.setText("共"+order.getBuycount()+"件");
		// The total is computed here from the order's strings. For example, buycount "3" and price
		// "12" give 36.0, shown as "￥36.0", because String.valueOf of a double keeps the decimal
		// part.
		int i = Integer.parseInt(order.getBuycount());
		double j = Double.parseDouble(order.getPrice());
		double l = i * j;
		paymoney.setText("￥"+String.valueOf(l));

		itid.setText(order.getBuy_id());
		try {
			URL url = new URL(order.getBuy_avatar());
			imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			avatar.setBackgroundResource(R.drawable.default_avatar);
		}
		avatar.setCornerRadius(100);
		nickname.setText(order.getBuy_nickname());
		// Any value other than that exact string, including null, gets the second icon.
		if ("女".equals(order.getBuy_sex()))
			sex.setBackgroundResource(R.drawable.sex_nv);
		else
			sex.setBackgroundResource(R.drawable.sex_nan);
		age.setText(order.getBuy_age());
		content.setText(order.getContent());
		// Both icons are hidden unconditionally on this screen.
		tel.setVisibility(View.INVISIBLE);
		xian.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case ORDER_OK:
			showTextDialog(baseResult.getMsg());
			break;
		case CHUJIA_SALE:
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
		case ORDER_GET:
			showTextDialog("获取订单信息失败");
			break;
		case ORDER_OK:
			showTextDialog("确认订单失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) this.findViewById(R.id.title_btn_left);
		right = (Button) this.findViewById(R.id.title_btn_right);
		title = (TextView) this.findViewById(R.id.title_text);
		orderid1 = (TextView) this.findViewById(R.id.orderid1);
		orderid2 = (TextView) this.findViewById(R.id.orderid2);
		orderid3 = (TextView) this.findViewById(R.id.orderid3);
		time = (TextView) this.findViewById(R.id.time);
		goodsImageView = (RoundedImageView) this.findViewById(R.id.imageview1);
		name = (TextView) this.findViewById(R.id.name);
		price = (TextView) this.findViewById(R.id.price);
		num = (TextView) this.findViewById(R.id.num);
		paymoney = (TextView) this.findViewById(R.id.paymoney);
		itid = (TextView) this.findViewById(R.id.signid);
		avatar = (RoundedImageView) this.findViewById(R.id.avatar);
		nickname = (TextView) this.findViewById(R.id.nickname);
		sex = (ImageView) this.findViewById(R.id.sex);
		age = (TextView) this.findViewById(R.id.age);
		tel = (ImageView) this.findViewById(R.id.tel);
		xian = (ImageView) this.findViewById(R.id.xian);
		content = (TextView) this.findViewById(R.id.content);
		ok = (Button) this.findViewById(R.id.login_confirm);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
		// Without the extra, type is 1.
		type= mIntent.getIntExtra("type", 1);
	}

	@Override
	protected void setListener() {
		title.setText("确认订单");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		if(type==2){
			ok.setText("确认购买");
		}
		// Clicks do nothing until init has run, because order is set only by a successful
		// ORDER_GET.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order != null)
					alertDialog();
			}
		});

	}
	/**
	 * Builds a full-screen, focusable popup. The BitmapDrawable background is what lets
	 * PopupWindow close on the back key or on a touch outside its content.
	 */
	private void alertDialog() {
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

		content1 = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		// The window is shown before the prompt text is set. If type is neither 1 nor 2, the
		// prompt keeps the layout's default text.
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		 if(type==1)	content1.setText("确定卖出当前商品?");
		 if(type==2)	content1.setText("确定购买当前商品?");

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only closes the popup; no request is sent.
				mWindow_exit.dismiss();
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// order is loaded here: the confirm button opens this popup only once it is,
				// because its id is sent with the confirmation.
				mWindow_exit.dismiss();
				getNetWorker().orderOk(user.getToken(), order.getId());
			}
		});

	}
}
