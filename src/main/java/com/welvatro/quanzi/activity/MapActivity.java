/*
 * Shows the longitude and latitude passed in the "lng" and "lat" extras as plain text, under a
 * title bar whose only action is back; it makes no requests, so its callbacks are empty.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;

/**
 * 地图：显示所给地点的坐标
 */
public class MapActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private TextView place;
	private String lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_map);
		super.onCreate(savedInstanceState);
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
	}

	@Override
	protected void getExras() {
		// Both values are read as strings and never parsed, so whatever text the caller sends is
		// shown unchanged.
		lat = mIntent.getStringExtra("lat");
		lng = mIntent.getStringExtra("lng");
	}

	@Override
	protected void setListener() {
		title.setText("地图");
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An absent extra is null, and string concatenation prints it as "null".
		place.setText("经度：" + lng + "\n纬度：" + lat);
	}

}
