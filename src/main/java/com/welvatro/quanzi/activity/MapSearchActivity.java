/*
 * Lets the user pick a location to hand back to the calling screen, either from saved addresses or
 * from a keyword search. On creation it fetches address lists over the network, chaining a second
 * request from the success callback of the first, and fills three text rows with their locations.
 * Tapping a row returns its lng and lat via setResult and finishes. Typing a keyword runs an
 * asynchronous POI search, and onPoiSearched fills listview with the titles. Searched keywords are
 * deduplicated into search_strs, saved through mClient, and reloaded from the database into
 * listview2 on each resume.
 */
package com.welvatro.quanzi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.SearchHistoryActivityAdapter;
import com.welvatro.quanzi.adapter.SearchHistoryAdapter;
import com.welvatro.quanzi.db.SearchDBClient;
import com.welvatro.quanzi.model.Address;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomToastUtil;

public class MapSearchActivity extends BaseActivity implements OnEditorActionListener, OnPoiSearchListener {
	private Button right;
	private EditText searEditText;
	private ListView listview;
	/**
	 * Never reassigned in this class, so getHistoryList_done always takes its HISTORY_LIST branch.
	 */
	private int list_type = HISTORY_LIST;
	private ListView listview2;

	private User user;

	private PoiSearch poiSearch;
	/**
	 * Rebuilt on every doSearchQuery; onPoiSearched compares the result's query against this one
	 * so a reply to an older search is ignored.
	 */
	private Query query;
	private ProgressDialog progDialog = null;
	private PoiResult poiResult;
	private int currentPage = 0;
	private SearchHistoryAdapter search_adapter;
	private SearchHistoryActivityAdapter search_adapter0;

	private TextView TextView1, TextView2, TextView3;

	private SearchDBClient mClient;
	private ArrayList<String> search_strs;

	private static final int HISTORY_LIST = 0;
	private String keyword;
	/**
	 * Addresses from the first request (type "1" with the user's token); index 0 feeds TextView1
	 * and index 1 feeds TextView2. It starts empty so the click handlers' size checks work before
	 * any response arrives.
	 */
	private ArrayList<Address> infor=new ArrayList<Address>();
	/**
	 * Addresses from the second request (type "2" with an empty token); only index 0 is used, for
	 * TextView3.
	 */
	private ArrayList<Address> infor2=new ArrayList<Address>();
	/**
	 * Tells callBackForServerSuccess which ADDRESS_LIST response is arriving: 0 means the user's
	 * list, 1 means the type "2" list. A logged-in user starts at 0 and moves to 1 when the first
	 * reply succeeds; with no user it is set to 1 before the only request is sent.
	 */
	private int flag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mapsearch);
		super.onCreate(savedInstanceState);
		user=QuanziApplication.getInstance().getCurrentUser();
		if(user==null)
		{
			// With no user there is no personal list, so both personal rows show the unset text;
			// this needs TextView1 and TextView2 already bound by findView.
			setdata(0);
			flag=1;
			getNetWorker().addressList("", "2");
		}
		else 
			getNetWorker().addressList(user.getToken(), "1");
		
		// Set up here so the LoadDBTask started from onResume and the later inserts can read and
		// write through mClient.
		mClient = SearchDBClient.get(this);
	}
	/**
	 * 在数据库中查找历史记录
	 */
	private void getHistoryList() {
		new LoadDBTask().execute();
	}

	/**
	 * 显示历史记录列表
	 */
	private void getHistoryList_done() {
		// An empty or missing history leaves listview2 in whatever visibility it already had.
		if (search_strs == null || search_strs.size() == 0)
			return;
		if (list_type == HISTORY_LIST) {
			search_adapter0 = new SearchHistoryActivityAdapter(MapSearchActivity.this, search_strs);
			listview2.setVisibility(View.VISIBLE);
			listview2.setAdapter(search_adapter0);
		}
	}

	/**
	 * 清空历史记录
	 */
	public void Clear_HistoryList() {
		// Clears the stored rows and the in-memory list; expects search_adapter0 and search_strs
		// to be set, that is, a non-empty history loaded earlier.
		mClient.clear();
		search_strs.clear();
		search_adapter0.notifyDataSetChanged();
		listview2.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the history list is reloaded from the database each time the
		// screen returns.
		getHistoryList();
		super.onResume();
	}

	/**
	 * 选中某个搜索关键字
	 */
	public void select_search_str(String str, boolean addhistory) {
		if (addhistory) {// 需要加入历史记录
			// Example: history [a, b]; selecting c gives [c, a, b] and stores c; selecting a
			// leaves the list and the database unchanged. Matching is exact, case-sensitive
			// String.equals.
			boolean add = true;
			//如果清单中已有此项，则不再添加
			if (search_strs != null && search_strs.size() > 0) {
				for (String hstr : search_strs) {
					if (hstr.equals(str)) {
						add = false;
						break;
					} 
				}
			}
			if(add) {
				// search_strs stays null until LoadDBTask finishes, so a search made before that
				// creates the list here.
				if(search_strs == null)
					search_strs = new ArrayList<String>();
				search_strs.add(0, str);
				mClient.insert(str);
			}
		}
		gotofenleiactivity(str);
	}

	private void gotofenleiactivity(String str) {
		keyword=str;
		// Hides the history so the POI result list in listview can be seen.
		listview2.setVisibility(View.GONE);
		doSearchQuery();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// Separate from the no-argument POI progress dialog further down, which uses
			// progDialog.
			showProgressDialog("正在获取常用地址");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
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
		case ADDRESS_LIST:
			// First response: store the personal list, then fire the second request; flag moves to
			// 1 first so that reply lands in the else branch.
			if(flag==0)
			{
				HemaArrayResult<Address> iResult = (HemaArrayResult<Address>) baseResult;
				infor = iResult.getObjects();
				managedata();
				flag=1;
				getNetWorker().addressList("", "2");
				
				
			}
			else if(flag==1)
			{
				// Later responses only replace infor2 and refresh TextView3.
				HemaArrayResult<Address> iResult = (HemaArrayResult<Address>) baseResult;
				infor2 = iResult.getObjects();
				managedata2();
			}
			
			break;

		default:
			break;
		}
	}
    private void managedata()
    {
    	// Null and empty both map to 0 so setdata shows the unset text.
    	if(infor==null)
    	{
    		setdata(0);
    	}
    	else if(infor.size()==0)
    	{
    		setdata(0);
    	}
    	else setdata(infor.size());
    }
    
    /**
     * Fills the two personal rows from infor for counts 0, 1 and 2; a disabled row shows the unset
     * message. Example: size 1 puts the location of infor entry 0 in TextView1 and disables
     * TextView2.
     */
    private void setdata(int size)
    {
    	if(size==0)
    	{
    		TextView1.setText("您还没有设置该常用地址");
    		TextView2.setText("您还没有设置该常用地址");
    		TextView1.setEnabled(false);
    		TextView2.setEnabled(false);
    		return;
    	}
    	if(size==1)
    	{
    		TextView1.setText(infor.get(0).getLocation());
    		TextView2.setText("您还没有设置该常用地址");
    		TextView1.setEnabled(true);
    		TextView2.setEnabled(false);
    	}
    	if(size==2)
    	{
    		TextView1.setText(infor.get(0).getLocation());
    		TextView2.setText(infor.get(1).getLocation());
    		TextView1.setEnabled(true);
    		TextView2.setEnabled(true);
    	}
    }
    private void managedata2()
    {
    	// TextView3 is cleared and disabled when the second list is null or empty; otherwise it
    	// shows the first entry's location.
    	if(infor2==null)
    	{
    		TextView3.setText("");
    		TextView3.setEnabled(false);
    		
    	}
    	else if(infor2.size()==0)
    	{
    		TextView3.setText("");
    		TextView3.setEnabled(false);
    	}
    	else
    	{
    		TextView3.setText(infor2.get(0).getLocation());
    		TextView3.setEnabled(true);
    	}
    	
    	
    }
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// A server failure ends the chain here; with flag still 0 the type "2" request is not
			// sent.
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
		case ADDRESS_LIST:
			// Covers requests that got no usable reply; as with server failures, the second
			// address request is not chained.
			showTextDialog("获取地址失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		right = (Button) findViewById(R.id.button_title_right);
		searEditText = (EditText) findViewById(R.id.edittext);
		TextView1=(TextView)findViewById(R.id.text1);
		TextView2=(TextView)findViewById(R.id.text2);
		TextView3=(TextView)findViewById(R.id.text3);
		listview = (ListView) findViewById(R.id.listview);
		listview2 = (ListView) findViewById(R.id.listview2);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title button reuses the keyboard search path by passing IME_ACTION_SEARCH
				// for the edit text.
				onEditorAction(searEditText, EditorInfo.IME_ACTION_SEARCH, null);
			}
		});
		searEditText.setOnEditorActionListener(this);
		TextView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops a tap from doing anything before the personal list has arrived, or when it
				// is empty.
				if(infor.size()==0)
				{
					return;
				}
				// The caller receives the chosen coordinates as lng and lat extras with RESULT_OK.
				Intent it=new Intent();
				it.putExtra("lng", infor.get(0).getLng());
				it.putExtra("lat", infor.get(0).getLat());
				setResult(RESULT_OK, it);
				finish(R.anim.none,R.anim.bottom_out);
			}
		});
		TextView2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(infor.size()==0)
				{
					return;
				}
				Intent it=new Intent();
				it.putExtra("lng", infor.get(1).getLng());
				it.putExtra("lat", infor.get(1).getLat());
				setResult(RESULT_OK, it);
				finish(R.anim.none,R.anim.bottom_out);
			}
		});
		TextView3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(infor2.size()==0)
				{
					return;
				}
				Intent it=new Intent();
				it.putExtra("lng", infor2.get(0).getLng());
				it.putExtra("lat", infor2.get(0).getLat());
				setResult(RESULT_OK, it);
				finish(R.anim.none,R.anim.bottom_out);
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_GO) {
			keyword = v.getText().toString();
			// Blank input consumes the action without searching.
			if (isNull(keyword))
				return true;
			mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					0);
			// Records the keyword in history and starts the POI search through gotofenleiactivity.
			select_search_str(keyword, true);
			doSearchQuery();
			return true;
		}
		// Other IME actions are left to default handling.
		return false;
	}
	protected void doSearchQuery() {
		showProgressDialog();// 显示进度框
		currentPage = 0;
		query = new PoiSearch.Query(keyword, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// A new PoiSearch is made for each query; results come back through onPoiSearched on this
		// activity.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// One ProgressDialog is reused across searches; only its message changes to the current
		// keyword.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage("正在搜索:\n" + keyword);
		progDialog.show();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		dismissProgressDialog();// 隐藏对话框
		List<String> strs = new ArrayList<String>();
		// Non-zero rcode values pick a toast: 27 and 32 have their own messages, and any other
		// value shows the code itself.
		if (rcode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A reply to an older query object is dropped without touching the list.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					// Only item titles go into strs; the adapter also gets poiItems, which line up
					// index by index with strs.
					if (poiItems != null && poiItems.size() > 0) {
						int count = poiItems.size();
						for (int i = 0; i < count; i++) {
							PoiItem item = poiItems.get(i);
							strs.add(item.getTitle());
							item.getLatLonPoint().getLongitude();
						}
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
						XtomToastUtil.showShortToast(mContext, "对不起，请的搜索关键字信息量太大了！");
					} else {
						XtomToastUtil.showShortToast(mContext, "对不起，没有搜索到相关数据！");
					}
					// Runs for all three outcomes, so a search with no items replaces the earlier
					// results with an empty title list.
					search_adapter = new SearchHistoryAdapter(MapSearchActivity.this, strs, poiItems);
					listview.setAdapter(search_adapter);
				}
			} else {
				XtomToastUtil.showShortToast(mContext, "对不起，没有搜索到相关数据！");
			}
		} else if (rcode == 27) {
			XtomToastUtil.showShortToast(mContext, "搜索失败,请检查网络连接！");
		} else if (rcode == 32) {
			XtomToastUtil.showShortToast(mContext, "key验证无效！");
		} else {
			XtomToastUtil.showShortToast(mContext, "未知错误，请稍后重试!错误码为" + rcode);
		}
	}

	/**
	 * 隐藏进度框
	 */
	private void dismissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Builds a text listing each suggested city's name, city code and ad code.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String information = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			information += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		
	}

	/**
	 * Loads history off the UI thread: doInBackground replaces search_strs from mClient, and
	 * onPostExecute shows it on the UI thread.
	 */
	private class LoadDBTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			search_strs = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			getHistoryList_done();
		}

	}

}
