/*
 * Lets the user pick a place, give it a name and hand the choice back. Coordinates start from the
 * values saved under "lng" and "lat". They are replaced by whatever MapSearchActivity returns on
 * request code 1, and showPlace renders them as text. The confirm button needs both coordinates
 * and a non-empty name. It may then persist the coordinates and return them before closing,
 * depending on the issave and flag extras.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;

import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 选择地点：从保存的"lat"/"lng"开始，可经MapSearchActivity搜索，确定后返回"address"、"lng"、"lat"；
 * "issave"为1时把所选坐标保存为当前位置
 */
public class MapAddressActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private TextView place;
	private EditText addressText;
	private Button search;
	private String titleName;
	// no map is drawn, so the short/full address choice has no effect on what is shown
	private boolean simpleAddress;
	private int flag, issave;
	private String lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mapaddress);
		super.onCreate(savedInstanceState);
		lng = XtomSharedPreferencesUtil.get(mContext, "lng");
		lat = XtomSharedPreferencesUtil.get(mContext, "lat");
		showPlace();
	}

	/**
	 * Falls back to a prompt when either coordinate is missing, so half a coordinate pair is never
	 * displayed; place must already be bound when this runs.
	 */
	private void showPlace() {
		if (isNull(lng) || isNull(lat))
			place.setText("尚未定位，请搜索地点");
		else
			place.setText("经度：" + lng + "\n纬度：" + lat);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			// Both coordinates are overwritten from the result even when absent, which sends
			// showPlace back to its prompt. The address text is only replaced when the result
			// carries one, so a typed name survives.
			lng = data.getStringExtra("lng");
			lat = data.getStringExtra("lat");
			if (data.getStringExtra("address") != null)
				addressText.setText(data.getStringExtra("address"));
			showPlace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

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
		title = (TextView) findViewById(R.id.title_text);
		place = (TextView) findViewById(R.id.place);
		addressText = (EditText) findViewById(R.id.address);
		search = (Button) findViewById(R.id.search);
	}

	@Override
	protected void getExras() {
		titleName = mIntent.getStringExtra("titleName");
		simpleAddress = mIntent.getBooleanExtra("simpleAddress", false);
		// Both default to 0 when the caller omits them, which means nothing is saved and no result
		// is returned.
		flag = mIntent.getIntExtra("flag", 0);
		issave = mIntent.getIntExtra("issave", 0);
	}

	@Override
	protected void setListener() {
		title.setText(titleName);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, MapSearchActivity.class);
				// Request code 1 is the only one onActivityResult acts on; results for any other
				// code are ignored.
				startActivityForResult(it, 1);
			}
		});
		right.setText("确定");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String address = addressText.getText().toString().trim();
				// Coordinates are checked first, so a user with no place gets the search prompt
				// even if a name is already typed.
				if (isNull(lng) || isNull(lat)) {
					XtomToastUtil.showShortToast(mContext, "请先搜索地点");
				} else if (isNull(address)) {
					XtomToastUtil.showShortToast(mContext, "请输入地点名称");
				} else {
					// Saving writes the same keys onCreate reads, so the next time this screen
					// opens it starts from this place.
					if (issave == 1) {
						XtomSharedPreferencesUtil.save(mContext, "lng", lng);
						XtomSharedPreferencesUtil.save(mContext, "lat", lat);
					}
					// every caller starts this screen with flag 1 to get the place back
					if (flag == 1) {
						Intent it = new Intent();
						it.putExtra("address", address);
						it.putExtra("lng", lng);
						it.putExtra("lat", lat);
						setResult(RESULT_OK, it);
					}
					// When flag is not 1 no result is set, so a caller waiting on
					// startActivityForResult receives RESULT_CANCELED.
					finish();
				}
			}
		});
	}

}
