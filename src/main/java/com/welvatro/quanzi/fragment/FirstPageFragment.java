/*
 * Shows a home screen with a grid of tiles and an auto-advancing banner pager. Each tile opens an
 * activity or switches MainActivity to another page. onCreate sets the layout, reads the current
 * user once and sends a single banner list request. The network callbacks show and cancel a
 * progress dialog, fill the images list and rebuild the pager. The lifecycle hooks stop the
 * pager's automatic paging on stop, destroy or hide, and restart it on resume or when the fragment
 * is shown again.
 */
package com.welvatro.quanzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseFragment;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.CodeCaptureActivity;
import com.welvatro.quanzi.activity.FuwuActivity;
import com.welvatro.quanzi.activity.KefuActivity;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.MainActivity;
import com.welvatro.quanzi.activity.MapAddressActivity;
import com.welvatro.quanzi.activity.QianzhuangActivity;
import com.welvatro.quanzi.activity.ShangChengActivity;
import com.welvatro.quanzi.activity.ThiefActivity;
import com.welvatro.quanzi.activity.TuiGuangActivity;
import com.welvatro.quanzi.adapter.ImageViewPager1Adapter;
import com.welvatro.quanzi.model.Image;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.view.AutoChangeViewPager;

import java.util.ArrayList;

public class FirstPageFragment extends BaseFragment {

	private Button left;
	private LinearLayout right;
	private LinearLayout dingwei;
	private LinearLayout shangcheng;
	private LinearLayout fuwu;
	private LinearLayout guanggao;
	private LinearLayout tuiguang;
	private LinearLayout quanzi;
	private LinearLayout qianzhuang;
	private LinearLayout xiaotou;
	private LinearLayout kefu;
	private LinearLayout wode;
	private TextView wodeTextView;
	/**
	 * Assigned only in onCreate, so the my tile's label and its choice between login and the
	 * MainActivity page follow the user at creation time, not any later login.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. wodeTextView is assigned only in findView, so
		// findView must have run by the next lines or the setText calls would fail on null.
		setContentView(R.layout.fragment_fristpage);
		super.onCreate(savedInstanceState);
		QuanziApplication application = QuanziApplication.getInstance();
		user = application.getCurrentUser();
		if (user == null) {
			wodeTextView.setText("登录");
		} else {
			wodeTextView.setText("我的");
		}
		// Sends the banner request. Its progress and results come back through the callback
		// methods below, each of which handles only BANNER_LIST.
		getNetWorker().bannerList();
	}

	@Override
	protected void findView() {
		this.left = (Button) this.findViewById(R.id.title_btn_left);
		this.right = (LinearLayout) this.findViewById(R.id.title_btn_right);
		this.pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		this.layout = (RelativeLayout) this.findViewById(R.id.layout);
		this.dingwei = (LinearLayout) findViewById(R.id.dingwei);
		this.shangcheng = (LinearLayout) findViewById(R.id.shangcheng);
		this.fuwu = (LinearLayout) findViewById(R.id.fuwu);
		this.guanggao = (LinearLayout) findViewById(R.id.guanggao);
		this.tuiguang = (LinearLayout) findViewById(R.id.tuiguang);
		this.quanzi = (LinearLayout) findViewById(R.id.quanzi);
		this.qianzhuang = (LinearLayout) findViewById(R.id.qianzhuang);
		this.xiaotou = (LinearLayout) findViewById(R.id.xiaotou);
		this.kefu = (LinearLayout) findViewById(R.id.kefu);
		this.wode = (LinearLayout) findViewById(R.id.my);
		this.wodeTextView = (TextView) findViewById(R.id.my_text);
	}

	@Override
	protected void setListener() {
		// Both title buttons are hidden, yet right is still given a listener below, so its scanner
		// case works if the button is shown again.
		this.left.setVisibility(View.INVISIBLE);
		this.right.setVisibility(View.INVISIBLE);
		setListener(right);
		setListener(dingwei);
		setListener(shangcheng);
		setListener(fuwu);
		setListener(guanggao);
		setListener(tuiguang);
		setListener(quanzi);
		setListener(qianzhuang);
		setListener(xiaotou);
		setListener(kefu);
		setListener(wode);
	}

	/**
	 * Each tile gets its own listener instance, but all of them share one switch on the clicked
	 * view's id. Adding a tile therefore needs both a call in setListener and a case here; an id
	 * with no case does nothing.
	 */
	private void setListener(LinearLayout view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.title_btn_right:
					it = new Intent(getActivity(), CodeCaptureActivity.class);
					startActivity(it);
					break;
				// The guanggao, quanzi and my cases cast the host to MainActivity, so the fragment
				// must be attached to that activity or these clicks throw ClassCastException.
				case R.id.guanggao:
					((MainActivity) getActivity()).guanggao();
					break;
				case R.id.fuwu:
					it = new Intent(getActivity(), FuwuActivity.class);
					startActivity(it);
					break;
				case R.id.dingwei:

					// Opens the map picker with request code 2 and four extras for
					// MapAddressActivity. flag and issave are passed as the int 1, not as
					// booleans.
					it = new Intent(getActivity(), MapAddressActivity.class);
					it.putExtra("titleName", "选择地点");
					it.putExtra("simpleAddress", false);
					it.putExtra("flag", 1);
					it.putExtra("issave", 1);
					startActivityForResult(it, 2);
					break;
				case R.id.shangcheng:
					it = new Intent(getActivity(), ShangChengActivity.class);
					startActivity(it);
					break;
				case R.id.tuiguang:
					it = new Intent(getActivity(), TuiGuangActivity.class);
					startActivity(it);
					break;
				case R.id.quanzi:
					((MainActivity) getActivity()).quanzi();
					break;
				case R.id.qianzhuang:
					it = new Intent(getActivity(), QianzhuangActivity.class);
					startActivity(it);
					break;
				case R.id.xiaotou:
					it = new Intent(getActivity(), ThiefActivity.class);
					startActivity(it);
					break;
				case R.id.kefu:
					it = new Intent(getActivity(), KefuActivity.class);
					startActivity(it);
					break;
				case R.id.my:
					// Uses the user cached in onCreate: when it is null the login screen opens,
					// otherwise MainActivity switches to its own page.
					if (user == null) {

						it = new Intent(getActivity(), LoginActivity.class);
						startActivity(it);
					} else
						((MainActivity) getActivity()).wode();
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Shows a progress dialog when the banner request starts. callAfterDataBack cancels it for
		// the same request, so the two cases must stay paired.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			showProgressDialog("正在获取...");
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
		case BANNER_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/** 成功这里写 **********/
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			// A null or empty list leaves the previous images in place, so an empty refresh keeps
			// the old banners. initPager still runs either way and builds a fresh adapter.
			HemaArrayResult<Image> result = (HemaArrayResult<Image>) baseResult;
			ArrayList<Image> slists = result.getObjects();
			if (slists != null && slists.size() > 0) {
				images.clear();
				images.addAll(slists);
			}
			initPager();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the adapter's radio indicator in step with the pager. On selection it checks the radio
	 * button whose child index equals the page position; for example, page 2 checks the third
	 * child. The null checks skip a missing adapter, indicator or child without error.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		ImageViewPager1Adapter mAdapter;

		public PageChangeListener(ImageViewPager1Adapter adapter) {
			this.mAdapter = adapter;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup vp = mAdapter.getIndicator();
				if (vp != null) {
					RadioButton rbt = (RadioButton) vp.getChildAt(position);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	private void initPager() {
		// With no images, automatic paging is stopped, but the adapter is still created and set
		// with the empty list.
		if (this.images == null || this.images.size() == 0) {
			pager.stopNext();
		}
		// Each successful banner response replaces the adapter and the page listener. The new
		// adapter also supplies the indicator group that PageChangeListener reads.
		adapter = new ImageViewPager1Adapter(getActivity(), this.images, layout);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(adapter));
	}

	@Override
	public void onDestroy() {
		// pager is null until findView runs, so every lifecycle hook checks it before stopping or
		// starting automatic paging.
		if (pager != null) {
			pager.stopNext();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		if (pager != null) {
			pager.stopNext();
		}
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding the fragment stops paging and showing it again restarts it, so the banner does
		// not advance while the fragment is hidden.
		if (hidden) {
			if (pager != null) {
				pager.stopNext();
			}
		} else {
			if (pager != null) {
				pager.startNext();
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		if (pager != null) { // 开始自动切换页面
			pager.startNext();
		}
		super.onResume();
	}

	private ImageViewPager1Adapter adapter;
	private AutoChangeViewPager pager;
	/**
	 * Filled only by a non-empty banner response, and passed to each adapter built in initPager.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();
	private RelativeLayout layout;

	/** 服务器返回失败这里写 **********/
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// A failure reported by the server shows the message carried in its result, while
		// callBackForGetDataFailed below shows a fixed text whatever failedType is.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/** 获取数据失败这里写 **********/
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BANNER_LIST:
			showTextDialog("获取图片失败");
			break;
		default:
			break;
		}
	}
}
