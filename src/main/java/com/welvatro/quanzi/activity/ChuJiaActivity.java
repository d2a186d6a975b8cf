/*
 * Shows a bidding screen for one goods item and sends the user's price to the server. The item and
 * an optional distance come from the launching intent, and the current user comes from the
 * application. init fills in the item photo, name and description and the user's avatar and
 * nickname. The OK button sends the typed amount through chujiaAdd and keeps it in money. The
 * CHUJIA_ADD callbacks wrap that request in a progress dialog, show the amount once the server
 * accepts it, and report failures in a dialog.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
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

/**
 * 出价
 *
 */
public class ChuJiaActivity extends BaseActivity{
	private Button okbtn;			
	private EditText edittext;		//输入
	private GoodsInfor infor;		//商品信息
	private String distance;		//距离
	private LinearLayout myprice;	//报价
	private TextView price;			//我的报价
	/**
	 * Text of the last submitted bid, written by the OK click handler and read by the success
	 * callback to show the user's price.
	 */
	String money;
	private User user;
	private TextView titleText;

	// Button
	private Button titleLeft;
	private Button titleRight;
	
	// ImageView
	private RoundedImageView goodsImageView;
	private RoundedImageView avatar;
	
	// TextView
	private TextView name;							//商品名称
	private TextView km;							//公里
	private TextView content;						//内容
	private TextView nickname;						//昵称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup done during the base setup
		// finds these views.
		setContentView(R.layout.activity_chujia);
		super.onCreate(savedInstanceState);
		user=QuanziApplication.getInstance().getCurrentUser();
		init();
	}

	/**
	 * Needs infor, user and all the views already assigned, because it dereferences each without a
	 * null check.
	 */
	private void init() {
		// 商品照片
		try {
			URL url=new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(goodsImageView, url, mContext));
		} catch (MalformedURLException e) {
			// A malformed image address keeps the fixed default picture instead of loading one.
			goodsImageView.setBackgroundResource(R.drawable.default_backimg);
		}				
		goodsImageView.setCornerRadius(5f);
		
		// 商品名称
		name.setText(infor.getName());				
		
		// 距离
		if (!isNull(distance)) {
			km.setText(distance + "km");
		} else {
			km.setVisibility(View.INVISIBLE);
		}
		
		// 商品描述
		content.setText(infor.getContent());
		
		// 头像
		try {
			URL url=new URL(user.getAvatar());
			imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			avatar.setBackgroundResource(R.drawable.default_avatar);
		}	
		avatar.setCornerRadius(100f);
		// 昵称
		nickname.setText(user.getNickname());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only CHUJIA_ADD is handled here, so other requests run without a progress dialog.
		switch (information) {
		case CHUJIA_ADD:
			showProgressDialog("正在出价");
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
		case CHUJIA_ADD:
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
		case CHUJIA_ADD:
			// The bid panel is shown only after the server accepts the request, using the amount
			// saved when OK was tapped, so "12" is shown as "￥12".
			myprice.setVisibility(View.VISIBLE);
			price.setText("￥"+money);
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
		case CHUJIA_ADD:
			// A server-side rejection shows the server's own message.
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
		case CHUJIA_ADD:
			// A network or parse failure shows a fixed message, whatever failedType says.
			showTextDialog("出价失败");
			break;

		default:
			break;
		}

	}

	@Override
	protected void findView() {
		titleText=(TextView) findViewById(R.id.title_text);
		titleLeft=(Button) findViewById(R.id.title_btn_left);
		titleRight=(Button) findViewById(R.id.title_btn_right);
		
		goodsImageView = (RoundedImageView) findViewById(R.id.imageview1);		
		name = (TextView) findViewById(R.id.name);		
		km = (TextView) findViewById(R.id.km);		
		content = (TextView) findViewById(R.id.content);		
		myprice = (LinearLayout) findViewById(R.id.myprice);		
		avatar = (RoundedImageView) findViewById(R.id.avatar);		
		nickname = (TextView) findViewById(R.id.nickname);		
		price = (TextView) findViewById(R.id.price);
		
		edittext=(EditText) findViewById(R.id.edittext);
		
		okbtn=(Button) findViewById(R.id.okbtn);
	}

	@Override
	protected void getExras() {
		// The item must be sent as a Serializable extra named "infor", and init reads it without a
		// null check.
		infor=(GoodsInfor) mIntent.getSerializableExtra("infor");
		distance=mIntent.getStringExtra("distance");
	}

	@Override
	protected void setListener() {
		titleText.setText("出价区");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {					
					// The amount is stored before sending so that callBackForServerSuccess can
					// still show it after the field is cleared below.
					money=edittext.getText().toString();
					// Empty input only shows a toast, and no request is sent.
					if(isNull(money)){
						XtomToastUtil.showShortToast(mContext, "请输入内容");
					}else{
					// Sends the user's token, the item id and the raw typed text, then clears the
					// field for the next entry.
					getNetWorker().chujiaAdd(user.getToken(), infor.getId(), money);
					edittext.setText("");
					}
			}
		});
		// Input is limited to 50 characters.
		edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
	}
}
