/*
 * Shows the details of one order. The order id, and possibly an order object, come from the
 * intent; the order is then requested from the server with the current user's token, and the views
 * are filled when the response arrives. The framework callbacks drive this flow. A progress dialog
 * is shown while the ORDER_GET request runs and closed when it ends. A successful response
 * replaces the order field with the first returned item and calls init, and failures show a
 * dialog. Tapping the seller avatar opens that seller's profile screen.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;

public class MyOrderDetailIforActivity extends BaseActivity {
	private Button left, right;
	private TextView title, orderid1,orderid2,orderid3 ,time, name, price, num, paymoney, itid, nickname, age, content;
	private RoundedImageView avatar,goodsImageView;
	private ImageView sex, tel, xian;
	private User user;
	private Order order;
	/**
	 * Order id sent with the ORDER_GET request; filled by getExras.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myorderdetailinfor);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// The id must already be read from the intent by this point, because the request is sent
		// right away and init runs only from the success callback.
		getNetWorker().orderGet(user.getToken(), id);
		
	}

	/**
	 * Fills every detail view from the order field, so findView must have bound the views and
	 * order must be non-null before this runs.
	 */
	private void init() {
		orderid1.setText(order.getTrade_no1());
		orderid2.setText(order.getTrade_no2());
		orderid3.setText(order.getTrade_no3());
		String regdate = order.getRegdate();
		time.setText(XtomTimeUtil.TransTime(regdate, "MM/dd HH:mm"));
		try {
			URL url = new URL(order.getImgurl());
			imageWorker.loadImage(new XtomImageTask(goodsImageView, url, mContext));
		} catch (MalformedURLException e) {
			// A malformed image URL falls back to the default picture instead of loading.
			goodsImageView.setBackgroundResource(R.drawable.default_backimg);
		}
		goodsImageView.setCornerRadius(5);
		name.setText(order.getName());
		price.setText("￥"+order.getPrice());
		num.setText("共"+order.getBuycount()+"件");
		// The total is computed on the client. For example, a buycount of "3" and a price of
		// "12.5" give 37.5, shown as "￥37.5". A value that is not numeric makes parseInt or
		// parseFloat throw NumberFormatException.
		int count=Integer.parseInt(order.getBuycount());
		float unitPrice=Float.parseFloat(order.getPrice());
		float total=count*unitPrice;
		paymoney.setText("￥"+String.valueOf(total));
		itid.setText(order.getSale_id());
		
		try {
			URL url = new URL(order.getSale_avatar());
			imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			avatar.setBackgroundResource(R.drawable.default_avatar);
		}
		avatar.setCornerRadius(100);
		nickname.setText(order.getSale_nickname());
		String sex2=order.getSale_sex();
		// Only the exact value "女" selects sex_nv. Any other value, null included, selects
		// sex_nan.
		if("女".equals(sex2)){
			sex.setBackgroundResource(R.drawable.sex_nv);
		}else{
			sex.setBackgroundResource(R.drawable.sex_nan);
		}
		age.setText(order.getSale_age());
		content.setText(order.getContent());
		// The phone icon and the divider are hidden on this screen.
		tel.setVisibility(View.INVISIBLE);
		xian.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ORDER_GET:
			// The dialog opened here is closed in callAfterDataBack for the same request.
			showProgressDialog("正在获取订单详情");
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
			HemaArrayResult<Order> mResult = (HemaArrayResult<Order>) baseResult;
			ArrayList<Order> orders = mResult.getObjects();
			// A null or empty list leaves the views unfilled, and order keeps the value taken from
			// the intent extras.
			if (orders != null && !orders.isEmpty()) {
					this.order=orders.get(0);
				init();
				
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
		case ORDER_GET:
			// Shows the message returned by the server when it rejects the request.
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
			// Covers failures where no usable server response was received, so a fixed message is
			// shown instead.
			showTextDialog("获取订单详情失败");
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
		orderid1 = (TextView) findViewById(R.id.orderid1);
		orderid2 = (TextView) findViewById(R.id.orderid2);
		orderid3 = (TextView) findViewById(R.id.orderid3);
		time = (TextView) findViewById(R.id.time);
		// Each cast must match the view type declared in the layout, or findViewById's result
		// fails with ClassCastException.
		goodsImageView=(RoundedImageView)findViewById(R.id.imageview1);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		num = (TextView) findViewById(R.id.num);
		paymoney = (TextView) findViewById(R.id.paymoney);
		itid = (TextView) findViewById(R.id.signid);
		avatar=(RoundedImageView)findViewById(R.id.avatar);
		nickname=(TextView)findViewById(R.id.nickname);
		sex=(ImageView)findViewById(R.id.sex);
		age=(TextView)findViewById(R.id.age);
		tel=(ImageView)findViewById(R.id.tel);
		xian=(ImageView)findViewById(R.id.xian);
		content=(TextView)findViewById(R.id.content);
	}

	@Override
	protected void getExras() {
		// This order may later be replaced by the one loaded from the server.
		order=(Order)mIntent.getSerializableExtra("order");
		id=mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("订单详情");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		right.setVisibility(View.GONE);
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,HisInforActivity.class);
				// The order is read when the avatar is tapped, so once the response has arrived
				// the seller id comes from the server copy.
				it.putExtra("id", order.getSale_id());
				startActivity(it);
			}
		});
	}

}
