/*
 * Creates or edits a business card. getExras reads the flag and an optional Card, and onCreate
 * fills the form from that Card when flag is 1. The confirm button checks the three required
 * fields, then sends every field to cardSave in one request. Its callbacks show and hide a
 * progress dialog and report the result. On success they set RESULT_OK and close the screen a
 * second later. The request carries an empty id for a new card and the card's own id for an edit.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Card;
import com.welvatro.quanzi.model.User;

import xtom.frame.util.XtomToastUtil;

/**
 * 名片编辑：flag 0新建，1编辑传入的Card
 */
public class CardEditActivity extends BaseActivity {
	private Button left, right, ok;
	private TextView title;
	private EditText name, mobile, email, company, post, product, key1, key2, key3;
	private RadioGroup radioGroup;
	private User user;
	private Card card;
	/**
	 * A value of 1 means edit the passed Card. Any other value means create, including the default
	 * 0 when the extra is absent.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate. The lines after super.onCreate read views
		// and extras that only findView and getExras assign, so those must have run by the time
		// super.onCreate returns.
		setContentView(R.layout.activity_cardedit);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// Both checks are needed. With flag 1 but no Card extra, the form stays empty and the save
		// later sends an empty id.
		if (flag == 1 && card != null) {
			name.setText(card.getName());
			mobile.setText(card.getMobile());
			email.setText(card.getEmail());
			company.setText(card.getCompany());
			post.setText(card.getPost());
			product.setText(card.getProduct());
			key1.setText(card.getKeyword1());
			key2.setText(card.getKeyword2());
			key3.setText(card.getKeyword3());
			// Only the codes "1" and "2" check a radio button. Any other value leaves the group as
			// the layout set it.
			if ("1".equals(card.getPublicd()))
				radioGroup.check(R.id.rbt1);
			else if ("2".equals(card.getPublicd()))
				radioGroup.check(R.id.rbt2);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_SAVE:
			showProgressDialog("正在保存名片");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_SAVE:
			showTextDialog("保存成功");
			setResult(RESULT_OK);
			// setResult runs before the delayed finish, so the caller gets RESULT_OK when this
			// screen closes. finish is posted through the title view with a delay of 1000 ms,
			// which leaves the success dialog on screen for about a second.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_SAVE:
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
		case CARD_SAVE:
			showTextDialog("保存名片失败");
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
		name = (EditText) findViewById(R.id.name);
		mobile = (EditText) findViewById(R.id.mobile);
		email = (EditText) findViewById(R.id.email);
		company = (EditText) findViewById(R.id.company);
		post = (EditText) findViewById(R.id.post);
		product = (EditText) findViewById(R.id.product);
		key1 = (EditText) findViewById(R.id.key1);
		key2 = (EditText) findViewById(R.id.key2);
		key3 = (EditText) findViewById(R.id.key3);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		ok = (Button) findViewById(R.id.login_confirm);
	}

	@Override
	protected void getExras() {
		flag = mIntent.getIntExtra("flag", 0);
		card = (Card) mIntent.getSerializableExtra("Card");
	}

	@Override
	protected void setListener() {
		title.setText(flag == 1 ? "编辑名片" : "创建名片");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String n = name.getText().toString();
				String m = mobile.getText().toString();
				String c = company.getText().toString();
				// Only name, phone and company are required. They are checked in that order, and
				// only the first empty one is reported, so an empty name and phone show just the
				// name prompt.
				if (isNull(n)) {
					XtomToastUtil.showShortToast(mContext, "请填写姓名");
				} else if (isNull(m)) {
					XtomToastUtil.showShortToast(mContext, "请填写联系电话");
				} else if (isNull(c)) {
					XtomToastUtil.showShortToast(mContext, "请填写公司名称");
				} else {
					// getCheckedRadioButtonId returns -1 when nothing is checked. That value falls
					// through both comparisons below and maps to "0".
					int checked = radioGroup.getCheckedRadioButtonId();
					// 可见性：0成员 1好友 2个人
					String publicd = checked == R.id.rbt1 ? "1" : checked == R.id.rbt2 ? "2" : "0";
					// An empty id asks cardSave to create a card, and an edit reuses the card's
					// id. Email, post, product and the three keywords are sent as typed, even when
					// empty.
					String id = flag == 1 && card != null ? card.getId() : "";
					getNetWorker().cardSave(user.getToken(), id, n, m, email.getText().toString(), c,
							post.getText().toString(), product.getText().toString(),
							key1.getText().toString(), key2.getText().toString(),
							key3.getText().toString(), publicd);
				}
			}
		});
	}
}
