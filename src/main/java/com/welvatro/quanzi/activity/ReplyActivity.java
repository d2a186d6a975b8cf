/*
 * Shows a paged list of replies for one item, whose id comes from the intent's "id" extra, and
 * lets a signed-in user post a top-level reply or answer an existing one. onCreate reads the
 * current user and requests page "0". The network callbacks branch on the request type. A
 * REPLY_LIST result either replaces the list (page "0") or appends to it, then updates the count,
 * the divider and the adapter. A successful REPLY_ADD reloads from page "0". currentPage is shared
 * by refresh, load-more and the failure handlers.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.adapter.ReplyAdapter;
import com.welvatro.quanzi.model.Reply;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 回复
 * 
 */
public class ReplyActivity extends BaseActivity {
	private Button titleLeft;
	private Button titleRight;
	private TextView titleText;
	private View rootView;
	private String blogId;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	private ReplyAdapter replyAdapter;
	/**
	 * Page index sent as a string. Refresh resets it to 0 and load-more increments it before
	 * requesting. A failed list request decrements it when BaseUtil.listFailed returns true.
	 */
	private Integer currentPage = 0;
	private EditText editText;// 回复
	private Button okButton;
	private User user;
	private ImageView xian;
	private TextView num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reply);
		super.onCreate(savedInstanceState);
		// The user is read once here, and the send button checks this cached value.
		user = getApplicationContext().getCurrentUser();
		replyList("0");
	}

	/**
	 * The fixed "2" passed as the first argument is also used by both replyAdd calls below.
	 */
	private void replyList(String page) {
		getNetWorker().replyList("2", blogId, page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 1 with RESULT_OK reloads from the first page; any other result is
		// ignored.
		if (resultCode == RESULT_OK && requestCode == 1) {
			currentPage = 0;
			replyList(currentPage.toString());
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only REPLY_ADD shows a blocking dialog; list loads rely on the progress bar and layout
		// instead.
		switch (information) {
		case REPLY_ADD:
			showProgressDialog("正在提交");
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
		case REPLY_LIST:
			// Any finished list request, successful or failed, hides the initial spinner and
			// reveals the list layout.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case REPLY_ADD:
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
		case REPLY_LIST:
			// The page is read back from the request's own params, so replace-or-append follows
			// what that request asked for, not the current value of currentPage.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> rResult = (HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> replies = rResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.replies.clear();
				this.replies.addAll(replies);
				QuanziApplication application = QuanziApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();
				// For example, with sys_pagesize 10, a first page of 7 replies disables load-more,
				// and a first page of 10 enables it.
				if (replies.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// Later pages are appended whatever their size. Only an empty page turns load-more
				// off and shows the end-of-list toast.
				if (replies.size() > 0) {
					this.replies.addAll(replies);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// The count is the number of replies loaded so far, so it grows as more pages are
			// appended.
			num.setText(this.replies.size() + "");
			if (this.replies.size() == 0) {
				xian.setVisibility(View.GONE);
			} else {
				xian.setVisibility(View.VISIBLE);
			}
			freshData();
			break;
		case REPLY_ADD:
			// After a reply is added, the list is reloaded from page "0" so the new entry shows
			// and the count is recomputed; load-more starts again from there.
			currentPage = 0;
			replyList("0");
			break;
		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is built once around the shared replies list, so later updates only need
		// notifyDataSetChanged. It also receives okButton and editText.
		if (replyAdapter == null) {
			replyAdapter = new ReplyAdapter(mContext, rootView, listView,
					replies, okButton, editText);
			replyAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(replyAdapter);
		} else {
			replyAdapter.setEmptyString("没有符合条件的数据");
			replyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// listFailed's result decides whether to undo the load-more increment, so the next
			// load-more asks for the same page again.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_ADD:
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
		case REPLY_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("回复列表获取失败");
			break;
		case REPLY_ADD:
			showTextDialog("提交失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.title_text);
		rootView = findViewById(R.id.father);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (XtomListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.edittext);
		okButton = (Button) findViewById(R.id.okbtn);
		num = (TextView) findViewById(R.id.num);
		xian = (ImageView) findViewById(R.id.xian);
	}

	@Override
	protected void getExras() {
		// blogId can be null if the intent has no "id" extra; it is passed as-is to both the list
		// and add requests.
		blogId = mIntent.getStringExtra("id");
		log_i("id = " + blogId);
	}

	@Override
	protected void setListener() {
		titleText.setText("商品评论");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReplyActivity.this.finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new StartListener());
		// Input is capped at 140 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// A tag on okButton marks the reply being answered. With no tag, the reply is
					// sent as top-level with parent "0".
					Reply bReply = (Reply) v.getTag();// 被评论的信息
					String content = editText.getText().toString();
					if (bReply == null) {// 直接点评论
						if (isNull(content)) {
							XtomToastUtil.showShortToast(mContext, "请输入内容");
						} else {
							getNetWorker().replyAdd(user.getToken(), "2",
									blogId, content, "0");
							// The text is cleared as soon as the request is queued, before the
							// server answers.
							editText.setText("");
						}
					} else {// 回复
						if (isNull(content)) {
							XtomToastUtil.showShortToast(mContext, "请输入内容");
						} else {
							getNetWorker().replyAdd(user.getToken(), "2",
									blogId, content, bReply.getId());
							editText.setText("");
							// Clearing the tag and restoring the hint makes the next send a
							// top-level reply again.
							okButton.setTag(null);
							editText.setHint("请输入内容");
						}
					}
				}
			}
		});
	}

	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currentPage = 0;
			replyList(currentPage.toString());
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// Load-more increments first, so from page 0 it requests page "1".
			currentPage++;
			replyList(currentPage.toString());
		}
	}
}
