/*
 * Hosts the app's five bottom tabs, each backed by a fragment that is created once and then shown
 * or hidden. It also starts push registration for a logged-in user, runs an upgrade check on every
 * resume, and uploads the location on a repeating timer. onCreate shows the first-page fragment,
 * starts push and schedules the location timer. findView and setListener wire the tab bar, and
 * ChangeFragment swaps the visible fragment. Device ids reach saveDevice either directly from
 * stored push data or through PushReceiver broadcasts. onDestroy cancels the timer and unregisters
 * the receiver, so neither outlives the activity.
 */
package com.welvatro.quanzi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.quanzi.BaseFragmentActivity;
import com.welvatro.quanzi.BaseLocation;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.UpGrade;
import com.welvatro.quanzi.fragment.CardFragment;
import com.welvatro.quanzi.fragment.CenterFragment;
import com.welvatro.quanzi.fragment.FirstPageFragment;
import com.welvatro.quanzi.fragment.GuangGaoFragment;
import com.welvatro.quanzi.fragment.QuanZiFragment;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.push.PushUtils;

import java.util.List;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class MainActivity extends BaseFragmentActivity {

	private LinearLayout layout_firstpage;
	private ImageView image_firstpage;
	private TextView text_firstpage;
	private LinearLayout layout_guanggao;
	private ImageView image_guanggao;
	private TextView text_guanggao;
	private RelativeLayout layout_quanzi;
	private ImageView image_quanzi;
	/**
	 * Badge dots on the tabs, bound in findView and toggled only through the show/hide methods
	 * below. Being static, they keep pointing at the views of the last activity instance that ran
	 * findView.
	 */
	public static ImageView quanzi_point;
	private TextView text_quanzi;
	public static ImageView mingpian_point;
	private RelativeLayout layout_mingpian;
	private ImageView image_mingpian;
	private TextView text_mingpian;
	private RelativeLayout layout_center;
	private ImageView image_center;
	private TextView text_center;
	public static ImageView center_point;

	/**
	 * Created in onCreate and used in onResume, which the lifecycle always runs after onCreate.
	 */
	private UpGrade upGrade;
	/**
	 * Stays null when no user is logged in, because startPush then never registers a receiver;
	 * both register and unregister check for null.
	 */
	private PushReceiver pushReceiver;

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long time;
	/**
	 * Built when the activity object is constructed, so it posts to the looper of the creating
	 * thread; it holds only the repeating location task.
	 */
	private Handler handler = new Handler();
	/**
	 * The tab bar is not restyled here, so the layout's default look must already mark the first
	 * tab as selected to match the FirstPageFragment shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
		upGrade=new UpGrade(mContext);
		ChangeFragment(FirstPageFragment.class);
		startPush();

		// Repeating location task. Each run starts location and, 5000 ms later, uploads the stored
		// lat/lng; then it reposts itself 300000 ms (5 min) later. The first upload therefore
		// happens about 5 min 5 s after creation.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// handler自带方法实现定时器
				BaseLocation.getInstance().startLocation();
				// Reads the coordinates 5 s after starting location, so the upload uses whatever
				// lat/lng are in shared preferences by then. This inner post goes through the
				// view, not through handler.
				text_center.postDelayed(new Runnable() {

					@Override
					public void run() {
						String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
						String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
						log_d("我执行了。。。。。。。。。。。。。。。。"+lat+","+lng);
						User user = QuanziApplication.getInstance().getCurrentUser();
						// Nothing is sent when no user is logged in or no latitude has been
						// stored. Longitude is not checked on its own.
						if (null == user || isNull(lat)) {
						} else {
							getNetWorker().positionSave(user.getToken(), lng, lat);
						}
					}
				}, 5000);
				// Re-posting on the same handler keeps the timer going and lets
				// removeCallbacksAndMessages in onDestroy stop it.
				handler.postDelayed(this, 1000 * 60 * 5);
			}
		};
		handler.postDelayed(runnable, 1000 * 60 * 5);// 打开定时器，300秒后执行runnable操作
	}

	@Override
	protected void onDestroy() {
		// 定时器随界面结束
		handler.removeCallbacksAndMessages(null);
		// Unregistering here stops broadcasts from calling saveDevice after the activity is gone.
		unregisterPushReceiver();
		super.onDestroy();
	}

	/**
	 * The upgrade check runs every time the activity returns to the foreground, not only at
	 * launch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		upGrade.check();
	}

	@Override
	protected boolean onKeyBack() {
		// Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast and
		// stores 10000; a press at 11500 ms gives 1500 < 2000 and finishes all activities. A press
		// at 12500 ms instead gives 2500 and shows the toast again.
		if (System.currentTimeMillis() - time >= 2000) {
			XtomToastUtil.showShortToast(mContext, "再按一次返回键退出程序");
			time = System.currentTimeMillis();
		} else {
			XtomActivityManager.finishAll();
		}
		// Returning true consumes the back key in both branches, so the default back handling
		// never runs.
		return true;
	}

	/**
	 * All five network callbacks are empty, so the results of the positionSave and deviceSave
	 * requests this activity sends are not acted on here.
	 */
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
	protected void callBackForGetDataFailed(HemaNetTask netTask,
											int failedType) {

	}

	/**
	 * Binds the five tabs, each with a layout, icon and label, plus three badge dots. The tab and
	 * view ids are numbered 0–4 in tab order, and the dots are 5–7 for the quanzi, mingpian and
	 * center tabs.
	 */
	@Override
	protected void findView() {
		layout_firstpage = (LinearLayout) this.findViewById(R.id.layout_0);
		image_firstpage = (ImageView) this.findViewById(R.id.imageview_0);
		text_firstpage = (TextView) this.findViewById(R.id.textview_0);
		layout_guanggao = (LinearLayout) this.findViewById(R.id.layout_1);
		image_guanggao = (ImageView) this.findViewById(R.id.imageview_1);
		text_guanggao = (TextView) this.findViewById(R.id.textview_1);
		layout_quanzi = (RelativeLayout) this.findViewById(R.id.layout_2);
		image_quanzi = (ImageView) this.findViewById(R.id.imageview_2);
		quanzi_point = (ImageView) this.findViewById(R.id.imageview_5);
		text_quanzi = (TextView) this.findViewById(R.id.textview_2);
		layout_mingpian = (RelativeLayout) this.findViewById(R.id.layout_3);
		image_mingpian = (ImageView) this.findViewById(R.id.imageview_3);
		text_mingpian = (TextView) this.findViewById(R.id.textview_3);
		mingpian_point = (ImageView) this.findViewById(R.id.imageview_6);
		layout_center = (RelativeLayout) this.findViewById(R.id.layout_4);
		image_center = (ImageView) this.findViewById(R.id.imageview_4);
		text_center = (TextView) this.findViewById(R.id.textview_4);
		center_point = (ImageView) this.findViewById(R.id.imageview_7);
	}
	/**
	 * Callers must wait until findView has run, since the dot fields are null before then.
	 */
	public void showQuanziPoint() {
		quanzi_point.setVisibility(View.VISIBLE);
	}
	public void hideQuanziPoint() {
		quanzi_point.setVisibility(View.GONE);
	}
	public void showMingpianPoint() {
		mingpian_point.setVisibility(View.VISIBLE);
	}
	public void hideMingpianPoint() {
		mingpian_point.setVisibility(View.GONE);
	}
	public void showCenterPoint() {
		center_point.setVisibility(View.VISIBLE);
	}
	public void hideCenterPoint() {
		center_point.setVisibility(View.GONE);
	}
	@Override
	protected void getExras() {
	}

	/**
	 * Every tab handler restyles all five tabs. The tapped one gets its _p icon, white text and
	 * yellow background, and the rest get _n icons, bg_hui text and black backgrounds. Then it
	 * calls ChangeFragment. Adding a tab means updating every handler and the public switch
	 * methods.
	 */
	@Override
	protected void setListener() {
		layout_firstpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_firstpage.setImageResource(R.drawable.shouye_p);
				text_firstpage.setTextColor(mContext.getResources().getColor(R.color.white));
				layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
				image_guanggao.setImageResource(R.drawable.guanggao_n);
				text_guanggao.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_quanzi.setImageResource(R.drawable.quanzi_n);
				text_quanzi.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_mingpian.setImageResource(R.drawable.mingpian_n);
				text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_center.setImageResource(R.drawable.wode_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				ChangeFragment(FirstPageFragment.class);
			}
		});
		layout_guanggao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_firstpage.setImageResource(R.drawable.shouye_n);
				text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_guanggao.setImageResource(R.drawable.guanggao_p);
				text_guanggao.setTextColor(mContext.getResources().getColor(R.color.white));
				layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
				image_quanzi.setImageResource(R.drawable.quanzi_n);
				text_quanzi.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_mingpian.setImageResource(R.drawable.mingpian_n);
				text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_center.setImageResource(R.drawable.wode_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				ChangeFragment(GuangGaoFragment.class);
			}
		});
		layout_quanzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_firstpage.setImageResource(R.drawable.shouye_n);
				text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_guanggao.setImageResource(R.drawable.guanggao_n);
				text_guanggao.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_quanzi.setImageResource(R.drawable.quanzi_p);
				text_quanzi.setTextColor(mContext.getResources().getColor(R.color.white));
				layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
				image_mingpian.setImageResource(R.drawable.mingpian_n);
				text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_center.setImageResource(R.drawable.wode_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				ChangeFragment(QuanZiFragment.class);
			}
		});
		layout_mingpian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_firstpage.setImageResource(R.drawable.shouye_n);
				text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_guanggao.setImageResource(R.drawable.guanggao_n);
				text_guanggao.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_quanzi.setImageResource(R.drawable.quanzi_n);
				text_quanzi.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_mingpian.setImageResource(R.drawable.mingpian_p);
				text_mingpian.setTextColor(mContext.getResources().getColor(R.color.white));
				layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
				image_center.setImageResource(R.drawable.wode_n);
				text_center.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				ChangeFragment(CardFragment.class);
			}
		});
		layout_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				image_firstpage.setImageResource(R.drawable.shouye_n);
				text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_guanggao.setImageResource(R.drawable.guanggao_n);
				text_guanggao.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_quanzi.setImageResource(R.drawable.quanzi_n);
				text_quanzi.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_mingpian.setImageResource(R.drawable.mingpian_n);
				text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
				layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
				image_center.setImageResource(R.drawable.wode_p);
				text_center.setTextColor(mContext.getResources().getColor(R.color.white));
				layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
				ChangeFragment(CenterFragment.class);
			}
		});
	}

	/**
	 * Lets other code select the advertising tab the same way its click handler does. quanzi and
	 * wode do the same for their tabs, but there is no such method for the first page.
	 */
	public void guanggao(){
		image_firstpage.setImageResource(R.drawable.shouye_n);
		text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_guanggao.setImageResource(R.drawable.guanggao_p);
		text_guanggao.setTextColor(mContext.getResources().getColor(R.color.white));
		layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
		image_quanzi.setImageResource(R.drawable.quanzi_n);
		text_quanzi.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_mingpian.setImageResource(R.drawable.mingpian_n);
		text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_center.setImageResource(R.drawable.wode_n);
		text_center.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		ChangeFragment(GuangGaoFragment.class);
	}
	public void quanzi(){
		image_firstpage.setImageResource(R.drawable.shouye_n);
		text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_guanggao.setImageResource(R.drawable.guanggao_n);
		text_guanggao.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_quanzi.setImageResource(R.drawable.quanzi_p);
		text_quanzi.setTextColor(mContext.getResources().getColor(R.color.white));
		layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
		image_mingpian.setImageResource(R.drawable.mingpian_n);
		text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_center.setImageResource(R.drawable.wode_n);
		text_center.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		ChangeFragment(QuanZiFragment.class);
	}
	public void wode(){
		image_firstpage.setImageResource(R.drawable.shouye_n);
		text_firstpage.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_firstpage.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_guanggao.setImageResource(R.drawable.guanggao_n);
		text_guanggao.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_guanggao.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_quanzi.setImageResource(R.drawable.quanzi_n);
		text_quanzi.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_quanzi.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_mingpian.setImageResource(R.drawable.mingpian_n);
		text_mingpian.setTextColor(mContext.getResources().getColor(R.color.bg_hui));
		layout_mingpian.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black));
		image_center.setImageResource(R.drawable.wode_p);
		text_center.setTextColor(mContext.getResources().getColor(R.color.white));
		layout_center.setBackgroundColor(mContext.getResources().getColor(R.color.bg_yellow));
		ChangeFragment(CenterFragment.class);
	}
	/**
	 * Switches the visible tab fragment and keeps the others alive, so their state survives tab
	 * changes. The fragment class name is the tag. An existing fragment with that tag is reused;
	 * otherwise a new instance is added to fragment_contentview. Every other known fragment is
	 * hidden, and the target is shown in the same transaction.
	 */
	public void ChangeFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();// 创建fragment管理者对象
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();// 开启事务
		Fragment fragment = manager.findFragmentByTag(tag);
		// A new instance is made by reflection, which needs a public no-argument constructor.
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.fragment_contentview, fragment, tag);// 通过tag，添加并获得的Fragment
			} catch (Exception e) {
			}
		}
		// getFragments reflects the state before this uncommitted transaction, so a newly added
		// fragment is not in the list. The equals check skips the reused one so it is not hidden.
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}
		// show and hide in a single commit avoid a frame where both or neither fragment is
		// visible.
		transaction.show(fragment);
		transaction.commit();// 提交事务
	}

	/**
	 * Does nothing but log when no user is logged in, and in that case no receiver is registered
	 * either.
	 */
	private void startPush() {
		User user = getApplicationContext().getCurrentUser();
		if (user == null) {
			log_i("未登录，无需启动推动服务");
		} else {
			// 提交百度判定
			if (!PushUtils.hasBind(getApplicationContext())) {
				// When not yet bound, binding starts with the api_key value from manifest
				// meta-data. The resulting ids arrive later through the userId broadcast that
				// PushReceiver handles.
				PushManager.startWork(getApplicationContext(),
						0,
						PushUtils.getMetaValue(this, "api_key"));
			} else {
				// 获取百度回调
				String userid = PushUtils.getuid(getApplicationContext());
				String channelid = PushUtils.getChannelId(getApplicationContext());
				// When already bound, the stored ids are sent to the server right away on each
				// onCreate.
				saveDevice(userid, channelid);
			}
			// 注册BroadcastReceiver
			registerPushReceiver();
		}
	}

	
	/**
	 * Registers once per activity. Senders must hold the custom PUSH permission, and on API 33+
	 * the receiver is also registered as not exported. Both actions handled in PushReceiver must
	 * be listed in this filter.
	 */
	private void registerPushReceiver() {
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter("com.welvatro.quanzi.baidupush.userId");
			mFilter.addAction("com.welvatro.quanzi.baidupush.msg");
			// 只收本应用发出的广播
			if (Build.VERSION.SDK_INT >= 33)
				registerReceiver(pushReceiver, mFilter, "com.welvatro.quanzi.permission.PUSH", null, RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(pushReceiver, mFilter, "com.welvatro.quanzi.permission.PUSH", null);
		}
	}

	private void unregisterPushReceiver() {
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}
	/**
	 * Inner class, so it reaches saveDevice and the activity's logging directly.
	 */
	private class PushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		/**
		 * 消息处理
		 * 
		 * @param intent
		 */
		private void handleEvent(Intent intent) {
			// Actions are compared against the same strings added to the IntentFilter in
			// registerPushReceiver.
			String action = intent.getAction();
			// 接受userId回传
			if ("com.welvatro.quanzi.baidupush.userId".equals(action)) {
				// 获取百度回调
				String userid = intent
						.getStringExtra("userId");
				String channelid = intent
						.getStringExtra("channel_id");
				// Ids from this broadcast go to the server along the same path as the
				// already-bound case in startPush.
				saveDevice(userid, channelid);

			}
			// 接受自定义消息
			else if ("com.welvatro.quanzi.baidupush.msg".equals(action)) {
				// The message action only logs whether an unread flag is set. No UI or badge is
				// changed here.
				boolean unread = PushUtils.getmsgreadflag(getApplicationContext(), "1");
				if(unread){
					
					log_i("有未读推送");
				}else{
					
					log_i("无未读推送");
				}
			}
		}
	}


	/**
	 * Needs a logged-in user, since the token is read from the current user with no null check.
	 * Callers reach it only after startPush found a user.
	 */
	public void saveDevice(final String deviceid, String channelId) {
		final String token = QuanziApplication.getInstance().getCurrentUser().getToken();
		// The device id, channel id and the fixed type value "2" are sent together with the user
		// token.
		getNetWorker().deviceSave(token, deviceid, "2", channelId);
	}
	
}
