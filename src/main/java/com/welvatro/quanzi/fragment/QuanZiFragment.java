/*
 * Shows a paged list of circles around a location and lets the user narrow it by distance, search,
 * pick a place on the map or open related screens. The first request is sent in init; refresh,
 * load-more, the three distance steps, a map pick and onResume (when the stored coordinates
 * changed) send further quanziList requests. Replies arrive in callBackForServerSuccess, which
 * replaces the list for page "0" and appends otherwise, then freshData pushes the shared goods
 * list to the adapter. The flag field chooses the coordinate source: stored preferences until a
 * map pick arrives, the picked point afterwards.
 */
package com.welvatro.quanzi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.welvatro.quanzi.BaseUtil;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.activity.LoginActivity;
import com.welvatro.quanzi.activity.MapAddressActivity;
import com.welvatro.quanzi.activity.QuanziAddActivity;
import com.welvatro.quanzi.activity.QuanziListActivity;
import com.welvatro.quanzi.activity.QuanziSetActivity;
import com.welvatro.quanzi.activity.SearchQuanziActivity;
import com.welvatro.quanzi.adapter.QuanziAdapter;
import com.welvatro.quanzi.model.Quanzi;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class QuanZiFragment extends BaseFragment{

	private EditText sousuo;
	private String lng;
	private String lat;
	private ImageView xian1;
	private ImageView xian2;
	private ImageView dian1;
	private ImageView dian2;
	private ImageView dian3;
	private ImageView juli;
	private LinearLayout laydian1;
	private LinearLayout laydian2;
	private LinearLayout laydian3;
	private FrameLayout layout_juli;
	private ImageView set;
	private ImageView yijia;
	private ImageView add;
	private ImageView fujin;
	/**
	 * Distance filter sent with every list request: "1", "2" or "5", set by the three distance
	 * steps.
	 */
	private String distance="1";
	/**
	 * The adapter is built on this list object, so it must be changed in place (clear/addAll) and
	 * never reassigned.
	 */
	private ArrayList<Quanzi> goods = new ArrayList<Quanzi>();
	private QuanziAdapter quanziAdapter;
	private Button left;
	private Button right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;//进度ProgressBar
	private XtomListView listview;
	private LinearLayout layout1;
	private LinearLayout layout_empty;
	private User user;
	private TextView text_login;
	/**
	 * Page counter for load-more: reset to 0 on refresh and on any first-page reply, raised before
	 * each load-more, lowered again when a load-more fails.
	 */
	private Integer currentPage = 0;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_quanzi);
		super.onCreate(savedInstanceState);
		init();
	}
    /**
     * Toggle for the distance panel: 0 means the next tap on the locate icon shows it, 1 means the
     * next tap hides it.
     */
    private int k=0;
	/**
	 * Uses layout_empty, layout1 and title, which findView assigns, so those views must exist
	 * before this runs. Both branches do the same thing; login state only matters later, for the
	 * buttons that need a user.
	 */
	private void init() {
		// Read only here, so a login made while this fragment lives is not seen by the set, yijia
		// and add buttons.
		user=QuanziApplication.getInstance().getCurrentUser();
		if(user==null){
			layout_empty.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
        	lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
			getNetWorker().quanziList("1", "", distance, lng, lat, "0");
		}else {
			layout_empty.setVisibility(View.GONE);
			layout1.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
				lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
	        	lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
	        	getNetWorker().quanziList("1", "", distance, lng, lat, "0");
		}
	
		
	}
	// 1 once a place was picked on the map, 0 while the stored location is used
	private int flag=0;

	@Override
	public void onResume() {
		super.onResume(); 
		// After a map pick the picked point wins and stored coordinates are ignored.
		if(flag==0){
					String lngs=XtomSharedPreferencesUtil.get(getActivity(), "lng");
		        	String lats=XtomSharedPreferencesUtil.get(getActivity(), "lat");
		        	// Reloads only when the stored location moved since the last request, so
		        	// coming back to this screen does not refetch an unchanged list.
		        	if(!lngs.equals(lng) || !lats.equals(lat)){
		        		lng=lngs;
		        		lat=lats;
		        		getNetWorker().quanziList("1", "", distance, lng, lat, "0");
		        	}
		}
	}




	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		
		
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){

		case QUANZI_LIST:
			// Once a list reply has been handled, the spinner gives way to the refreshable list.
			progressBar.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			break;
		
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		
		case QUANZI_LIST:
			// Decides between replacing and appending; a page of "0" means a fresh first page.
			String page=netTask.getParams().get("page");
			HemaPageArrayResult<Quanzi> mResult = (HemaPageArrayResult<Quanzi>) baseResult;
			// This local list shadows the field; this.goods is the one the adapter shows.
			ArrayList<Quanzi> goods = mResult.getObjects();
			if("0".equals(page)){
				layout.refreshSuccess();
				currentPage = 0;
				this.goods.clear();
				this.goods.addAll(goods);
				QuanziApplication application = QuanziApplication.getInstance();
				int sysPagesize = application.getSysInitInfo().getSys_pagesize();

				// Example: with a system page size of 20, a first page of 12 items disables
				// load-more, while 20 items enable it.
				if(goods.size() < sysPagesize){
					//数据不足
					layout.setLoadmoreable(false);//禁用加载更多功能
				}else{
					layout.setLoadmoreable(true);//激活加载更多功能
				}
			}else{
				layout.loadmoreSuccess();
				// An empty later page means there is nothing more; load-more is turned off and the
				// user is told.
				if(goods.size() >0){
					this.goods.addAll(goods);
				}else{
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(getActivity(), "已经到最后啦");
				}
			}
			// The items were already copied into this.goods, so clearing the reply list leaves the
			// shown list intact.
			goods.clear();
			freshData();
			
		
			break;
		
		}
		
	}

	

	/**
	 * Creates the adapter once on the goods field; later replies only need notifyDataSetChanged
	 * because the adapter keeps reading the same list object.
	 */
	private void freshData() {
		if(quanziAdapter == null){
			quanziAdapter = new QuanziAdapter(getActivity(), goods,1);
			quanziAdapter.setEmptyString("没有符合条件的数据");
			listview.setAdapter(quanziAdapter);
		}else{
			quanziAdapter.setEmptyString("没有符合条件的数据");
			quanziAdapter.notifyDataSetChanged();
		}

	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		
		case QUANZI_LIST:
			// When BaseUtil.listFailed returns true, the counter steps back so the next load-more
			// asks for the same page again.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog(baseResult.getMsg());
			break;
		
		
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		
		
		case QUANZI_LIST:
			// Same recovery as for a server error, with a fixed message because there is no server
			// text.
			if (BaseUtil.listFailed(layout, netTask))
				currentPage--;
			showTextDialog("获取信息失败");
			break;
		

		}
	}

	@Override
	protected void findView() {
		left=(Button) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		title=(TextView) findViewById(R.id.title_text);
		sousuo=(EditText) findViewById(R.id.edittext);
		layout_empty=(LinearLayout) findViewById(R.id.layout);
		text_login=(TextView) findViewById(R.id.textview);
		layout1=(LinearLayout) findViewById(R.id.layout1);
		fujin=(ImageView) findViewById(R.id.fujin);
		set=(ImageView) findViewById(R.id.set);
		yijia=(ImageView) findViewById(R.id.yijia);
		add=(ImageView) findViewById(R.id.add);
		layout = (RefreshLoadmoreLayout)findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		listview = (XtomListView)findViewById(R.id.listview);
		juli=(ImageView) findViewById(R.id.dingwei);
		dian1=(ImageView) findViewById(R.id.dian1);
		xian1=(ImageView) findViewById(R.id.xian1);
		dian2=(ImageView) findViewById(R.id.dian2);
		xian2=(ImageView) findViewById(R.id.xian2);
		dian3=(ImageView) findViewById(R.id.dian3);
		laydian1=(LinearLayout) findViewById(R.id.laydian1);
		laydian2=(LinearLayout) findViewById(R.id.laydian2);
		laydian3=(LinearLayout) findViewById(R.id.laydian3);
		layout_juli=(FrameLayout) findViewById(R.id.layout_juli);
	}


	@Override
	protected void setListener() {
		left.setVisibility(View.GONE);
		title.setText("圈子");
		right.setVisibility(View.GONE);

		// Input type is set to TYPE_NULL while the touch is handled so the soft keyboard does not
		// open, then restored, and the cursor is moved to the end. The forwarded event still runs
		// the view's own click handling, which opens the search screen registered below; returning
		// true keeps any other touch handling from running.
		sousuo.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType =sousuo.getInputType(); // backup the input type
                sousuo.setInputType(InputType.TYPE_NULL); // disable soft input
                sousuo.onTouchEvent(event); // call native handler
                sousuo.setInputType(inType); // restore input type
                sousuo.setSelection(sousuo.getText().length());
                return true;
            } 
        });  
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			// Refresh resets the page counter to 0 and load-more increments it before asking for
			// the next page.
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0;
				// With flag 0 the coordinates are reread from preferences; after a map pick the
				// picked point is kept.
				if(flag==0 ) {
					lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
		            lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
				}
				
	            	getNetWorker().quanziList("1", "", distance, lng, lat, currentPage.toString());
	              
			
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				currentPage = currentPage + 1;
				if(flag==0) {
					lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
	            	lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
				}
			
	            	getNetWorker().quanziList("1", "", distance, lng, lat, currentPage.toString());
	              
				
			}
		});
		// Load-more stays off until a first page shows it was full.
		layout.setLoadmoreable(false);
		setListener(text_login);
		setListener(sousuo);
		setListener(fujin);
		setListener(set);
		setListener(yijia);
		setListener(add);
		setListener(juli);
		setListener(laydian1);
		setListener(laydian2);
		setListener(laydian3);
		
	}

	

	/**
	 * One listener per view, dispatching on the view id, so each id handled below must belong to a
	 * view passed in setListener().
	 */
	private void setListener(View v) {
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				
				case R.id.edittext:
					Intent it = new Intent(getActivity(),SearchQuanziActivity.class);
					startActivity(it);
					break;
				case R.id.textview:
					Intent it1 = new Intent(getActivity(),LoginActivity.class);
					startActivity(it1);
					break;
				// Each distance step shows the dots up to itself, colours the connectors up to it
				// with bg_hong2 and the rest with xian, sets distance and requests page "0" again.
				case R.id.laydian1:
					dian1.setVisibility(View.VISIBLE);
					dian2.setVisibility(View.INVISIBLE);
					dian3.setVisibility(View.INVISIBLE);
					xian1.setImageResource(R.color.xian);
					xian2.setImageResource(R.color.xian);
					distance="1";
					if(flag==0) {
						lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
    		        	lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
					}
		        	
					getNetWorker().quanziList("1", "", distance, lng, lat, "0");
					break;
				case R.id.laydian2:
					dian1.setVisibility(View.VISIBLE);
					dian2.setVisibility(View.VISIBLE);
					dian3.setVisibility(View.INVISIBLE);
					xian1.setImageResource(R.color.bg_hong2);
					xian2.setImageResource(R.color.xian);
					distance="2";
					if(flag==0) {
						lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
    		        	lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
					}
					getNetWorker().quanziList("1", "", distance, lng, lat, "0");
					break;
				case R.id.laydian3:
					dian1.setVisibility(View.VISIBLE);
					dian2.setVisibility(View.VISIBLE);
					dian3.setVisibility(View.VISIBLE);
					xian1.setImageResource(R.color.bg_hong2);
					xian2.setImageResource(R.color.bg_hong2);
					distance="5";
					if(flag==0) {
						lng=XtomSharedPreferencesUtil.get(getActivity(), "lng");
    		        	lat=XtomSharedPreferencesUtil.get(getActivity(), "lat");
					}
		        	
		        	getNetWorker().quanziList("1", "", distance, lng, lat, "0");
					break;
				// Shows or hides the distance panel in turn; any k other than 0 or 1 would make
				// the tap do nothing.
				case R.id.dingwei:
					if(k==0){
					layout_juli.setVisibility(View.VISIBLE);
					k=1;
					}else if(k==1){
						layout_juli.setVisibility(View.INVISIBLE);
						k=0;
					}
					break;
				case R.id.set:
					// set, yijia and add all need a user; without one the login prompt appears and
					// no screen opens.
					if(user==null){
						ToLogin.showLogin(getActivity());
						return ;
					}
					Intent it2 = new Intent(getActivity(),QuanziSetActivity.class);
					startActivity(it2);
					break;
				case R.id.fujin:
					// Request code 2 is what onActivityResult checks to take the picked
					// coordinates.
					Intent it3 = new Intent(getActivity(),MapAddressActivity.class);
					it3.putExtra("titleName", "选择地点");
					it3.putExtra("simpleAddress", false);
					it3.putExtra("flag", 1);
					startActivityForResult(it3, 2);
					break;
				case R.id.yijia:
					if(user==null){
						ToLogin.showLogin(getActivity());
						return ;
					}
					Intent it4 = new Intent(getActivity(),QuanziListActivity.class);
					startActivity(it4);
					break;
				case R.id.add:
					if(user==null){
						ToLogin.showLogin(getActivity());
						return ;
					}
					Intent it5 = new Intent(getActivity(),QuanziAddActivity.class);
					startActivity(it5);
					break;
				
				default:
					break;
				}
				
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Results other than RESULT_OK are ignored, and the super call also runs only for OK
		// results.
		if (resultCode ==Activity.RESULT_OK) 
		{
			switch(requestCode){
			case 2:
				// From here on refresh, load-more, the distance steps and onResume keep the picked
				// point; nothing in this class sets flag back to 0.
				flag=1;
				lng=data.getStringExtra("lng");
				lat=data.getStringExtra("lat");
				// A new place starts the list again from page "0" with the current distance.
				getNetWorker().quanziList("1", "", distance, lng, lat, "0");
				break;
			
			}
			super.onActivityResult(requestCode, resultCode, data);
			
		}
	}

	

}
