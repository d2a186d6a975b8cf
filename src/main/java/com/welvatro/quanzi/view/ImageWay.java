/*
 * Offers camera or album from a two-item dialog, and subclasses supply the album path. For the
 * camera, it picks a new file path in a cache directory and passes it to the camera app as a
 * content URI. It keeps the path so the caller can read it with getCameraImage once the result
 * arrives.
 */
package com.welvatro.quanzi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 选择图片方式的弹框：拍照（结果以cameraRequestCode返回，照片路径由getCameraImage取得）或从相册选择（album由使用者实现，以albumRequestCode返回）。
 */
public abstract class ImageWay {
	protected Activity mContext;
	protected int albumRequestCode;
	protected int cameraRequestCode;
	private String cameraImage;// 拍照保存的路径

	public ImageWay(Activity mContext, int albumRequestCode, int cameraRequestCode) {
		this.mContext = mContext;
		this.albumRequestCode = albumRequestCode;
		this.cameraRequestCode = cameraRequestCode;
	}

	/**
	 * 显示选择框
	 */
	public void show() {
		new AlertDialog.Builder(mContext)
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is the first item, 拍照; any other index opens the album.
								if (which == 0) {
									camera();
								} else {
									album();
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照
	 */
	private void camera() {
		// Falls back to internal cache when getExternalCacheDir returns null, that is, when
		// external storage is unavailable.
		File dir = mContext.getExternalCacheDir();
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		// Each shot gets a new millisecond-named file, which replaces any earlier path. The path
		// stays null until the first shot.
		cameraImage = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 相机应用经FileProvider（清单中的com.welvatro.quanzi.fileprovider）写入该文件
		Uri uri = FileProvider.getUriForFile(mContext, "com.welvatro.quanzi.fileprovider",
				new File(cameraImage));
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Grants the camera app write access to the URI so it can save the picture there.
		it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mContext.startActivityForResult(it, cameraRequestCode);
	}

	/**
	 * 从相册选择
	 */
	public abstract void album();

	/**
	 * 拍照得到的图片路径
	 */
	public String getCameraImage() {
		return cameraImage;
	}
}
