/*
 * Tops up the account by the amount passed in the money extra. onCreate shows the amount and
 * requests the balance with clientGet. The pay button sends the ALIPAY request, and the first
 * string in its reply goes to BillingStub.pay. A true return from pay triggers another clientGet,
 * which refreshes the balance line. The two requests share the failure handlers, which show the
 * server message or a fixed text. Only ALIPAY shows a progress dialog.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.pay.BillingStub;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.User;

/**
 * 充值：打开时和付款成功后从服务器获取余额；向服务器取支付宝签名串，交给支付服务
 */
public class ChargeMoneyActivity extends BaseActivity {
	private Button left, right, pay;
	private TextView title, moneyText, balance;
	/**
	 * The amount string from the intent. It is shown as-is and sent unchanged with every ALIPAY
	 * request, and is not parsed or checked here.
	 */
	private String money;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chargemoney);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		moneyText.setText("充值金额：￥" + money);
		getNetWorker().clientGet(user.getToken(), user.getId());
	}

	/**
	 * Writes gold and silver into one line from the User that CLIENT_GET returned. It is called
	 * only from the success callback, and each call overwrites the previous text.
	 */
	private void showBalance(User u) {
		balance.setText("金币：" + u.getGold() + "    银币：" + u.getSilver());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		// Only ALIPAY gets a progress dialog. Balance reads, both on open and after payment, run
		// without one.
		switch (information) {
		case ALIPAY:
			showProgressDialog("正在生成订单");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			// The signed order string is the first element of the array reply. pay is called
			// directly inside this callback, and its boolean result picks which dialog appears.
			String sign = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			// The balance is read again only when the payment service reports the order paid.
			if (BillingStub.pay(sign)) {
				showTextDialog("充值成功");
				getNetWorker().clientGet(user.getToken(), user.getId());
			} else {
				showTextDialog("支付未完成");
			}
			break;
		case CLIENT_GET:
			// This branch serves both the balance read on open and the one after a paid order.
			showBalance(((HemaArrayResult<User>) baseResult).getObjects().get(0));
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ALIPAY:
			showTextDialog("获取支付信息失败");
			break;
		case CLIENT_GET:
			showTextDialog("获取余额失败");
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
		moneyText = (TextView) findViewById(R.id.money);
		balance = (TextView) findViewById(R.id.yue);
		pay = (Button) findViewById(R.id.login_confirm);
	}

	@Override
	protected void getExras() {
		money = mIntent.getStringExtra("money");
	}

	@Override
	protected void setListener() {
		title.setText("充值");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends a fresh ALIPAY request with the same token and amount.
				getNetWorker().alipay(user.getToken(), money);
			}
		});
	}
}
