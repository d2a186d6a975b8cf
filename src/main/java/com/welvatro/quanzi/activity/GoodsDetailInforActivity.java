/*
 * Shows one product's details and lets the viewer favourite it, report it, reply to it, call or
 * visit the seller, bid on it or buy it. Loading is a chain: onCreate asks for the product's image
 * list, its success stores the images and requests the detail, and the detail's success keeps the
 * first returned GoodsInfor in infor and has setdata fill every view from it. The layout and the
 * main button are chosen by the product's typename and owner flag. Buying opens a popup that
 * tracks buyCount, stockCount and unitPrice and passes the count and total on to the order screen.
 * A screen started with request code 1 that returns RESULT_OK makes the detail reload.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.ToLogin;
import com.welvatro.quanzi.adapter.ImageViewPagerAdapter;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.Image;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.view.AutoChangeViewPager;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 商品详情
 *
 */
public class GoodsDetailInforActivity extends BaseActivity{
	/**
	 * Product id from the launching intent's "id" extra; it is sent with the image list, detail,
	 * favourite, report, reply, bid and order-list requests.
	 */
	private String id;
	/** 标题栏左按钮 */
	private Button titleLeft;
	/** 标题栏右按钮 */
	private Button titleRight;
	/** 标题 */
	private TextView titleText;
	/**
	 * link opens the product's web address and is shown only for 网店 products; jiaoyi opens either
	 * the bid history or the order list, depending on the typename.
	 */
	private FrameLayout link,jiaoyi;
	private ImageView tuijian,save,reply,tel;
	private TextView text_price,text_count,text_guanggao,text_goodname,textlist;
	private TextView savenum,replynum;
	private TextView nickname,age,didian,time,lianxi,button,content,textnum;
	private ImageView sex;
	/**
	 * Taken from the intent and passed unchanged to the bid screen.
	 */
	private String distance;
	private RefreshLoadmoreLayout layout;
	/**
	 * Stays null until a detail request succeeds with at least one object; the click handlers and
	 * setdata read it.
	 */
	private GoodsInfor infor;
	private RoundedImageView avatar;
	private AutoChangeViewPager pager;
	/**
	 * Shared with the pager adapter built in setdata, and refilled on each image-list success.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();
	/** 相册分组adapter */
	private ImageViewPagerAdapter adapter;
	private RelativeLayout view;
	/**
	 * Read only in onCreate; null means no logged-in user, so requests send an empty token and the
	 * favourite, buy and jiaoyi clicks open the login screen instead.
	 */
	private User user;
	private LinearLayout linearlayout2;
	/**
	 * Local copy of the favourite count, parsed in setdata and moved by one on each favourite
	 * success, so the number updates without reloading the detail.
	 */
	private int love;
	private ProgressBar progressBar;
	// 点击商场购买弹框
	private PopupWindow mWindow_name;
	private ViewGroup mViewGroup_name;
	private ImageView goodsimg,cancel,jia,jian;
	private TextView goodsname,goodsprice,paymoney,goodsnum,buyit;
	private EditText buysnum;
	/**
	 * State of the buy popup; plus and minus only step buyCount within 1..stockCount, while typed
	 * text sets it to whatever integer it parses to.
	 */
	private int buyCount,stockCount;
	/**
	 * Price parsed as BigDecimal so the popup's total is multiplied in decimal rather than in
	 * binary floating point.
	 */
	private BigDecimal unitPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gooddetail);
		super.onCreate(savedInstanceState);
		user=QuanziApplication.getInstance().getCurrentUser();
		// Starts the load chain; the detail is requested only from the image list's success.
		getImageList();
	}
	/** 获取相册 */
	private void getImageList(){
		getNetWorker().imgList("2", id);
	}
	/** 获取商品详情 */
	private void getGoodDetail(){
		// A user who is not logged in gets the detail with an empty token.
		if(user==null){
			getNetWorker().goodsGet("", id);
		}else{
			getNetWorker().goodsGet(user.getToken(), id);
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the two favourite calls show a modal progress dialog; the page load instead relies
		// on the progress bar, which callAfterDataBack hides.
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case LOVE_ADD:
			showProgressDialog("正在添加收藏...");
			break;
		case LOVE_REMOVE:
			showProgressDialog("正在取消收藏...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// The page stays hidden behind the progress bar until the detail request returns; an
		// image-list success alone does not reveal it.
		case GOODS_GET:
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case LOVE_ADD:
			cancelProgressDialog();
			break;
		case LOVE_REMOVE:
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
		case IMG_LIST:
			HemaPageArrayResult<Image> iResult=(HemaPageArrayResult<Image>) baseResult;
			ArrayList<Image> imageList=iResult.getObjects();
			// Clearing before adding keeps a pull-to-refresh from appending a second copy of every
			// image.
			if (images != null) {
				if (images.size() > 0) {
					images.clear();
				}
			}
			images.addAll(imageList);
			// The detail request is made only after the image list succeeds; if that request
			// fails, the failure handlers show the page and end the refresh instead.
			getGoodDetail();
			break;
		case GOODS_GET:
			// If the result is empty, infor and the views keep their earlier values, and on the
			// first load infor stays null.
			HemaArrayResult<GoodsInfor> gResult=(HemaArrayResult<GoodsInfor>) baseResult;
			// Ends the pull-to-refresh spinner started by onStartRefresh.
			layout.refreshSuccess();
			if(gResult.getObjects().size()>0){
				infor=gResult.getObjects().get(0);
				setdata();
			}
			break;
		case LOVE_ADD:
			showTextDialog("添加收藏成功");
			save.setImageResource(R.drawable.goodsinfor_save_p);
			// Updating the local flag makes the next tap on save send the opposite request; the
			// count moves with it, for example 5 becomes 6 here and goes back to 5 on removal.
			infor.setLoveflag("1");
			love++;
			savenum.setText(love + "");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏成功");
			save.setImageResource(R.drawable.goodsinfor_save);
			infor.setLoveflag("0");
			love--;
			savenum.setText(love + "");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Both steps of the load chain share one network-failure path: message, end the refresh,
		// and reveal the page so it is not left hidden.
		case IMG_LIST:
		case GOODS_GET:
			showTextDialog("获取数据失败");
			layout.refreshFailed();
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case LOVE_ADD:
			showTextDialog("添加收藏失败");
			break;
		case LOVE_REMOVE:
			showTextDialog("取消收藏失败");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// A server-side refusal of the image list shows the server's own message and reveals the
		// page here, since callAfterDataBack does not handle IMG_LIST.
		case IMG_LIST:
			showTextDialog(baseResult.getMsg());
			layout.refreshFailed();
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		// The detail's refusal only ends the refresh here; callAfterDataBack already reveals the
		// page for GOODS_GET.
		case GOODS_GET:
			layout.refreshFailed();
			super.callBackForServerFailed(netTask, baseResult);
			break;
		default:
			super.callBackForServerFailed(netTask, baseResult);
			break;
		}
	}
	/**
	 * Rebuilds every view from infor; it runs on each detail success, including after a refresh or
	 * a returning screen.
	 */
	private void setdata(){
		if("0".equals(infor.getLoveflag())){
			save.setImageResource(R.drawable.goodsinfor_save);
		}else{
			save.setImageResource(R.drawable.goodsinfor_save_p);
		}
		// With no images the pager's automatic paging is stopped before the adapter is set.
		if (images == null || images.size() == 0) {
			pager.stopNext();
		}
		// A new adapter is created on every call, so the pager always shows the current images
		// list.
		adapter = new ImageViewPagerAdapter(mContext, images,view);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(adapter));
		text_goodname.setText(infor.getName());
		text_price.setText("￥" + infor.getPrice());
		// Only "0" and "1" change these views; any other flag value leaves them as the layout or
		// an earlier call set them.
		if("0".equals(infor.getAddayflag())){
			tuijian.setVisibility(View.INVISIBLE);
		}
		if("1".equals(infor.getAddayflag())){
			tuijian.setVisibility(View.VISIBLE);
		}
		if("0".equals(infor.getAdtopflag())){
			text_guanggao.setVisibility(View.GONE);
		}
		if("1".equals(infor.getAdtopflag())){
			text_guanggao.setVisibility(View.VISIBLE);
		}
		text_count.setText(infor.getRemaincount());
		// Each typename block sets link and linearlayout2; an owner value of "1" hides
		// linearlayout2 for the first three types. A typename outside the four leaves these views
		// unchanged.
		if("商场".equals(infor.getTypename())){
			link.setVisibility(View.GONE);
			if(infor.getOwner().equals("1")){
				linearlayout2.setVisibility(View.GONE);
			}else{
				linearlayout2.setVisibility(View.VISIBLE);
			}
		}
		if("网店".equals(infor.getTypename())){
			link.setVisibility(View.VISIBLE);
			if(infor.getOwner().equals("1")){
				linearlayout2.setVisibility(View.GONE);
			}else{
				linearlayout2.setVisibility(View.VISIBLE);
			}
			button.setText("立即购买");
		}
		if("一口价".equals(infor.getTypename())){
			link.setVisibility(View.GONE);
			if(infor.getOwner().equals("1")){
				linearlayout2.setVisibility(View.GONE);
			}else{
				linearlayout2.setVisibility(View.VISIBLE);
			}
		}
		// Here the owner test is reversed: "0" shows the bid button and hides jiaoyi, while any
		// other value hides the button row and shows jiaoyi as the bid history. Price, stock and
		// recommend views are hidden for this type.
		if("出价区".equals(infor.getTypename())){
			if(infor.getOwner().equals("0")){
				linearlayout2.setVisibility(View.VISIBLE);
				button.setText("  出价  ");
				jiaoyi.setVisibility(View.GONE);
			}else{
				linearlayout2.setVisibility(View.GONE);
				jiaoyi.setVisibility(View.VISIBLE);
				textlist.setText("出价记录");
			}
			link.setVisibility(View.GONE);
			text_price.setVisibility(View.GONE);
			text_count.setVisibility(View.INVISIBLE);
			textnum.setVisibility(View.INVISIBLE);
			tuijian.setVisibility(View.GONE);
		}
		//无数量商品，禁用购买
		if("0".equals(infor.getRemaincount())&&!"网店".equals(infor.getTypename())){
			button.setBackgroundResource(R.drawable.cornerbg_goodinfor2);
			button.setTextColor(getResources().getColor(R.color.bg_hui2));
			button.setText("已售罄");
			button.setEnabled(false);
		}
		savenum.setText(infor.getLovecount());
		// Seeds the counter that the favourite callbacks increment and decrement.
		love=Integer.parseInt(infor.getLovecount());
		replynum.setText(infor.getReplycount());
		// A malformed avatar address falls back to the default image instead of loading.
		try {
			URL url = new URL(infor.getAvatar());
			imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			avatar.setBackgroundResource(R.drawable.default_avatar);
		}
		avatar.setCornerRadius(100);
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,HisInforActivity.class);
				// The avatar opens the seller's profile using the seller id, not the product id.
				it.putExtra("id", infor.getSale_id());
				startActivity(it);
			}
		});
		nickname.setText(infor.getNickname());
		if("女".equals(infor.getSex())){
			sex.setBackgroundResource(R.drawable.sex_nv);
		}else{
			sex.setBackgroundResource(R.drawable.sex_nan);
		}
		content.setText(infor.getContent());
		age.setText(infor.getAge()+"岁");
		didian.setText(infor.getAddress());
		time.setText(infor.getTime());
		lianxi.setText(infor.getMobile());
		// An owner value of "0" makes jiaoyi ignore clicks; every other value enables it.
		if("0".equals(infor.getOwner())){
			jiaoyi.setEnabled(false);
		}else{
			jiaoyi.setEnabled(true);
		}
	}
	
	/**
	 * Binds the page's views; setdata and the listeners depend on these fields.
	 */
	@Override
	protected void findView() {
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
		pager = (AutoChangeViewPager) findViewById(R.id.viewpager);
		view=(RelativeLayout) findViewById(R.id.layout);
		text_price=(TextView) findViewById(R.id.price);
		tuijian=(ImageView) findViewById(R.id.tuijian);
		text_goodname=(TextView) findViewById(R.id.name);
		text_guanggao=(TextView) findViewById(R.id.guanggao);
		textnum=(TextView) findViewById(R.id.textnum);
		text_count=(TextView) findViewById(R.id.num);
		save=(ImageView) findViewById(R.id.save);
		reply=(ImageView) findViewById(R.id.reply);
		savenum=(TextView) findViewById(R.id.savenum);
		replynum=(TextView) findViewById(R.id.replynum);
		avatar=(RoundedImageView) findViewById(R.id.avatar);
		nickname=(TextView) findViewById(R.id.nickname);
		age=(TextView) findViewById(R.id.age);
		sex=(ImageView) findViewById(R.id.sex);
		tel=(ImageView) findViewById(R.id.tel);
		didian=(TextView) findViewById(R.id.didian);
		time=(TextView) findViewById(R.id.time);
		lianxi=(TextView) findViewById(R.id.lianxi);
		content=(TextView) findViewById(R.id.content);
		link=(FrameLayout) findViewById(R.id.link);
		jiaoyi=(FrameLayout) findViewById(R.id.jiaoyi);
		textlist=(TextView) findViewById(R.id.textlist);
		linearlayout2=(LinearLayout) findViewById(R.id.linearlayout2);
		button=(TextView) findViewById(R.id.button);
	}

	/**
	 * Reads the product id and distance that the launching screen supplied.
	 */
	@Override
	protected void getExras() {
		id=mIntent.getStringExtra("id");
		distance=mIntent.getStringExtra("distance");
	}

	/**
	 * Sets the title and attaches every click and refresh handler on the page.
	 */
	@Override
	protected void setListener() {
		titleText.setText("商品详情");
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleRight.setText("举报");
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(mContext, SelectReasonActivity.class);
				it.putExtra("id", id);
				// Request code 1 means a RESULT_OK return from the report screen reloads the
				// detail in onActivityResult.
				startActivityForResult(it, 1);
			}
		});
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(user==null){
					ToLogin.showLogin(mContext);
				}else{
					// The request sent depends on the flag last stored in infor, which the
					// favourite callbacks keep in step.
					if("0".equals(infor.getLoveflag())){
						getNetWorker().loveAdd(user.getToken(), "2", id);
					}else{
						getNetWorker().loveRemove(user.getToken(), "2", id);
					}
				}
			}
		});
		reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(mContext, ReplyActivity.class);
				it.putExtra("id", id);
				startActivity(it);
			}
		});
		
		// A pull-to-refresh restarts the whole chain from the image list, and load-more is
		// switched off.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			}

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getImageList();
			}
		});
		layout.setLoadmoreable(false);
		tel.setOnClickListener(new OnClickListener() {
			
			// Created on the first call and then reused, with only its text replaced, so the
			// listener is attached once.
			private HemaButtonDialog buttonDialog;

			@Override
			public void onClick(View arg0) {
				// Taps before the detail has loaded do nothing; an empty phone number shows a
				// toast instead of the dialog.
				if (infor != null) {
					String phone = infor.getMobile();
					if (isNull(phone)) {
						XtomToastUtil.showShortToast(mContext, "卖家没有设置联系方式");
						return;
					}
					showButtonDialog("确认呼叫电话\n" + phone + "?");
				}
			}

			private void showButtonDialog(String msg) {
				if (buttonDialog == null) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("呼叫");
					buttonDialog.setButtonListener(new ButtonListener());
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user==null){
					ToLogin.showLogin(mContext);
				}else if(infor!=null){
					// Bid products go to the bid screen with the whole infor; every other type
					// opens the buy popup.
					if("出价区".equals(infor.getTypename())){
						Intent it=new Intent(mContext,ChuJiaActivity.class);
						it.putExtra("id", id);
						it.putExtra("distance", distance);
						it.putExtra("infor", infor);
						startActivity(it);
					}else{
						showNamePop();
					}
				}
			}
		});
		link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pathStr = infor.getLink();
				if (!isNull(pathStr)) {
					// Only addresses beginning with "http" are opened, which includes "https";
					// anything else gets a format toast.
					if(pathStr.startsWith("http")){
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW); 
						Uri content_url = Uri.parse(pathStr); 
						intent.setData(content_url); 
						startActivity(intent);
				    }else{
				    	XtomToastUtil.showShortToast(mContext, "网址格式有误");
					}
				}else{
					XtomToastUtil.showShortToast(mContext, "网址链接不存在");
				}
			}
		});
		jiaoyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(user==null){
					ToLogin.showLogin(mContext);
				}else if("出价区".equals(infor.getTypename())){
					Intent it=new Intent(mContext, ChuJiaJiLuActivity.class);
					it.putExtra("id", id);
					it.putExtra("num", infor.getRemaincount());
					startActivity(it);
				}else{
					Intent it=new Intent(mContext, OrderListActivity.class);
					it.putExtra("id", id);
					startActivity(it);
				}
			}
		});
	}
	/**显示点码的监听*/
	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		ImageViewPagerAdapter mAdapter;

		public PageChangeListener(ImageViewPagerAdapter mAdapter) {
			super();
			this.mAdapter = mAdapter;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					RadioButton rbt = (RadioButton) indicator.getChildAt(position);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}
	/**
	 * Handles the call-confirm dialog: the left button only closes it, and the right button dials
	 * the mobile number read from infor at the time of the click.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();	
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getMobile();
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + phone));
			mContext.startActivity(intent);
		}
	}
	
	/**商场点击购买pop*/
	private void showNamePop(){
		if (mWindow_name != null) {
			mWindow_name.dismiss();
		}
		mWindow_name = new PopupWindow(mContext);
		mWindow_name.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_name.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow_name.setBackgroundDrawable(new BitmapDrawable());
		mWindow_name.setFocusable(true);
		mWindow_name.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_name = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_buy, null);
		findview_name();
		mWindow_name.setContentView(mViewGroup_name);
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
		setData_name();
	}
	/**查找购买弹框中的控件*/
	private void findview_name(){
		goodsimg=(ImageView) mViewGroup_name.findViewById(R.id.imageview1);
		cancel=(ImageView) mViewGroup_name.findViewById(R.id.cancel);
		goodsname=(TextView) mViewGroup_name.findViewById(R.id.name);
		goodsprice=(TextView) mViewGroup_name.findViewById(R.id.price);
		jian=(ImageView) mViewGroup_name.findViewById(R.id.jian);
		jia=(ImageView) mViewGroup_name.findViewById(R.id.jia);
		buysnum=(EditText) mViewGroup_name.findViewById(R.id.num);
		goodsnum=(TextView) mViewGroup_name.findViewById(R.id.kucun);
		paymoney=(TextView) mViewGroup_name.findViewById(R.id.paymoney);
		buyit=(TextView) mViewGroup_name.findViewById(R.id.button);
	}
	
	
	/**
	 * Fills the popup and wires its counter. buyCount starts from the count text in the layout,
	 * and stockCount from the remaining count just written into goodsnum. For example, with stock
	 * "5" the plus button steps 1 to 5 and then shows the stock toast.
	 */
	private void setData_name(){
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(goodsimg, url, mContext));
		} catch (MalformedURLException e) {
			goodsimg.setImageResource(R.drawable.default_backimg);
		}
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mWindow_name.dismiss();
			}
		});
		goodsname.setText(infor.getName());
		goodsprice.setText("￥"+infor.getPrice());
		goodsnum.setText(infor.getRemaincount());
		// The total starts at the bare unit price, which matches a count of one.
		paymoney.setText(infor.getPrice());
		unitPrice=new BigDecimal(infor.getPrice());
		buyCount=Integer.parseInt(buysnum.getText().toString());
		stockCount=Integer.parseInt(goodsnum.getText().toString());
		// Every change of the count, typed by hand or by plus and minus, becomes the count that
		// plus and minus go on from and sets the total: count times unit price, taken in decimal
		// and passed bare, as the order screen adds the "￥" itself (3 × 9.9 gives "29.7").
		buysnum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					buyCount=Integer.parseInt(s.toString());
					paymoney.setText(String.valueOf(unitPrice.multiply(BigDecimal.valueOf(buyCount)).doubleValue()));
				} catch (NumberFormatException e) {
					// an empty count is left for the server to refuse
				}
			}
		});
		//加数量
		jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing plus at or above the stock only shows a toast; below it, the new text
				// goes through the watcher above, which updates the total.
				if(buyCount>=stockCount){
					XtomToastUtil.showShortToast(mContext, "抱歉，商品库存量不足，请减少购买数量");
				}else{
					buyCount++;
					buysnum.setText(String.valueOf(buyCount));
				}
			}
		});
		//减数量
		jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus never goes below 1 and also updates the total through the watcher.
				if(buyCount<=1){
					XtomToastUtil.showShortToast(mContext, "抱歉，商品数量不能少于1份");
				}else{
					buyCount--;
					buysnum.setText(String.valueOf(buyCount));
				}
			}
		});
		// The popup closes after the order screen starts, and request code 1 reloads the detail
		// when that screen returns RESULT_OK.
		buyit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,OrderOkActivity.class);
				// The count is read from the EditText as typed; the server checks it against the
				// stock.
				String num=buysnum.getText().toString();
				String money=paymoney.getText().toString();
				it.putExtra("infor", infor);
				it.putExtra("num", num);
				// Passed as the fixed value "0" with every purchase made from this popup.
				it.putExtra("reserve", "0");
				it.putExtra("paymoney", money);
				startActivityForResult(it, 1);
				mWindow_name.dismiss();
			}
		});
	}
	/**
	 * Both the report screen and the order screen use request code 1, and an OK result reloads
	 * only the detail, not the image list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				getGoodDetail();
				break;
			default:
				break;
			}
		}
	}
}
