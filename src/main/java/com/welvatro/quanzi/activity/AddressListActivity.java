/*
 * Shows a screen with two fixed slots for the user's common addresses and lets the user fill or
 * replace either one by picking a place on a map. onCreate sets both slots to their placeholder
 * and requests page "1" of the address list; the list result is stored in infor and painted into
 * the slots by managedata and setdata. Tapping a slot starts MapAddressActivity with request code
 * 1 or 2. onActivityResult then saves the picked place for that slot, and flag tells the
 * save-success callback which label to update. Slot index 0/1 lines up across the layouts, names,
 * images and ids lists and the "0"/"1" value sent on save.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Address;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 常用地址列表
 */
public class AddressListActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private User user;
	private RelativeLayout layout1, layout2;
	private ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
	private TextView name1, name2;
	private ArrayList<TextView> names = new ArrayList<TextView>();
	private ImageView img_gonext_1, img_gonext_2;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ArrayList<Address> infor = new ArrayList<Address>();
    /**
     * Only the starting values matter: ids is built from these two empty strings, and later writes
     * go into ids, not into id1 or id2.
     */
    private String id1 = "", id2 = "";
    /**
     * Server id of the address in each slot, by slot index; an empty string means the slot has no
     * saved address yet.
     */
    private String[] ids = new String[]{id1, id2};
    /**
     * The place last picked on the map, kept so the save-success callback can show its text
     * without another list request.
     */
    private String location = "",lng = "",lat = "";
    /**
     * Slot (1 or 2) of the save in flight, set just before addressSave and read in
     * callBackForServerSuccess.
     */
    private int flag = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addresslist);
		// The views are used right after this call and are only looked up in findView, so findView
		// must already have run here; the content view has to be set before it.
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		layout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// Shows placeholders until the list request answers, so both ids start empty.
		setdata(0);
		getNetWorker().addressList(user.getToken(), "1");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				location = data.getStringExtra("address");
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");
				flag = 1;
				// The request code picks the slot: ids[0] is the existing id or empty, and "0"
				// marks the first slot.
				getNetWorker().addressSave(user.getToken(), ids[0], 
						location, lng, lat, "0");
			break;
			case 2:
				location = data.getStringExtra("address");
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");
				flag = 2;
				getNetWorker().addressSave(user.getToken(), ids[1], 
						location, lng, lat, "1");
			break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void managedata(){
		if(infor==null||infor.size()==0){
			setdata(0);
		}else{
			setdata(infor.size());
		}
	}
	
	/**
	 * Fills each slot from infor by index and clears its id when there is no address for it; only
	 * as many addresses as there are slots are shown. For example, with size 1 slot 0 shows
	 * infor[0]'s location and id, and slot 1 gets the grey placeholder and an empty id.
	 */
	private void setdata(int size){
		if(size==0){
			for(int i=0;i<names.size();i++){
				names.get(i).setText("添加常用地址");
				names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
				images.get(i).setVisibility(View.VISIBLE);
				ids[i] = "";
			}
		}else{
			for(int i=0;i<names.size();i++){
				if(i>=size){
					names.get(i).setText("添加常用地址");
					names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
					images.get(i).setVisibility(View.VISIBLE);
					ids[i] = "";
				}else{
					Address address = infor.get(i);
					names.get(i).setVisibility(View.VISIBLE);
					names.get(i).setText(address.getLocation());
					images.get(i).setVisibility(View.VISIBLE);
					ids[i] = infor.get(i).getId();
				}
			}
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only saves get a blocking dialog; list loads use the progress bar and the
		// pull-to-refresh indicator instead.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case ADDRESS_SAVE:
				showProgressDialog("正在保存");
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
			case ADDRESS_LIST:
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			break;
			case ADDRESS_SAVE:
				// Closes the dialog opened in callBeforeDataBack for the save.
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
			case ADDRESS_LIST:
				
				@SuppressWarnings("unchecked")
				HemaArrayResult<Address> iResult = (HemaArrayResult<Address>) baseResult;
				// Replaces the stored list; managedata treats a null or empty result the same and
				// resets both slots.
				infor = iResult.getObjects();
				layout.refreshSuccess();
				managedata();
			break;
			case ADDRESS_SAVE:
				showTextDialog("保存成功");
				// Only the label for the saved slot changes; ids is not updated here.
				if(flag==1){
					name1.setText(location);
					name1.setVisibility(View.VISIBLE);
					name1.setTextColor(mContext.getResources().getColor(R.color.shenhui));
				}
				if(flag==2){
					name2.setText(location);
					name2.setVisibility(View.VISIBLE);
					name2.setTextColor(mContext.getResources().getColor(R.color.shenhui));
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case ADDRESS_LIST:
				
				showTextDialog(baseResult.getMsg());
				// Ends the pull-to-refresh indicator so the user can pull again.
				layout.refreshFailed();
				
			break;
			case ADDRESS_SAVE:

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
			case ADDRESS_LIST:
				showTextDialog("获取地址失败");
				layout.refreshFailed();
				
			break;
			case ADDRESS_SAVE:
				
				showTextDialog("保存地址失败");
				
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
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		// Slots are added at fixed indexes so names, images and layouts stay aligned with ids and
		// with the request codes.
		layouts.add(0, layout1);
		name1 = (TextView) findViewById(R.id.name1);
		names.add(0, name1);
		img_gonext_1 = (ImageView) findViewById(R.id.imageview_0);
		images.add(0, img_gonext_1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layouts.add(1, layout2);
		name2 = (TextView) findViewById(R.id.name2);
		names.add(1, name2);
		img_gonext_2 = (ImageView) findViewById(R.id.imageview_1);
		images.add(1, img_gonext_2);
	}

	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		title.setText("常用地址");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.INVISIBLE);
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				// A refresh always asks for page "1" again; paging is not used because the screen
				// has only two slots.
				getNetWorker().addressList(user.getToken(), "1");
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {}
		});
		// Load-more is turned off since the list never grows past the two slots.
		layout.setLoadmoreable(false);
		setListener(layout1);
		setListener(layout2);
	}
	
	
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.layout1:
						Intent it = new Intent(mContext, MapAddressActivity.class);
						it.putExtra("titleName", "选择地点");
						it.putExtra("simpleAddress", false);
						it.putExtra("flag", 1);
						// Both slots send flag 1 to the map screen; only this request code, 1 or
						// 2, tells onActivityResult which slot to save.
						startActivityForResult(it, 1);
					break;
					case R.id.layout2:
						Intent it2 = new Intent(mContext, MapAddressActivity.class);
						it2.putExtra("titleName", "选择地点");
						it2.putExtra("simpleAddress", false);
						it2.putExtra("flag", 1);
						startActivityForResult(it2, 2);
					break;
				}
			}
		});
	}
	

}
