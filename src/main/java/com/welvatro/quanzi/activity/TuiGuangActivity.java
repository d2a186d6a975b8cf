/*
 * Lets the signed-in user link other accounts by name and lists the linked accounts in a grid. If
 * nobody is signed in, onCreate shows the login prompt and closes the screen; otherwise it
 * requests the linked accounts. Linking sends the typed name; on success the field is cleared and
 * the list is requested again, so the grid reflects the server's state. The grid uses a subclass
 * of ZhanghaoGridAdapter that adds a long press offering the account's ads. Both requests show a
 * progress dialog and report failures in a dialog.
 */
package com.welvatro.quanzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.adapter.ZhanghaoGridAdapter;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 推广：关联账号，查看其广告
 */
public class TuiGuangActivity extends BaseActivity {
	private Button left, right, link;
	private TextView title;
	private EditText username;
	private GridView gridView;
	/**
	 * Non-null whenever a request is sent, because onCreate finishes and returns before any
	 * request when nobody is signed in.
	 */
	private User user;
	/**
	 * Filled in place and never replaced, because the adapter is built around this list and is
	 * only told to refresh.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private ZhanghaoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuiguang);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		if (user == null) {
			ToLogin.showLogin(mContext);
			finish();
			// Returning here skips the account request, which would otherwise read the token of a
			// missing user.
			return;
		}
		getNetWorker().zhanghaoGet(user.getToken());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ZHANGHAO_GET:
			showProgressDialog("正在获取关联账号");
			break;
		case ZHANGHAO_LINK:
			showProgressDialog("正在提交");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ZHANGHAO_GET:
		case ZHANGHAO_LINK:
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
		case ZHANGHAO_GET:
			// Clearing first makes each answer a full replacement rather than an append.
			users.clear();
			users.addAll(((HemaArrayResult<User>) baseResult).getObjects());
			if (adapter == null) {
				adapter = new ZhanghaoAdapter();
				adapter.setEmptyString("还没有关联账号");
				gridView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case ZHANGHAO_LINK:
			username.setText("");
			XtomToastUtil.showShortToast(mContext, "关联成功");
			// The linked list is fetched again rather than patched locally, so the grid shows what
			// the server now holds.
			getNetWorker().zhanghaoGet(user.getToken());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ZHANGHAO_GET:
		case ZHANGHAO_LINK:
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
		case ZHANGHAO_GET:
			showTextDialog("获取关联账号失败");
			break;
		case ZHANGHAO_LINK:
			showTextDialog("关联失败");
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
		username = (EditText) findViewById(R.id.edittext);
		link = (Button) findViewById(R.id.button);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("推广");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = username.getText().toString();
				// An empty name only shows a toast; nothing is sent.
				if (isNull(name))
					XtomToastUtil.showShortToast(mContext, "请输入要关联的账号");
				else
					getNetWorker().zhanghaoLink(user.getToken(), name);
			}
		});
	}

	/**
	 * ZhanghaoGridAdapter opens the account's profile on a tap; a long press offers its ads.
	 */
	private class ZhanghaoAdapter extends ZhanghaoGridAdapter {
		ZhanghaoAdapter() {
			super(TuiGuangActivity.this, users);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// No long press is attached while the list is empty, since there is then no account
			// behind the cell.
			if (!isEmpty())
				view.findViewById(R.id.allitem).setOnLongClickListener(this);
			return view;
		}

		@Override
		public boolean onLongClick(View v) {
			// ZhanghaoGridAdapter keeps the cell's user under R.id.TAG.
			final User zhanghao = (User) v.getTag(R.id.TAG);
			// zhanghao is final so the dialog's click listener can read it after this method
			// returns.
			new AlertDialog.Builder(mContext).setTitle(zhanghao.getNickname())
					.setItems(new String[] { "查看广告" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(mContext, Myguanggao2Activity.class);
							it.putExtra("id", zhanghao.getId());
							startActivity(it);
						}
					}).show();
			// Returning true consumes the long press, so it does not also count as a tap.
			return true;
		}
	}
}
