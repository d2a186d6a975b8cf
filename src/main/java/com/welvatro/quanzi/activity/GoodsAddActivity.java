/*
 * Lets the user create, edit or take down a goods or service listing, with up to four pictures.
 * The intent extras pick the mode (create or edit) and which fields show for the listing type; in
 * edit mode the existing images are fetched first. Picked or shot pictures are compressed in the
 * background, then shown in the drag grid and queued for upload. Saving sends the form, and the
 * server's reply gives the listing id. Queued images are then uploaded one at a time, each upload
 * starting only after the previous one succeeds, and the screen finishes when the queue is empty.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.adapter.SendImageAdapter;
import com.welvatro.quanzi.model.Blog;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.Image;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.view.DragGridView;
import com.welvatro.quanzi.view.ImageWay;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 商品信息上传
 */
public class GoodsAddActivity extends BaseActivity {
	private Button left, right;
	private TextView title;
	private Button next;
	private View rootView;
	public ImageWay imageWay;
	private DragGridView dragGridView;
	private SendImageAdapter imageAdapter;

	private EditText nameEditText;
	private EditText contentEditText;
	private EditText priceEditText, numEditText;
	private EditText linkEditText;
	private TextView priceTextView, textbiaoti, textmiaoshu, textnum, texttu;
	private String typename; // 商品分类
	private String titletype;// 标题名字
	private String orderby;
	private FrameLayout laylink, layprice, laynum;
	private View xian;
	/**
	 * Index into positions for the next upload; it advances by one per upload whether or not
	 * positions had an entry for it.
	 */
	private Integer orderbyp = 0;
	/**
	 * Next order number for images that have no recorded position; it starts at the count of
	 * server images kept in edit mode.
	 */
	private Integer size = 0;
	private GoodsInfor goods;
	/**
	 * Empty when creating a listing; in edit mode it holds the goods id, which goodsAdd sends so
	 * the existing listing is targeted.
	 */
	private String id = "";
	/**
	 * Everything shown in the grid: server thumbnail URLs loaded in edit mode plus local paths of
	 * newly compressed pictures.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<Image> imaged = new ArrayList<Image>();
	/**
	 * Local compressed paths still waiting to be uploaded; fileUpload takes and removes the head
	 * entry.
	 */
	private ArrayList<String> imageing = new ArrayList<String>();
	/**
	 * Thumbnail URLs of server images still kept; senddata joins them by index with imagedingbig,
	 * so the two lists must stay the same length and order.
	 */
	private ArrayList<String> imageding = new ArrayList<String>();
	private ArrayList<String> imagedingbig = new ArrayList<String>();
	/**
	 * Order slots recorded through addposition, used by fileUpload ahead of the size counter.
	 */
	private ArrayList<Integer> positions = new ArrayList<Integer>();
	private String blog_id;
	private String circle_id = "";
	private User user;

	private PopupWindow mWindow_exit;
	private ViewGroup mViewGroup_exit;
	private TextView content;
	private TextView bt_cancel;
	private TextView bt_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so the views exist when they are looked up.
		setContentView(R.layout.activity_goodsadd);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// init reads titletype, goods and the edit views, which only getExras and findView assign,
		// so those must already have run by this point.
		init();
		imageWay = new ImageWay(mContext, 1, 2) {
			@Override
			public void album() {
				Intent intent = new Intent(GoodsAddActivity.this.mContext, AlbumActivity.class);
				// Keeps the total at four images: with one image already in the grid, the album
				// may return at most three more.
				intent.putExtra("limitCount", 4 - GoodsAddActivity.this.images.size());
				GoodsAddActivity.this.startActivityForResult(intent, albumRequestCode);
			}
		};
		// Flag 0 for a new grid; the IMG_LIST reply replaces this adapter with one built with flag
		// 1 once server images are loaded.
		imageAdapter = new SendImageAdapter(mContext, rootView, images, 0);
		dragGridView.setAdapter(imageAdapter);
	}
	private void init() {
		// Edit mode only: fills the form from the passed goods, shows the take-down button and
		// starts loading the listing's existing images.
		if (titletype.equals("编辑商品") || titletype.equals("编辑服务")) {
			nameEditText.setText(goods.getName());
			contentEditText.setText(goods.getContent());
			numEditText.setText(goods.getRemaincount());
			priceEditText.setText(goods.getPrice());
			linkEditText.setText(goods.getLink());
			right.setVisibility(View.VISIBLE);
			right.setText("下架");
			id = goods.getId();
			getNetWorker().imgList("2", id);
		}
	}


	public void showImageWay() {
		imageWay.show();
	}

	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is handled as an album pick and 2 as a camera shot, matching the two
		// codes passed to ImageWay; cancelled results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					album(data);
					break;
				case 2:
					camera();
					break;
			}
		}
	}

	private void camera() {
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	/**
	 * Each returned path gets its own compression task, so several pictures are compressed in
	 * parallel and appended in whatever order the tasks finish.
	 */
	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if (imgList != null) {
				for (String img : imgList) {
					log_i(img);
					new CompressPicTask().execute(img);
				}
			}

		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				showProgressDialog("正在上传图片");
				break;
			case IMG_LIST:
				showProgressDialog("正在获取图片");
				break;
			case GOODS_ADD:
				showProgressDialog("正在保存商品信息");
				break;
			case GOODS_REMOVE:
				showProgressDialog("正在删除商品");
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				cancelProgressDialog();
				break;
			case IMG_LIST:
				cancelProgressDialog();
				break;
			case GOODS_ADD:
				cancelProgressDialog();
				break;
			case GOODS_REMOVE:
				cancelProgressDialog();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				// Upload chain: each successful upload starts the next queued image, and only
				// after the last one is the result set and the screen closed.
				if (imageing.size() > 0) {
					fileUpload();

				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			case IMG_LIST:
				// Server images are added to the grid list and to both kept-URL lists, and size is
				// set to the kept count so new uploads are numbered after them.
				HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>)baseResult;
				imaged.clear();
				imaged.addAll(iResult.getObjects());
				for (int i = 0; i < imaged.size(); i++) {
					images.add(imaged.get(i).getImgurl());
					imageding.add(imaged.get(i).getImgurl());
					// 大图
					imagedingbig.add(imaged.get(i).getImgurlbig());
				}
				imageAdapter = new SendImageAdapter(mContext, rootView, images, 1);
				dragGridView.setAdapter(imageAdapter);
				size = imageding.size();
				break;
			case GOODS_ADD:
				HemaArrayResult<Blog> sResult = (HemaArrayResult<Blog>)baseResult;
				// The first returned Blog's id becomes blog_id, which every later fileUpload sends
				// to attach images to the saved listing.
				blog_id = sResult.getObjects().get(0).getId();

				if (imageing.size() > 0) {
					fileUpload();

				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			case GOODS_REMOVE:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
		}
	}
	/**
	 * Uploads the head of imageing. Its order number comes from positions while unused entries
	 * remain, otherwise from size, which then increases. Example: editing with 3 kept server
	 * images, no positions and two new pictures, the uploads get order 3 and then 4.
	 */
	private void fileUpload() {
		String token = getApplicationContext().getCurrentUser().getToken();
		String imagePath = imageing.get(0);
		Integer orderby = null;
		if (positions.size() > 0 && orderbyp < positions.size()) {
			orderby = positions.get(orderbyp);
		} else {
			orderby = size;
			size++;
		}
		getNetWorker().fileUpload(token, "2", blog_id, "0", orderby.toString(), "无", imagePath);
		orderbyp++;
		imageing.remove(imagePath);
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				showTextDialog(baseResult.getMsg());
				break;
			case GOODS_ADD:
				showTextDialog(baseResult.getMsg());
				break;
			case GOODS_REMOVE:
				showTextDialog(baseResult.getMsg());
				break;

			default:
				break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				showTextDialog("图片上传失败");
				break;
			case GOODS_ADD:
				showTextDialog("商品信息保存失败");
				break;
			case GOODS_REMOVE:
				showTextDialog("商品删除失败");
				break;

			default:
				break;
		}

	}

	@Override
	protected void findView() {
		left = (Button)findViewById(R.id.title_btn_left);
		right = (Button)findViewById(R.id.title_btn_right);
		title = (TextView)findViewById(R.id.title_text);
		rootView = findViewById(R.id.father);
		texttu = (TextView)findViewById(R.id.texttu);
		textbiaoti = (TextView)findViewById(R.id.textbiaoti);
		textmiaoshu = (TextView)findViewById(R.id.textmiaoshu);
		textnum = (TextView)findViewById(R.id.textnum);
		dragGridView = (DragGridView)findViewById(R.id.dragGridView);
		nameEditText = (EditText)findViewById(R.id.name);
		contentEditText = (EditText)findViewById(R.id.content);
		priceEditText = (EditText)findViewById(R.id.price);
		numEditText = (EditText)findViewById(R.id.num);
		linkEditText = (EditText)findViewById(R.id.link);
		priceTextView = (TextView)findViewById(R.id.pricetext);
		laylink = (FrameLayout)findViewById(R.id.laylink);
		layprice = (FrameLayout)findViewById(R.id.layprice);
		laynum = (FrameLayout)findViewById(R.id.laynum);
		next = (Button)findViewById(R.id.login_confirm);
		xian = findViewById(R.id.xian);
	}

	@Override
	protected void getExras() {
		typename = mIntent.getStringExtra("typename");
		Log.d("888999", typename);
		titletype = mIntent.getStringExtra("titletype");
		orderby = mIntent.getStringExtra("orderby");
		goods = (GoodsInfor)mIntent.getSerializableExtra("goods");
		circle_id = mIntent.getStringExtra("circle_id");
		Log.d("888999", titletype);
	}

	@Override
	protected void setListener() {
		title.setText(titletype);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The take-down button starts hidden; init shows it again in edit mode.
		right.setVisibility(View.GONE);
		nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});

		// The listing type decides which fields show and how they are labelled. 网店 is the only
		// type that shows the link field, 出价区 hides the quantity, and 求购 hides price, quantity and
		// the divider. These choices match the checks in senddata.
		if (typename.equals("商场") || typename.equals("一口价")) {
			priceTextView.setText("商品价格");
			laylink.setVisibility(View.GONE);

		} else if (typename.equals("网店")) {
			laylink.setVisibility(View.VISIBLE);
		} else if (typename.equals("出价区")) {
			laylink.setVisibility(View.GONE);
			laynum.setVisibility(View.GONE);
			priceTextView.setText("参考价格");
		} else if (typename.equals("出售")) {
			laylink.setVisibility(View.GONE);
			layprice.setVisibility(View.VISIBLE);
			laynum.setVisibility(View.VISIBLE);
			texttu.setText("服务图片");
			priceTextView.setText("服务价格");
			textbiaoti.setText("服务标题");
			textmiaoshu.setText("服务描述");
			textnum.setText("服务数量");
			numEditText.setHint("请输入服务数量");
		} else if (typename.equals("求购")) {
			laylink.setVisibility(View.GONE);
			layprice.setVisibility(View.GONE);
			laynum.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			texttu.setText("服务图片");
			textbiaoti.setText("服务标题");
			textmiaoshu.setText("服务描述");
		}
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edits go through a re-review confirmation. New listings with a non-empty
				// circle_id go through the coin-payment confirmation, and the rest are sent at
				// once.
				if (titletype.equals("编辑商品") || titletype.equals("编辑服务")) {
					alertDialogEdit();
				} else {
					if (!isNull(circle_id)) {
						alertDialogmoney();
					} else {
						senddata();

					}
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog();
			}
		});
	}

	/**
	 * The confirmation popups replace any popup already open, so only one is on screen at a time.
	 * Confirming sends the form.
	 */
	private void alertDialogEdit() {
		if (mWindow_exit != null)
			mWindow_exit.dismiss();
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
		content = (TextView)mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView)mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView)mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);

		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);

		if (typename.equals("出售") || typename.equals("求购")) {
			content.setText("服务编辑后将重新审核，确定编辑？");
		} else {
			content.setText("商品编辑后将重新审核，确定编辑？");
		}

		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
				senddata();

			}
		});
	}

	/**
	 * Checks the fields in order and stops at the first missing one: title, description, price
	 * (except 求购), quantity (except 出价区 and 求购), link (网店 only), then at least one picture.
	 */
	private void senddata() {
		String name = nameEditText.getText().toString();
		String content = contentEditText.getText().toString();
		String price = priceEditText.getText().toString();
		String num = numEditText.getText().toString();
		String link = linkEditText.getText().toString();
		if (isNull(name)) {
			XtomToastUtil.showShortToast(mContext, "请填写商品标题");
			return;
		}

		if (isNull(content)) {
			XtomToastUtil.showShortToast(mContext, "请填写商品描述");
			return;
		}
		if (isNull(price) && !typename.equals("求购")) {
			XtomToastUtil.showShortToast(mContext, "请填写商品价格");
			return;
		}
		if (isNull(num) && !typename.equals("出价区") && !typename.equals("求购")) {
			if (typename.equals("出售")) {
				XtomToastUtil.showShortToast(mContext, "请填写服务数量");
			} else {
				XtomToastUtil.showShortToast(mContext, "请填写商品数量");
			}
			return;
		}

		if (isNull(link) && typename.equals("网店")) {
			XtomToastUtil.showShortToast(mContext, "请填写网店链接");
			return;
		}
		if (images.size() <= 0) {
			showTextDialog("请选择一张图片");
			return;
		}
		// Joins the kept server URLs with commas, with no comma after the last entry: ["a","b"]
		// gives "a,b". With none kept, both strings stay empty.
		String imgurl_str = "";
		String imgurlbig_str = "";
		if (imageding != null || imageding.size() > 0) {
			for (int i = 0; i < imageding.size(); i++) {
				if (i == imageding.size() - 1) {
					imgurl_str += imageding.get(i);
					imgurlbig_str += imagedingbig.get(i);
				} else {
					imgurl_str += imageding.get(i) + ",";
					imgurlbig_str += imagedingbig.get(i) + ",";
				}
			}
		}

		if (isNull(circle_id)) {
			circle_id = "";

		}
		// Newly picked pictures are not sent here; they go up through fileUpload after this call
		// succeeds and returns the listing id.
		getNetWorker().goodsAdd(user.getToken(), id, circle_id, typename, name, content, price, num, link,
				orderby, imgurl_str, imgurlbig_str);
	}

	/**
	 * Take-down confirmation; confirming calls goodsRemove with the passed goods' id, and on
	 * success the screen returns RESULT_OK and finishes.
	 */
	private void alertDialog() {
		if (mWindow_exit != null)
			mWindow_exit.dismiss();
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
		content = (TextView)mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView)mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView)mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);

		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		if (typename.equals("出售") || typename.equals("求购")) {
			content.setText("确定下架当前服务?");
		} else {
			content.setText("确定下架当前商品?");
		}

		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
				getNetWorker().goodsRemove(user.getToken(), "0", "1", goods.getId());
			}
		});
	}
	/**
	 * 消费弹框
	 */
	private void alertDialogmoney() {
		if (mWindow_exit != null)
			mWindow_exit.dismiss();
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.pop_content, null);
		content = (TextView)mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView)mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView)mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);

		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		content.setText("圈子内发布商品需支付银币，确认发布？");

		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWindow_exit.dismiss();
				senddata();

			}
		});
	}

	/**
	 * Tries to delete every path in images on destroy, which covers the compressed copies made by
	 * CompressPicTask.
	 */
	private void deleteCompressPics() {
		for (String imagePath : images) {
			File file = new File(imagePath);
			file.delete();
		}
	}

	/**
	 * Compresses one picture into the app's temp directory off the main thread. It returns 0 with
	 * compressPath set on success, or 1 on IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			int code;
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				int targetSize = 3000;
				int maxWidth = 640;
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, targetSize, maxWidth, 100, savedir,
						mContext);
				code = 0;
			} catch (IOException e) {
				code = 1;
			}
			return code;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
				case 0:
					// A success both shows the picture and queues it for upload; setFlage(0)
					// switches the adapter back to its new-image mode.
					images.add(compressPath);
					imageing.add(compressPath);
					imageAdapter.setFlage(0);
					imageAdapter.notifyDataSetChanged();
					break;
				case 1:
					showTextDialog("图片压缩失败");
					break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获取拖拽事件
		dragGridView.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 添加位置
	 */
	public void addposition(Integer position) {
		positions.add(position);
	}

	/**
	 * 移除要删除的url
	 */
	public void removeimg(String imgurl, int position) {
		// Removes the thumbnail by value but the big URL by index, so position must be imgurl's
		// index in imageding to keep the two lists aligned for senddata.
		imageding.remove(imgurl);
		imagedingbig.remove(position);
	}
}
