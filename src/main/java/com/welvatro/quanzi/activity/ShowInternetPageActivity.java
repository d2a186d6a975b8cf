/*
 * Shows a web page whose title comes from the "name" extra and whose address comes from the "path"
 * extra. The address is also displayed as text above the WebView. The screen makes no requests of
 * its own, so the framework's network callbacks are empty.
 */
package com.welvatro.quanzi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;

/**
 * 网页：标题为"name"，地址为"path"
 */
public class ShowInternetPageActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private TextView address;
	private WebView webView;
	private String name, path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_showinternetpage);
		super.onCreate(savedInstanceState);
		// This line uses webView and path, which only findView and getExras set, right after
		// super.onCreate. It therefore depends on that setup having already run, with the layout
		// set before it.
		webView.loadUrl(path);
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
		address = (TextView) findViewById(R.id.address);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		path = mIntent.getStringExtra("path");
	}

	@Override
	protected void setListener() {
		title.setText(name);
		right.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The raw address is shown as text, so the user sees the requested path even if the page
		// does not load.
		address.setText(path);
		// links open inside this page rather than in another browser
		webView.setWebViewClient(new WebViewClient());
	}

}
