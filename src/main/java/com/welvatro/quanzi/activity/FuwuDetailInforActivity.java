/*
 * Shows one listing's detail page and runs its requests as a chain: the image list comes first,
 * then the goods detail, then, for listings not typed "求购", the two slot counts one after another.
 * Every response comes back through the callback overrides, which switch on the request's
 * BaseHttpInformation and store the results in fields (images, infor, num1, num2). setdata copies
 * those fields into the views, and the click handlers read the same fields. The buy and reserve
 * buttons open a popup where the user picks slots and which starts the order screen; an OK result
 * from that screen reloads the counts.
 */
package com.welvatro.quanzi.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog.OnButtonListener;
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
import com.welvatro.quanzi.adapter.FuwuGridAdapter;
import com.welvatro.quanzi.adapter.ImageViewPagerAdapter;
import com.welvatro.quanzi.model.FuWuNum;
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
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

public class FuwuDetailInforActivity extends BaseActivity {
	/**
	 * Listing id taken from the intent. It is sent with the image list, detail, count, favorite,
	 * report, reply and order-list requests, so it must be set before onCreate fires the first
	 * request.
	 */
	private String id;
	/**
	 * Read from the intent and only passed on to the bid screen.
	 */
	private String distance;
	private TextView titleText;
	private Button titleLeft;
	private Button titleRight;
	/**
	 * Assigned only in onCreate. A null value means no one is logged in, and the click handlers
	 * then open the login prompt instead of acting.
	 */
	private User user;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private AutoChangeViewPager pager;
	private RelativeLayout view;
	/**页卡集合*/
	private ImageViewPagerAdapter adapter;
	/**滚动图片*/
	private ArrayList<Image> images=new ArrayList<Image>();

	private TextView text_price;
	private TextView text_goodname;
	private TextView text_count;
	private TextView nickname;
	private TextView age;
	ImageView all;
	private ImageView sex;
	private ImageView tuijian;
	private ImageView save;
	private ImageView reply;
	private TextView savenum;
	private TextView replynum;
	private RoundedImageView avatar;
	private TextView content;
	private ImageView tel;
	private TextView didian;
	private TextView time;
	private TextView lianxi;
	private FrameLayout jiaoyi;
	private TextView textlist;
	private TextView text_guanggao;
	private TextView textnum;
	private LinearLayout linearlayout2;
	private LinearLayout linearlayout3;
	private TextView button;// 出价
	private TextView button2;// 今日购买
	private TextView button3;// 明日预约
	/**
	 * First object of a GOODS_GET result. It stays null until a detail request returns at least
	 * one object, which is why most handlers check it before use.
	 */
	private GoodsInfor infor;
	/**
	 * Result of the count request sent with "0". setData_name uses it for the "今日" popup, and
	 * setdata reads its remaining count for "出售" listings.
	 */
	private FuWuNum num1;
	/**
	 * Result of the count request sent with "1", used for the "明日" popup. It arrives only after
	 * num1 has been stored.
	 */
	private FuWuNum num2;
	/**
	 * Local favorite count. setdata parses it from the listing, and the favorite add and remove
	 * results step it by one, e.g. 5 becomes 6 after an add.
	 */
	private int love;
	private ViewGroup mViewGroup_name;
	/**
	 * Slot-picking popup. showNamePop dismisses the old one and builds a new one on every call.
	 */
	private PopupWindow mWindow_name;
	private TextView today;
	private GridView gridView;
	private TextView buyit;
	private FuwuGridAdapter fuwuGridAdapter;
	private int total;
	private int buynum;
	private String  reserve;
	/**
	 * Tells the FUWU_NUM handler which count a result belongs to: 0 routes it to num1, 1 routes it
	 * to num2. It is reset to 0 before each refresh and after an OK order result.
	 */
	private int flag=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fuwudetail);
		super.onCreate(savedInstanceState);
		user = QuanziApplication.getInstance().getCurrentUser();
		// Starts the request chain; each later request is fired from the previous one's success
		// handler.
		getImageList();
	}

	private void getImageList() {
		getNetWorker().imgList("2", id);
	}

	private void getGoodDetail() {
		if (user == null) {
			// Without a logged-in user, an empty string is sent as the token.
			getNetWorker().goodsGet("", id);
		} else {
			getNetWorker().goodsGet(user.getToken(), id);
		}
	}

	private void getGoodNum1() {
		getNetWorker().fuwuNum(id, "0");
	}

	private void getGoodNum2() {
		getNetWorker().fuwuNum(id, "1");
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only the favorite requests show a blocking progress dialog here; the first load uses the
		// page's progressBar instead.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case GOODS_GET:
				// Reveals the content and hides the first-load spinner when the detail request
				// finishes.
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
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case IMG_LIST:
				HemaPageArrayResult<Image> iResult = (HemaPageArrayResult<Image>) baseResult;
				ArrayList<Image> imageList = iResult.getObjects();
				// Clearing first makes a refresh replace the image list rather than add to it;
				// images is created with the field, so it is never null here.
				if (images != null && images.size() > 0) {
					images.clear();
				}
				// The detail is fetched only after the image list succeeds, so the pager never
				// gets built before the images are known; a failure shows the page and ends the
				// refresh in the failure handlers.
				images.addAll(imageList);
				getGoodDetail();
				break;
			case GOODS_GET:
				HemaArrayResult<GoodsInfor> gResult = (HemaArrayResult<GoodsInfor>) baseResult;
				// The refresh ends even when the result is empty; in that case infor keeps its old
				// value and the views are not redrawn.
				layout.refreshSuccess();
				if (gResult.getObjects().size() > 0) {
					infor = gResult.getObjects().get(0);
					// "求购" listings have no slot counts, so they are drawn at once. Any other type
					// waits for num1, because setdata reads num1 for "出售" listings.
					if("求购".equals(infor.getTypename())){
						setdata();
					}else{
							getGoodNum1();
					}
				}
				break;
			case LOVE_ADD:
				showTextDialog("添加收藏成功");
				save.setImageResource(R.drawable.goodsinfor_save_p);
				// Changing the flag locally makes the next tap on save send the opposite request
				// without reloading the detail.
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
			case FUWU_NUM:
				HemaArrayResult<FuWuNum> mResult = (HemaArrayResult<FuWuNum>) baseResult;
				if (mResult.getObjects().size() > 0) {
					// Trace: a refresh sets flag to 0. The first result fills num1, draws the
					// page, sets flag to 1 and requests the "1" count; the second result fills
					// num2. An empty result stores nothing and stops the chain there.
					if(flag==0){
					num1 = mResult.getObjects().get(0);
					setdata();
					flag=1;
					getGoodNum2();
					}else{
					num2 = mResult.getObjects().get(0);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			// A network failure in either of the first two requests shows a message, ends the
			// refresh and reveals the page, so the spinner does not stay up.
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
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			// IMG_LIST server errors reveal the page here. A GOODS_GET server error only ends the
			// refresh, because its visibility is handled in callAfterDataBack.
			case IMG_LIST:
				showTextDialog(baseResult.getMsg());
				layout.refreshFailed();
				layout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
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
	 * Needs infor to be set, and num1 too for "出售" listings. It runs again on every refresh and
	 * after each OK order result, each time rebuilding the pager adapter and the avatar listener.
	 */
	private void setdata() {
		// 收藏
		if ("0".equals(infor.getLoveflag())) {
			save.setImageResource(R.drawable.goodsinfor_save);
		} else {
			save.setImageResource(R.drawable.goodsinfor_save_p);
		}
		//加载图片
		if(images==null||images.size()==0){
			pager.stopNext();// 如果没有图片 不启用自动翻页
		}
		adapter =new ImageViewPagerAdapter(mContext, images,view);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new PageChangeListener(adapter));
		text_goodname.setText(infor.getName());
		// Only "0" and "1" change the badge's visibility; any other value leaves it as it was.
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
		if("求购".equals(infor.getTypename())){
			text_price.setText("求购");
			// A non-owner of a "求购" listing gets the bid row, and the owner gets the trade entry
			// labelled as the full bid list. The count views are hidden in both cases.
			if(infor.getOwner().equals("0")){//不是自己看到的是出价
				linearlayout2.setVisibility(View.VISIBLE);
				linearlayout3.setVisibility(View.GONE);
				button.setText("  出价  ");
				jiaoyi.setVisibility(View.GONE);
			}else{
				linearlayout2.setVisibility(View.GONE);
				linearlayout3.setVisibility(View.GONE);
				jiaoyi.setVisibility(View.VISIBLE);
				textlist.setText("查看所有出价");
			}
			text_count.setVisibility(View.INVISIBLE);
			textnum.setVisibility(View.INVISIBLE);
		}
		
		// Runs separately from the "求购" block; a typename that is neither leaves price, rows and
		// trade entry unchanged.
		if("出售".equals(infor.getTypename())){
			text_count.setText(num1.getRemaincount());
			text_price.setText("￥"+infor.getPrice());
			if(infor.getOwner().equals("0")){//不是自己看到的是购买
				linearlayout2.setVisibility(View.GONE);
				linearlayout3.setVisibility(View.VISIBLE);//我要买
				jiaoyi.setVisibility(View.GONE);
			}else{
				linearlayout2.setVisibility(View.GONE);
				linearlayout3.setVisibility(View.GONE);
				jiaoyi.setVisibility(View.VISIBLE);
				textlist.setText("交易列表");
			}
		}
		savenum.setText(infor.getLovecount());
		// The favorite count must be a decimal integer string, or parseInt throws.
		love = Integer.parseInt(infor.getLovecount());
		replynum.setText(infor.getReplycount());
		try {
			// An avatar string that is not a valid URL falls back to the default avatar
			// background.
			URL url = new URL(infor.getAvatar());
			imageWorker.loadImage(new XtomImageTask(avatar, url, mContext));
		} catch (MalformedURLException e) {
			avatar.setBackgroundResource(R.drawable.default_avatar);
		}
		avatar.setCornerRadius(100);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,HisInforActivity.class);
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
		age.setText(infor.getAge() + "岁");
		didian.setText(infor.getAddress());
		time.setText(infor.getTime());
		lianxi.setText(infor.getMobile());
		// The trade entry is clickable only for the listing's owner, matching the owner branches
		// that make it visible.
		if ("0".equals(infor.getOwner())) {
			jiaoyi.setEnabled(false);
		} else {
			jiaoyi.setEnabled(true);
		}
	}

	@Override
	protected void findView() {
		titleLeft = (Button)findViewById(R.id.title_btn_left);
		titleRight = (Button)findViewById(R.id.title_btn_right);
		titleText = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout)findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		pager = (AutoChangeViewPager)findViewById(R.id.viewpager);
		view = (RelativeLayout)findViewById(R.id.layout);
		text_price = (TextView)findViewById(R.id.price);//价格
		tuijian = (ImageView)findViewById(R.id.tuijian);//推荐
		text_goodname = (TextView)findViewById(R.id.name);//产品名
		text_guanggao = (TextView)findViewById(R.id.guanggao);//广告
		textnum = (TextView)findViewById(R.id.textnum);//剩余数量
		text_count = (TextView)findViewById(R.id.num);//剩余数量
		save = (ImageView)findViewById(R.id.save);//收藏
		reply = (ImageView)findViewById(R.id.reply);//回复
		savenum = (TextView)findViewById(R.id.savenum);//收藏个数
		replynum = (TextView)findViewById(R.id.replynum);//回复个数
		avatar = (RoundedImageView)findViewById(R.id.avatar);//头像
		nickname = (TextView)findViewById(R.id.nickname);//昵称
		age = (TextView)findViewById(R.id.age);//年龄
		sex = (ImageView)findViewById(R.id.sex);//性别
		tel = (ImageView)findViewById(R.id.tel);//电话
		didian = (TextView)findViewById(R.id.didian);//地点
		time = (TextView)findViewById(R.id.time);//交易时间
		lianxi = (TextView)findViewById(R.id.lianxi);//联系方式
		content = (TextView)findViewById(R.id.content);
		jiaoyi = (FrameLayout)findViewById(R.id.jiaoyi);//交易列表
		textlist = (TextView)findViewById(R.id.textlist);//交易列表文字
		linearlayout2 = (LinearLayout)findViewById(R.id.linearlayout2);
		linearlayout3 = (LinearLayout)findViewById(R.id.linearlayout3);
		button = (TextView)findViewById(R.id.button);
		button2 = (TextView)findViewById(R.id.button2);
		button3 = (TextView)findViewById(R.id.button3);
	}

	@Override
	protected void getExras() {
		// Both values are null if the extra is missing.
		id = mIntent.getStringExtra("id");
		distance = mIntent.getStringExtra("distance");
	}

	@Override
	protected void setListener() {
		titleText.setText("服务详情");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("举报");
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectReasonActivity.class);
				it.putExtra("id", id);
				// Request code 1 is also used for the order screen, so an OK result from this
				// screen also reloads the counts in onActivityResult.
				startActivityForResult(it, 1);
			}
		});
		//收藏
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					if (infor != null) {
						// 收藏
						if ("0".equals(infor.getLoveflag())) {
							getNetWorker()
									.loveAdd(user.getToken(), "2", id);
						} else {
							getNetWorker().loveRemove(user.getToken(),
									"2", id);
						}
					}
				}
			}
		});
		//回复
		reply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,ReplyActivity.class);
				it.putExtra("id", id);
				startActivity(it);
			}
		});
		layout.setOnStartListener(new OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				flag=0;//刷新 商品数量获取的重新传参
				// A pull-to-refresh reruns the whole chain from the image list onward.
				getImageList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		// Only pull-to-refresh is used; load-more is turned off.
		layout.setLoadmoreable(false);
		//打电话
		tel.setOnClickListener(new OnClickListener() {
			// Created on the first call and reused; later calls only replace its text.
			private HemaButtonDialog buttonDialog;
			@Override
			public void onClick(View v) {
				if (infor != null) {
					String phone = infor.getMobile();
					if (!isNull(phone)) {
						showButtonDialog("确认呼叫电话\n" + phone + "?");
					} else {
						XtomToastUtil.showShortToast(mContext,
								"卖家没有设置联系方式");
					}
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
		//出价
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					if (infor != null) {
						Intent it = new Intent(mContext,
								ChuJiaActivity.class);
						it.putExtra("id", id);
						it.putExtra("distance",distance);
						it.putExtra("infor", infor);
						startActivity(it);
					}
				}
			}
		});
		//我要买
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// Today's popup needs num1; tomorrow's (below) needs num2, which arrives only
					// after the second count request.
					if (infor != null && num1 != null) {
						showNamePop(1);//商品今天订单信息
					}
				}
			}
		});
		//明日预约
		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					if (infor != null && num2 != null) {
						showNamePop(2);//商品明天订单信息
					}
				}
			}
		});
		//交易列表
		jiaoyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null) {
					ToLogin.showLogin(mContext);
				} else {
					// "求购" listings open the bid records; every other type opens the order list
					// for this id.
					if ("求购".equals(infor.getTypename())) {
						Intent it = new Intent(mContext,
                                ChuJiaJiLu2Activity.class);
						it.putExtra("id", id);
						startActivity(it);
					} else {
						Intent it = new Intent(mContext,
								OrderListActivity.class);
						it.putExtra("id", id);
						startActivity(it);
					}
				}
			}
		});
	}
	/**
	 * Handles the call dialog's buttons. The right button reads the phone number from infor at
	 * click time and starts an ACTION_CALL intent, which Android allows only with the call-phone
	 * permission.
	 */
	private class ButtonListener implements OnButtonListener {
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			String phone = infor.getMobile();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Keeps the adapter's indicator in step with the pager by checking the radio button at the
	 * selected page's index.
	 */
	private class PageChangeListener implements OnPageChangeListener {

		ImageViewPagerAdapter mAdapter;

		public PageChangeListener(ImageViewPagerAdapter mAdapter) {
			this.mAdapter = mAdapter;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (mAdapter != null) {
				ViewGroup indicator = mAdapter.getIndicator();
				if (indicator != null) {
					// getChildAt returns null for an index with no child, hence the null check;
					// each child is cast to RadioButton, one per page.
					RadioButton rbt = (RadioButton) indicator
							.getChildAt(position);
					if (rbt != null) {
						rbt.setChecked(true);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * type 1 means today and 2 means tomorrow. The popup fills the screen and is focusable, and
	 * the background drawable lets back presses and outside touches close it.
	 */
	private void showNamePop(int type) {//1今天2明天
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
				R.layout.pop_fuwu, null);
		// The popup's views are looked up before the content is set and before setData_name uses
		// them.
		findview_name();
		mWindow_name.setContentView(mViewGroup_name);
		// 设置好参数之后再show
		mWindow_name.showAtLocation(mViewGroup_name, Gravity.CENTER, 0, 0);
		setData_name(type);
	}

	private void findview_name() {
		today = (TextView)mViewGroup_name.findViewById(R.id.today);
		gridView  = (GridView)mViewGroup_name.findViewById(R.id.gridview);
		buyit  = (TextView)mViewGroup_name.findViewById(R.id.button);
		all  = (ImageView)mViewGroup_name.findViewById(R.id.ll);
	}

	/**
	 * Type 1 takes its numbers from num1 with reserve "0"; any other type takes them from num2
	 * with reserve "1". E.g. totalcount "10" and saled "4" give the grid adapter total 10 and
	 * buynum 4.
	 */
	private void setData_name(int type) {
		if(type==1){
			today.setText("今日");
			total =  Integer.parseInt(num1.getTotalcount());
			buynum =  Integer.parseInt(num1.getSaled());
			buyit.setText("立即购买");
			reserve = "0";
		}else{
			today.setText("明日");
			total =  Integer.parseInt(num2.getTotalcount());
			buynum =  Integer.parseInt(num2.getSaled());
			buyit.setText("立即预约");
			reserve = "1";
		}
		fuwuGridAdapter = new FuwuGridAdapter(FuwuDetailInforActivity.this,total,buynum);
		gridView.setAdapter(fuwuGridAdapter);
		buyit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mybuy is the number of slots picked in the grid. For example, a price of "30"
				// with 3 picked gives a paymoney of "90.0", and "9.9" with 3 gives "29.7".
				int num = fuwuGridAdapter.mybuy;
				if(num==0){
					XtomToastUtil.showShortToast(mContext, "您还没有选择服务");
				}else{
					// The price must parse as a BigDecimal; multiplying in BigDecimal keeps
					// results such as 29.7 exact before they are turned into a double.
					Double money  = new BigDecimal(infor.getPrice()).multiply(BigDecimal.valueOf(num)).doubleValue();
					Intent it = new Intent(mContext,
							OrderOkActivity.class);
					it.putExtra("infor", infor);
					it.putExtra("reserve", reserve);// 服务预约
					it.putExtra("num", num+"");//服务数量
					it.putExtra("paymoney", money+"");// 支付金额
					// Request code 1 makes an OK result from the order screen reload the counts;
					// the popup closes once the screen is started.
					startActivityForResult(it, 1);
					mWindow_name.dismiss();
				}
			}
		});
		// The image with id ll closes the popup without ordering.
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow_name.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with code 1 acts. It resets flag and refetches the "0" count, which
		// redraws the page and then fetches the "1" count; the images and detail are not reloaded.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case 1:
				flag=0;
				getGoodNum1();
				break;
			}
		}
	}



}
