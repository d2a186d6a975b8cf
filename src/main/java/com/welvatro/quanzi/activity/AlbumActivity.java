/*
 * Collects image files from the public Pictures and DCIM trees, shows their file names in a
 * multiple-choice list, and maps checked rows back to full paths. The scan runs once,
 * synchronously in onCreate. The item-click listener enforces the limit after each toggle, and the
 * confirm button returns the result.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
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

import java.io.File;
import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

/**
 * 相册：从手机图片目录中选择至多limitCount张图片，以"images"返回路径列表
 */
public class AlbumActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private ListView listView;
	/**
	 * Read from the "limitCount" extra in getExras, defaulting to 4.
	 */
	private int limitCount;
	/**
	 * paths and names grow in step, so index i in both lists refers to the same file and to list
	 * row i.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		// Pictures is scanned first, so its files head the list; a folder that is missing or
		// unreadable adds nothing.
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		// listView is assigned only in findView, so this line relies on findView having run during
		// super.onCreate.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The list shows names, which can repeat across folders; paths keeps each entry distinct.
		listView.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_multiple_choice, names));
		if (paths.size() == 0)
			XtomToastUtil.showShortToast(mContext, "没有找到图片");
	}

	private void findImages(File dir) {
		// A null dir and a null listFiles result both end this branch.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Lowercased so that ".JPG" or ".Png" also match. Each subfolder is scanned fully
			// before its later siblings.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(file.getAbsolutePath());
				names.add(file.getName());
			}
		}
	}

	private ArrayList<String> getChecked() {
		ArrayList<String> checked = new ArrayList<String>();
		// Positions that were never checked read as false.
		SparseBooleanArray positions = listView.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			if (positions.get(i))
				checked.add(paths.get(i));
		}
		return checked;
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
		limitCount = mIntent.getIntExtra("limitCount", 4);
	}

	@Override
	protected void setListener() {
		title.setText("选择图片");
		right.setText("确定");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode the row is already toggled when this runs, so a new
				// check that pushes the count past the limit is undone. With limitCount 4,
				// checking a fifth row gives 5 > 4, and the row is unchecked again.
				if (listView.isItemChecked(position) && getChecked().size() > limitCount) {
					listView.setItemChecked(position, false);
					XtomToastUtil.showShortToast(mContext, "最多只能选择" + limitCount + "张图片");
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> images = getChecked();
				// An empty selection keeps the screen open instead of returning an empty list.
				if (images.size() == 0) {
					XtomToastUtil.showShortToast(mContext, "请选择图片");
					return;
				}
				Intent data = new Intent();
				// Full paths are returned, not the displayed names.
				data.putStringArrayListExtra("images", images);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
