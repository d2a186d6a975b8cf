/*
 * Shows the signed-in user's card list in a pull-to-refresh, load-more list, or a login prompt
 * when there is no current user. init uses the views bound in findView to pick which state to
 * show, then sends two requests: a paged card list starting at page "0", and a card fetch whose
 * result decides where the title's right button leads. The network callbacks switch on
 * BaseHttpInformation. CARD_LIST results replace or extend the goods list, which the adapter
 * shares by reference, and currentPage holds the page number the refresh and load-more listeners
 * last asked for.
 */
package com.welvatro.quanzi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseFragment;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.CardEditActivity;
import com.welvatro.quanzi.activity.CardInfoActivity;
import com.welvatro.quanzi.activity.CodeCaptureActivity;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.SearchCardActivity;
import com.welvatro.quanzi.adapter.CardListAdapter;
import com.welvatro.quanzi.model.Card;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class CardFragment extends BaseFragment {
	private LinearLayout layout_empty,left, layout1;
	private Button right;
	private TextView title, text_login;
	private EditText sousuo;
	private XtomListView listview;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private CardListAdapter cardListAdapter;
	/**
	 * The list handed to CardListAdapter; it is cleared and refilled in place rather than
	 * reassigned, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<Card> goods = new ArrayList<Card>();
	/**
	 * Holds the CARD_GET result; when it is null or empty, the right title button opens the card
	 * editor instead of the info screen.
	 */
	private ArrayList<Card> cards=new ArrayList<Card>();
	private User user;
	/**
	 * Page number of the latest list request: refresh resets it to 0, load-more increments it, and
	 * a failed list request may step it back.
	 */
	private Integer currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_card);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		user = QuanziApplication.getInstance().getCurrentUser();
		// With no user, only the login prompt and title show, and no request is sent; the scan and
		// right buttons are INVISIBLE rather than GONE, so they keep their space in the title bar.
		if (user==null) {
			layout_empty.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			left.setVisibility(View.INVISIBLE);
		} else {
			layout_empty.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			// The list request starts at page "0", matching currentPage's initial value.
			getNetWorker().cardList(user.getToken(), "", "0");
			getNetWorker().cardGet(user.getToken(), "1",""); 
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_LIST:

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
		case CARD_LIST:
			// Runs after every card list response, success or failure, so the spinner is always
			// swapped for the list.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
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
		case CARD_LIST:
			// The request's own page parameter tells a refresh (page "0") apart from a load-more.
			String page = netTask.getParams().get("page");
			HemaPageArrayResult<Card> mResult = (HemaPageArrayResult<Card>) baseResult;
			ArrayList<Card> goods = mResult.getObjects();
			if ("0".equals(page)) {
				layout.refreshSuccess();
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication
						.getInstance();
				int sysPagesize = application.getSysInitInfo()
						.getSys_pagesize();
				// Load-more stays on only when a full page came back; for example, with a system
				// page size of 20, a first page of 12 cards turns it off and one of 20 keeps it
				// on.
				if (goods.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page ends paging and tells the user the end was reached.
				if (goods.size() > 0) {
					this.goods.addAll(goods);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// This is the local result list, which shadows the field; its items were already
			// copied into the field, so clearing it leaves the displayed list intact.
			goods.clear();
			freshData();
			break;
		case CARD_GET:
			HemaArrayResult<Card> uResult = (HemaArrayResult<Card>) baseResult;
			cards = uResult.getObjects();
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新页面
	 */
	private void freshData() {
		// The adapter is built once, on the first data; later calls only notify it, since it
		// already holds the same goods list.
		if (cardListAdapter == null) {
			cardListAdapter = new CardListAdapter(getActivity(), listview,
					goods);
			cardListAdapter.setEmptyString("没有符合条件的数据");
			listview.setAdapter(cardListAdapter);
		} else {
			cardListAdapter.setEmptyString("没有符合条件的数据");
			cardListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CARD_LIST:
			// Whether BaseUtil.listFailed returns true decides if currentPage is rolled back, so
			// the next load-more asks for the same page again.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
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
		case CARD_LIST:
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			this.showTextDialog("获取信息失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (LinearLayout) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		sousuo = (EditText) findViewById(R.id.edittext);
		layout_empty = (LinearLayout) findViewById(R.id.layout);
		text_login = (TextView) findViewById(R.id.textview);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listview = (XtomListView) findViewById(R.id.listview);
	}

	@Override
	protected void setListener() {
		// The left title button opens the QR code scanner.
		left.setOnClickListener(new OnClickListener() { //扫描二维码
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), CodeCaptureActivity.class);
				startActivity(it);
			}
		});
		title.setText("我的名片夹");
		right.setText("我的");
		layout.setOnStartListener(new OnStartListener() {
			// 开始刷新XtomListView
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh restarts paging at page 0, and a load-more asks for the page after the
				// last one requested.
				currentPage = 0;
				getNetWorker().cardList(user.getToken(), "",
						currentPage.toString());
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage++;
				getNetWorker().cardList(user.getToken(), "",
						currentPage.toString());
			}
		});
		// Load-more starts disabled until the first page's size turns it on.
		layout.setLoadmoreable(false);
		// These three views share one click handler, which dispatches by view id.
		setListener(text_login);
		setListener(right);
		setListener(sousuo);
		sousuo.setOnTouchListener(new OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Passing the touch to the EditText's own onTouchEvent still lets a tap fire its
				// click listener and open the search screen, while the temporary TYPE_NULL input
				// type keeps the soft keyboard from showing.
				int inType = sousuo.getInputType(); // backup the input type
				sousuo.setInputType(InputType.TYPE_NULL); // disable soft input
				sousuo.onTouchEvent(event); // call the view's own handler
				sousuo.setInputType(inType); // restore input type
				sousuo.setSelection(sousuo.getText().length()); // move cursor
																// to the end
				return true; // consume touch event
			}
		});
	}

	private void setListener(View view) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview:
					Intent it = new Intent(getActivity(), LoginActivity.class);
					startActivity(it);
					break;
				case R.id.edittext:
					Intent it0 = new Intent(getActivity(),
							SearchCardActivity.class);
					startActivity(it0);
					break;
				case R.id.title_btn_right:
					// With no saved card, the editor opens with flag 0 under request code 1;
					// otherwise the card info screen opens.
					if(cards==null||cards.size()==0){
						Intent it1 = new Intent(getActivity(),
								CardEditActivity.class);
						it1.putExtra("flag", 0);
						startActivityForResult(it1,1);
					}else{
						Intent it1 = new Intent(getActivity(),
								CardInfoActivity.class);
						startActivity(it1);
					}
					break;
				default:
					break;
				}

			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result for request code 1 fetches the cards again, so the right button can switch
		// to the info screen.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case 1:
				getNetWorker().cardGet(user.getToken(), "1",""); 
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
