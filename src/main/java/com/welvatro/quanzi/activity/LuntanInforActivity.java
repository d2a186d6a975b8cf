/*
 * Shows one forum post with its paged list of replies and a box for writing new replies. The post
 * comes from the launching intent, or is fetched by id when none was passed; once it is present,
 * init() fills the header and page "0" of the replies is requested. Network results arrive through
 * the base class callbacks, and each one switches on the request type. currentPage, the replies
 * list and okButton's tag are shared between the paging listener, the result handlers and the send
 * button. The tag decides whether a new reply goes to the thread or answers an earlier reply.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.GridviewAdapter;
import com.welvatro.quanzi.adapter.ReplyAdapter;
import com.welvatro.quanzi.model.Forum;
import com.welvatro.quanzi.model.Reply;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class LuntanInforActivity extends BaseActivity{
	private Button titleLeft,titleRight,okButton;
	private TextView titleText,name,content,nickname,
	time,liulan,replynum,button,num;
	private GridView gridView;
	private View rootView;
	private RoundedImageView avatar;
	private Forum infor;
	private XtomRefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private XtomListView listView;
	private EditText editText;
	private ReplyAdapter replyAdapter; 
	/**
	 * Backs replyAdapter by reference. It is cleared and refilled when page "0" arrives and
	 * appended to for later pages.
	 */
	private ArrayList<Reply> replies = new ArrayList<Reply>();
	/**
	 * Zero-based index of the last reply page requested, sent as the "page" parameter.
	 */
	private Integer currentPage = 0;
	/**
	 * The reply on the row tapped most recently, read later when that row's reply button is
	 * clicked.
	 */
	private Reply reply;
	private User user;
	private GridviewAdapter gridviewAdapter;

	/**
	 * forumId is filled by init(). id comes from the intent and is used only to fetch the post
	 * when no Forum extra was given.
	 */
	private String forumId, id;
	private ImageView xian;
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = 
				(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// When BaseUtil.listFailed returns true, currentPage is stepped back so that the next
			// load-more asks for the same page again.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("回复列表获取失败");
			break;
		case REPLY_ADD:
			showTextDialog("提交失败");
			break;
		case FORUM_GET:
			showTextDialog("获取详情失败");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent data) {
		// A RESULT_OK result for request code 1 reloads the replies from the first page.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:
				currentPage = 0;
				replyList(currentPage.toString());
				break;
			}
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = 
				(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// The progress bar gives way to the refresh layout when the reply list request
			// finishes.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		case FORUM_GET:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = 
				(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			// The page sent with the request tells a refresh ("0") apart from a load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Reply> rResult = 
					(HemaPageArrayResult<Reply>) baseResult;
			ArrayList<Reply> replies = rResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.replies.clear();
				this.replies.addAll(replies);
				QuanziApplication application = 
						QuanziApplication.getInstance();
				int sysPagesize = 
						application.getSysInitInfo().getSys_pagesize();
				// Compares the page size with the system page size. If that size is 10 and 7
				// replies come back, load-more is turned off; if 10 come back, it stays on.
				if (replies.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				}else{
					layout.setLoadmoreable(true);
				}
			}else{
				layout.loadmoreSuccess();
				// A later page that comes back empty turns off load-more and shows a toast. A
				// later page that is short but not empty leaves load-more on.
				if (replies.size() > 0) {
					this.replies.addAll(replies);
				}else{
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
				}
			}
			// Both counters show how many replies are loaded, replacing the reply count that
			// init() set. A refresh of 10 followed by a load-more of 10 shows 20.
			num.setText(this.replies.size()+"");
			replynum.setText(this.replies.size()+"");
			// The divider is shown only while there is at least one reply.
			if (this.replies.size() == 0) {
				xian.setVisibility(View.GONE);
			}else {
				xian.setVisibility(View.VISIBLE);
			}
			freshData();
			break;
		case REPLY_ADD:
			// After a reply is posted, page "0" is reloaded so the new reply shows up, and
			// load-more starts again from there.
			currentPage = 0;
			replyList("0");
				break;
		case FORUM_GET:
			HemaArrayResult<Forum> mResult = 
					(HemaArrayResult<Forum>) baseResult;
			ArrayList<Forum> forums = mResult.getObjects();
			// Only the first forum is used; an empty result means the post is gone.
			if (forums.isEmpty()) {
				showTextDialog("您即将访问的页面不存在");
				finish();
				break;
			}
			infor = forums.get(0);
			init();
			replyList("0");
			break;
		default:
			break;
		}
	}
	/**
	 * The adapter is created on the first data and holds the replies list itself, so later changes
	 * need only notifyDataSetChanged. It also receives okButton and editText.
	 */
	private void freshData() {
		if (replyAdapter == null) {
			replyAdapter = 
					new ReplyAdapter(mContext, rootView, listView, replies,
							okButton, editText);
			replyAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(replyAdapter);
		}else{
			replyAdapter.setEmptyString("没有符合条件的数据");
			replyAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = 
				(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REPLY_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			// Shows the message from the server's result.
			showTextDialog(baseResult.getMsg());
			break;
		case REPLY_ADD:
			showTextDialog(baseResult.getMsg());
			break;
		case FORUM_GET:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = 
				(BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case REPLY_ADD:
			// Only posting a reply and fetching the post show a blocking dialog. Reply paging uses
			// the layout's own indicators instead.
			showProgressDialog("正在提交");
			break;
		case FORUM_GET:
			showProgressDialog("正在获取详情");
			break;
		default:
			break;
		}
	}
	@Override
	protected void findView() {
		titleLeft = (Button) this.findViewById(R.id.title_btn_left);
		titleRight = (Button) this.findViewById(R.id.title_btn_right);
		titleText = (TextView) this.findViewById(R.id.title_text);
		rootView = this.findViewById(R.id.father);
		name = (TextView) this.findViewById(R.id.name);
		content = (TextView) this.findViewById(R.id.content);
		gridView = (GridView) this.findViewById(R.id.gridview);
		avatar = (RoundedImageView) this.findViewById(R.id.imageview1);
		nickname = (TextView) this.findViewById(R.id.nickname);
		time = (TextView) this.findViewById(R.id.time);
		liulan = (TextView) this.findViewById(R.id.liulan);
		replynum = (TextView) this.findViewById(R.id.reply);
		layout = (XtomRefreshLoadmoreLayout) 
				this.findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
		listView = (XtomListView) this.findViewById(R.id.listview);
		editText = (EditText) this.findViewById(R.id.edittext);
		okButton = (Button) this.findViewById(R.id.okbtn);
		num = (TextView) this.findViewById(R.id.num);
		xian = (ImageView) this.findViewById(R.id.xian);
	}
	@Override
	protected void getExras() {
		// A caller passes either the whole Forum as "infor" or just its id as "id".
		infor = (Forum) mIntent.getSerializableExtra("infor");
		id = mIntent.getStringExtra("id");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bloginfor);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		// With a Forum in hand, the header and the first page load at once. Otherwise the
		// FORUM_GET success handler runs the same two steps once the post arrives.
		if (infor != null) {
			init();
			replyList("0");
		}else{
			getNetWorker().forumGet(id);
		}
	}
	private void init() {
		try {
			// An avatar string that is not a valid URL falls back to the default image and is not
			// loaded.
			URL url = new URL(infor.getAvatar());
			((BaseActivity)mContext).imageWorker
			.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			avatar.setImageResource(R.drawable.default_backimg);
		}
		avatar.setCornerRadius(100);
		name.setText(infor.getTitle());
		content.setText(infor.getContent());
		nickname.setText(infor.getNickname());
		// Shows the registration time formatted as yyyy-MM-dd.
		time.setText(XtomTimeUtil.TransTime(infor.getRegdate(), "yyyy-MM-dd"));
		liulan.setText(infor.getViewcount());
		replynum.setText(infor.getReplycount());
		// The grid adapter is built on the first init(). Any later call only notifies it.
		if (gridviewAdapter == null) {
			gridviewAdapter = new GridviewAdapter(mContext, rootView, 
				infor.getImages());
			gridView.setAdapter(gridviewAdapter);
		}else{
			gridviewAdapter.notifyDataSetChanged();
		}
		// forumId is the id that replies are posted to. Replies cannot be sent until init()
		// has run.
		forumId = infor.getId();
	}
	private void replyList(String page){
		// Sends the same literal "3" as the first argument that replyAdd sends, with the current
		// post's id and the page as a string.
		getNetWorker().replyList("3", infor.getId(), page);
	}
	@Override
	protected void setListener() {
		titleText.setText("详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		layout.setOnStartListener(new StartListener());
		// Tapping a row only attaches a listener to that row's reply button. The hint and the
		// target reply change only when that button is clicked afterwards.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The empty row shown while there are no replies has no reply to answer.
				if (replies.isEmpty())
					return;
				reply = replies.get(position);
				button = (TextView) view.findViewById(R.id.reply);
				button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editText.setHint("回复："+reply.getNickname());
						okButton.setTag(reply);
					}
				});
			}
		});
		// Limits the reply text to 140 characters.
		editText.setFilters(new InputFilter[] { 
				new InputFilter.LengthFilter(140) });
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null tag posts to the thread with parent "0". A Reply tag posts with that
				// reply's id as parent, then the tag and hint are reset. In both cases the text is
				// cleared as soon as the request is sent, before the server answers.
				Reply bReply = (Reply) v.getTag();
				String content = editText.getText().toString();
				// The login check comes first, so a user who is not logged in never reaches the
				// empty-content check.
				if (user == null) {
					XtomToastUtil.showShortToast(mContext,"您还没有登录，请先去登录");
				}else if(bReply == null){
					if (isNull(content)) {
						XtomToastUtil.showShortToast(mContext, "请输入内容");
					}else{
						getNetWorker().replyAdd(user.getToken(), "3", forumId, 
								content, "0");
						editText.setText("");
					}
				}else{
					if (isNull(content)) {
						XtomToastUtil.showShortToast(mContext, "请输入内容");
					}else{
						getNetWorker().replyAdd(user.getToken(), "3", forumId, 
								content, bReply.getId());
						editText.setText("");
						okButton.setTag(null);
						editText.setHint("请输入内容");
					}
				}
			}
		});
	}
	/**
	 * Drives pull-to-refresh, which goes back to page 0, and load-more, which asks for the next
	 * page.
	 */
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener{
		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			currentPage = 0;
			replyList(currentPage.toString());
		}
		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// The page number advances before the request. A failed load steps it back, an empty
			// one leaves it advanced.
			currentPage = currentPage+1;
			replyList(currentPage.toString());
		}
	}
}
