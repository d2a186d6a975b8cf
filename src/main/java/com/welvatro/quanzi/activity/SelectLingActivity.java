/*
 * Lets the user pick a ring from the ling_names string array and hands the choice back to the
 * caller as an activity result. The caller's current code arrives in the "ling" extra, and the
 * entry at that position is pre-checked in a single-choice list. A tap returns RESULT_OK with the
 * tapped position as a string and the entry's name, then closes; backing out returns no data. No
 * network request is made, so the framework callbacks have nothing to handle.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.R;

/**
 * 选择铃声：返回铃声编号"ling"（即其在列表中的位置）与名称"lingname"
 */
public class SelectLingActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private ListView listView;
	private String[] names;
	/**
	 * The position of the current ring as a decimal string, compared with String.valueOf of each
	 * index. For example, "2" checks the third entry.
	 */
	private String ling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_selectling);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (Button) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		ling = mIntent.getStringExtra("ling");
	}

	@Override
	protected void setListener() {
		title.setText("选择铃声");
		// INVISIBLE hides the right button but keeps its space in the title bar.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Kept in a field because the click listener below reads names[position] to build the
		// result. The adapter shows this same array, so row positions and indexes line up.
		names = getResources().getStringArray(R.array.ling_names);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_single_choice, names));
		// The current ring is marked by its code; none is marked for the default buzzer (null).
		for (int i = 0; i < names.length; i++) {
			if (String.valueOf(i).equals(ling))
				listView.setItemChecked(i, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position goes back as a string, in the same form as the incoming "ling"
				// extra; for example, tapping the first row returns "0".
				data.putExtra("ling", String.valueOf(position));
				data.putExtra("lingname", names[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
