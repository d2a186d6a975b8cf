/*
 * Shows an advertisement screen: a header image taken from the first item of one goods request,
 * above a pull-to-refresh, paged list filled by a second request. Loading runs as a two-step chain
 * driven by flag. onCreate, or onResume after the stored location changes, sends the header
 * request with flag at 0. Its success handler stores goods1 and then sends the list request with
 * flag at 1, and later refreshes, load-mores and distance taps send only list requests. Both
 * requests carry the longitude and latitude read from shared preferences, and list requests add
 * the chosen distance and a page number kept in the refresh listener.
 */
package com.welvatro.quanzi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseFragment;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.BigguanggaoActivity;
import com.welvatro.quanzi.activity.MyguanggaoActivity;
import com.welvatro.quanzi.activity.SearchGuanggaoGoodsActivity;
import com.welvatro.quanzi.adapter.Goods2Adapter;
import com.welvatro.quanzi.model.GoodsInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class GuangGaoFragment extends BaseFragment {
	private ProgressBar progressBar;
	private Button left, right;
	private TextView title;
	private EditText sousuo;
	private ImageView imageView;
	private XtomListView listview;
	private RefreshLoadmoreLayout layout;
	private ImageView juli;
	private Goods2Adapter goodsAdapter;
	private String lng, lat;
	private ImageView dian1,dian2,dian3,xian1,xian2;
	private LinearLayout laydian1,laydian2, laydian3;
	/**
	 * Items from the header request; the first one's big image fills imageView, and the whole list
	 * is handed to BigguanggaoActivity when the image is tapped.
	 */
	private ArrayList<GoodsInfor> goods1 = new ArrayList<GoodsInfor>();
	/**
	 * Rows shown by the list. The adapter is built once on this instance, so it is only changed in
	 * place with clear and addAll and never reassigned.
	 */
	private ArrayList<GoodsInfor> goods2 = new ArrayList<GoodsInfor>();
	/**
	 * Distance sent with every list request; the default "1" matches the first dot, which laydian1
	 * also selects.
	 */
	private String distance = "1";
	private FrameLayout layout_juli;
	/**
	 * Chooses how a GOODS_LIST success is handled: 0 routes it to the header step, 1 to a list
	 * page. The header success and every refresh or load-more set it to 1, and onResume resets it
	 * to 0.
	 */
	private int flag = 0;
	/**
	 * Toggle state for layout_juli: 0 means the next dingwei tap shows it, 1 means the next tap
	 * hides it.
	 */
	private int k = 0;
	private XtomRefreshLoadmoreLayout.OnStartListener startListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_guanggao);
		super.onCreate(savedInstanceState);
		lng = XtomSharedPreferencesUtil.get(getActivity(),
				"lng");
		lat = XtomSharedPreferencesUtil.get(getActivity(),
				"lat");
		// Starts the header step; flag is still 0 here, so the response goes to goods1. The
		// location is joined as "lng,lat" and the page is "0".
		getNetWorker().goodsList("", "", "10", lng + "," + lat, "", "", "",
				"", "0");
	}

	@Override
	public void onResume() {
		super.onResume();
		String lng1 = XtomSharedPreferencesUtil.get(getActivity(),
				"lng");
		String lat1 = XtomSharedPreferencesUtil.get(getActivity(),
				"lat");
		// Only a change in the stored location restarts loading; resetting flag to 0 makes the
		// chain begin again with the header request, which then re-requests the list.
		if (!lng1.equals(lng) || !lat1.equals(lat)) {
			lng = lng1;
			lat = lat1;
			flag = 0;
			getNetWorker().goodsList("", "", "10", lng + "," + lat, "", "",
					"", "", "0");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_LIST:
			// Runs for both steps; the progress bar is swapped for the list only while flag is 1.
			if (flag == 1) {
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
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
		case GOODS_LIST:
			// The request's page parameter tells a refresh ("0") apart from a load-more (any other
			// value).
			String page = netTask.getParams().get("page");
			URL url = null;
			if (flag == 0) {
				HemaPageArrayResult<GoodsInfor> uResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
				ArrayList<GoodsInfor> goods = uResult.getObjects();
				goods1.clear();
				goods1.addAll(goods);
				String path = null;
				// With an empty result path stays null, and new URL(null) throws
				// MalformedURLException, so the catch shows the default background instead.
				if (goods1.size() != 0) {
					path = goods1.get(0).getImgurlbig();
				}
				try {
					url = new URL(path);
					imageWorker.loadImage(new ImageTask(imageView, url,
							getActivity(), null));
				} catch (MalformedURLException e) {
					imageView.setBackgroundResource(R.drawable.default_backimg);
				}
				// Switches to the list step before sending the list request, so that response
				// lands in the other branch.
				flag = 1;
				getNetWorker().goodsList("", "", "9", lng + "," + lat,
						distance, "", "", "", "0");
			} else if (flag == 1) {
				HemaPageArrayResult<GoodsInfor> mResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
				ArrayList<GoodsInfor> goods = mResult.getObjects();
				if ("0".equals(page)) {
					layout.refreshSuccess();
					goods2.clear();
					goods2.addAll(goods);
					QuanziApplication application = QuanziApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// For example, with a system page size of 20, a first page of 12 items turns
					// load-more off, while 20 items leaves it on.
					if (goods.size() < sysPagesize) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page marks the end: load-more is turned off and a toast tells
					// the user.
					if (goods.size() > 0) {
						goods2.addAll(goods);
					} else {
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
					}
				}
				// goods2 already holds its own references to the items, so clearing the result's
				// list does not empty the rows.
				goods.clear();
				freshData();
			}
			break;

		default:
			break;
		}
	}

	private void freshData() {
		// The adapter is created on the first data and bound to goods2; later calls only notify
		// it, which works because goods2 is mutated in place.
		if (goodsAdapter == null) {
			goodsAdapter = new Goods2Adapter(getActivity(), goods2);
			goodsAdapter.setEmptyString("没有符合条件的数据");
			listview.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setEmptyString("没有符合条件的数据");
			goodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {

		case GOODS_LIST:
			// A server-side rejection shows the server's own message, while
			// callBackForGetDataFailed shows a fixed one.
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

		case GOODS_LIST:
			showTextDialog("获取信息失败");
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
		sousuo = (EditText) findViewById(R.id.edittext);
		imageView = (ImageView) findViewById(R.id.img);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listview = (XtomListView) findViewById(R.id.listview);
		juli = (ImageView) findViewById(R.id.dingwei);
		dian1 = (ImageView) findViewById(R.id.dian1);
		xian1 = (ImageView) findViewById(R.id.xian1);
		dian2 = (ImageView) findViewById(R.id.dian2);
		xian2 = (ImageView) findViewById(R.id.xian2);
		dian3 = (ImageView) findViewById(R.id.dian3);
		laydian1 = (LinearLayout) findViewById(R.id.laydian1);
		laydian2 = (LinearLayout) findViewById(R.id.laydian2);
		laydian3 = (LinearLayout) findViewById(R.id.laydian3);
		layout_juli = (FrameLayout) findViewById(R.id.layout_juli);
	}

	@Override
	protected void setListener() {
		left.setVisibility(View.GONE);
		title.setText("广告");
		right.setText("我的");
		// The input type is cleared only while the native handler runs, so a touch still moves the
		// cursor and the type is back in place afterwards.
		sousuo.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = sousuo.getInputType(); // backup the input type
				sousuo.setInputType(InputType.TYPE_NULL); // disable soft
															// input
				sousuo.onTouchEvent(event); // call native handler
				sousuo.setInputType(inType); // restore input type
				sousuo.setSelection(sousuo.getText().length());
				return true; // consume touch event
			}
		});
		// Keeping the listener in startListener lets the distance taps start a refresh directly.
		layout.setOnStartListener(startListener = new XtomRefreshLoadmoreLayout.OnStartListener() {
			// The page counter lives in this listener and is reset by a refresh, which a distance
			// tap also goes through.
			private Integer currentPage = 0;

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh always starts again at page 0 and re-reads the stored location.
				currentPage = 0;
				flag = 1;
				lng = XtomSharedPreferencesUtil.get(getActivity(),
						"lng");
				lat = XtomSharedPreferencesUtil.get(getActivity(),
						"lat");
				getNetWorker().goodsList("", "", "9", lng + "," + lat,
						distance, "", "", "", currentPage.toString());
			}

			@Override
			public void onStartLoadmore(final XtomRefreshLoadmoreLayout v) {
				// Each load-more asks for the next page; for example, after a refresh, two
				// load-mores request pages "1" and "2".
				currentPage++;
				flag = 1;
				lng = XtomSharedPreferencesUtil.get(getActivity(),
						"lng");
				lat = XtomSharedPreferencesUtil.get(getActivity(),
						"lat");
				getNetWorker().goodsList("", "", "9", lng + "," + lat,
						distance, "", "", "", currentPage.toString());
			}
		});
		// Load-more stays off until the first list page shows whether more rows may exist.
		layout.setLoadmoreable(false);
		// Every view below shares the id-based click handler; title has no case there, so its taps
		// fall to default and do nothing.
		setListener(right);
		setListener(sousuo);
		setListener(imageView);
		setListener(juli);
		setListener(laydian1);
		setListener(laydian2);
		setListener(laydian3);
		setListener(title);
	}

	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_btn_right:
					Intent it = new Intent(getActivity(),
							MyguanggaoActivity.class);
					startActivity(it);
					break;
				case R.id.edittext:
					Intent it1 = new Intent(getActivity(),
							SearchGuanggaoGoodsActivity.class);
					it1.putExtra("typename", "全部");
					startActivity(it1);
					break;
				// The three distance options light one, two or three dots and colour the joining
				// lines to match, then refresh with distance "1", "2" or "5".
				case R.id.laydian1:
					dian1.setVisibility(View.VISIBLE);
					dian2.setVisibility(View.INVISIBLE);
					dian3.setVisibility(View.INVISIBLE);
					xian1.setBackgroundResource(R.color.xian);
					xian2.setBackgroundResource(R.color.xian);
					distance = "1";
					// Calling the listener directly resets the page to 0 and sends the list
					// request with the new distance.
					startListener.onStartRefresh(layout);
					break;
				case R.id.laydian2:
					dian1.setVisibility(View.VISIBLE);
					dian2.setVisibility(View.VISIBLE);
					dian3.setVisibility(View.INVISIBLE);
					xian1.setBackgroundResource(R.color.bg_hong);
					xian2.setBackgroundResource(R.color.xian);
					distance = "2";
					startListener.onStartRefresh(layout);
					break;
				case R.id.laydian3:
					dian1.setVisibility(View.VISIBLE);
					dian2.setVisibility(View.VISIBLE);
					dian3.setVisibility(View.VISIBLE);
					xian1.setBackgroundResource(R.color.bg_hong);
					xian2.setBackgroundResource(R.color.bg_hong);
					distance = "5";
					startListener.onStartRefresh(layout);
					break;
				case R.id.dingwei:
					if (k == 0) {
						layout_juli.setVisibility(View.VISIBLE);
						k = 1;
					} else if (k == 1) {
						layout_juli.setVisibility(View.INVISIBLE);
						k = 0;
					}
					break;
				case R.id.img:
					Intent it2 = new Intent(getActivity(),
							BigguanggaoActivity.class);
					// ArrayList matches the Serializable overload of putExtra, so the header items
					// travel inside the intent.
					it2.putExtra("goods", goods1);
					startActivity(it2);
				default:
					break;
				}
			}
		});
	}

	// 设置图片圆角
	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView imageview, URL url, Object target, Size size) {
			super(imageview, url, target, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Each loaded bitmap goes through getRoundedCornerBitmap with 0 as its second argument
			// before the base class receives it.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 0));
		}
	}

}
