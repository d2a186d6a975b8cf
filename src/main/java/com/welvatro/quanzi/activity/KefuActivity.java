/*
 * Shows the customer-service menu screen: a title bar with a back button and five rows, each
 * opening another screen. findView caches the title-bar and row views, then setListener sets the
 * title, makes the back button finish the screen, hides the right button and attaches one click
 * handler to each row. That handler picks a destination from the clicked view's id, and two rows
 * open a web page whose address is built from the app's system init info.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;

public class KefuActivity extends BaseActivity {
	//左标题、标题、右标题
	private Button left,right;
	private TextView title;
	private LinearLayout tousu,jianyi,luntan,we,help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_kefu);
		super.onCreate(savedInstanceState);
	}
	

	/**
	 * The network callbacks are all empty, so this screen ignores the results of any task passed
	 * to it.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView)findViewById(R.id.title_text);
		tousu = (LinearLayout) findViewById(R.id.tousu);
		jianyi = (LinearLayout) findViewById(R.id.jianyi);
		luntan = (LinearLayout) findViewById(R.id.luntan);
		we = (LinearLayout) findViewById(R.id.we);
		help = (LinearLayout) findViewById(R.id.help);
	}

	@Override
	protected void getExras() {
		
	}

	/**
	 * Relies on findView having filled the fields first; if this runs before it, title and left
	 * would still be null.
	 */
	@Override
	protected void setListener() {
		title.setText("客服");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		setListener(tousu);
		setListener(jianyi);
		setListener(luntan);
		setListener(we);
		setListener(help);
	}

	/**
	 * Overload that attaches the shared click handler to one row; a view whose id matches no case
	 * falls to the default branch and does nothing.
	 */
	private void setListener(View view){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = null; 
				switch (v.getId()) {
				case R.id.tousu:
					it = new Intent(mContext, ShowInternetPageActivity.class) ;
					// The address is plain concatenation with no separator added, so the
					// configured base must end with a slash to give base/webview/parm/complaint.
					String webserviceComplaint = getApplicationContext().getSysInitInfo().getSys_web_service();
					String pathComplaint = webserviceComplaint + "webview/parm/complaint";
					it.putExtra("name", "投诉");
					it.putExtra("path", pathComplaint);
					startActivity(it);
					break;
				case R.id.jianyi:
					it = new Intent(mContext,FeedBackActivity.class) ;
					startActivity(it);
					break;
				case R.id.luntan:
					it = new Intent(mContext,LuntanActivity.class) ;
					startActivity(it);
					break;
				case R.id.we:
					// Same pattern as the complaint row, differing only in the relative path and
					// the label passed as name.
					it = new Intent(mContext, ShowInternetPageActivity.class) ;
					String webservice = getApplicationContext().getSysInitInfo().getSys_web_service();
					String path = webservice + "webview/parm/aboutus";
					it.putExtra("name", "加入我们");
					it.putExtra("path", path);
					startActivity(it);
					break;
				case R.id.help:
					it = new Intent(mContext,HelpListActivity.class) ;
					startActivity(it);
					break;
					
				default:
					break;
				}
			}
		});
	}

}
