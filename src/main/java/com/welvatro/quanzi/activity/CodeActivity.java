/*
 * Draws a QR code for the code extra and shows it under the title from the title extra. onCreate
 * encodes the string with ZXing into a SIZE by SIZE bit matrix. Each module becomes an opaque
 * black or white pixel, and the resulting bitmap goes on the image view. No network requests are
 * made, so the callbacks handle no cases.
 */
package com.welvatro.quanzi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.R;

/**
 * 名片二维码：由"code"生成，标题为"title"
 */
public class CodeActivity extends BaseActivity {
	/**
	 * Side length in pixels of both the encoded matrix and the bitmap. The pixel array therefore
	 * holds 480 * 480 = 230400 ints.
	 */
	private static final int SIZE = 480;
	private Button left, right;
	private TextView title;
	private ImageView imageView;
	private String code, titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_code);
		super.onCreate(savedInstanceState);
		// An empty code shows a message and returns before encoding, which leaves the image view
		// blank.
		if (isNull(code)) {
			showTextDialog("该名片没有二维码");
			return;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			// Pixels are filled row by row. Column x of row y sits at y * SIZE + x, matching the
			// stride of SIZE given to setPixels. BitMatrix.get takes x before y.
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++)
					pixels[y * SIZE + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// An encoding failure shows a message and leaves the image view without a bitmap.
			showTextDialog("二维码生成失败");
		}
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
		imageView = (ImageView) findViewById(R.id.imageview);
	}

	@Override
	protected void getExras() {
		code = mIntent.getStringExtra("code");
		titleText = mIntent.getStringExtra("title");
	}

	@Override
	protected void setListener() {
		title.setText(titleText);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
