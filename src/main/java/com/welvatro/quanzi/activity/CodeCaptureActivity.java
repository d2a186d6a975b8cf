/*
 * Reads a QR code from a captured photo and adds the card whose id it holds. scan gets an image
 * path from CameraStub.capture, decodes the file to pixels, and runs ZXing's QR reader over them.
 * The decoded text is stored in cardId, and cardAdd is sent if a user is logged in; otherwise the
 * login screen opens. scan runs once when the screen opens and again on each scan button tap. A
 * successful add opens CardInfoActivity for cardId and closes this screen.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvatro.camera.CameraStub;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.model.User;

/**
 * 扫一扫：识别名片二维码（内容为名片id）并添加该名片
 */
public class CodeCaptureActivity extends BaseActivity {
	private Button left, right, scan;
	private TextView title, result;
	/**
	 * Set by scan and read again by the success callback, which uses it to open the added card.
	 */
	private String cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_codecapture);
		super.onCreate(savedInstanceState);
		scan();
	}

	private void scan() {
		String path = CameraStub.capture();
		// A null path and an unreadable file both end in the same message, and no request is sent.
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			result.setText("没有拍到图片");
			return;
		}
		// Pixels are copied out row by row with a stride equal to the width, the layout that
		// RGBLuminanceSource takes.
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// HybridBinarizer turns luminance into black and white before the reader runs. A
			// failed decode throws before the assignment, so cardId keeps its previous value.
			cardId = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			result.setText("没有识别到二维码");
			return;
		}
		result.setText(cardId);
		User user = QuanziApplication.getInstance().getCurrentUser();
		// Without a logged-in user, the decoded id is shown but nothing is sent.
		if (user == null)
			ToLogin.showLogin(mContext);
		else
			getNetWorker().cardAdd(user.getToken(), cardId);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_ADD:
			showProgressDialog("正在添加名片");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_ADD:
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
		case CARD_ADD:
			showTextDialog("添加名片成功");
			// The success dialog is followed at once by the card screen and finish, so this screen
			// closes right after opening the card.
			Intent it = new Intent(mContext, CardInfoActivity.class);
			it.putExtra("id", cardId);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CARD_ADD:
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
		case CARD_ADD:
			showTextDialog("添加名片失败");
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
		result = (TextView) findViewById(R.id.textview);
		scan = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("扫一扫");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
	}
}
