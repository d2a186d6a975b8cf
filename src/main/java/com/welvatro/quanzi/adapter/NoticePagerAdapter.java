/*
 * Backs a ViewPager of notice lists, one page per Params entry, where each page is a
 * refresh/load-more list driven by its own BaseNetWorker. instantiateItem inflates a page, stores
 * that worker in the view's tag and attaches an OnStartListener, which sends paged noticeList
 * requests, and an OnTaskExecuteListener, which receives their results. A page's first load waits
 * until setPrimaryItem first sees that page. setPrimaryItem also records the page's worker and
 * Params, so clear and readall act on whichever page is showing. Results collect in each
 * listener's notices list, which the page's NoticeAdapter displays.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.BaseNetTaskExecuteListener;
import com.welvatro.quanzi.BaseNetWorker;
import com.welvatro.quanzi.QuanziApplication;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Notice;
import com.welvatro.quanzi.model.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class NoticePagerAdapter extends PagerAdapter{
	private Context mContext;
	private BaseActivity mActivity;
	private ArrayList<Params> paramsList;
	/**
	 * Worker and Params of the page last made primary; both stay null until setPrimaryItem runs,
	 * so clear and readall must not be called before then.
	 */
	private BaseNetWorker currNetWorker;
	private Params currParams;
	/**
	 * Passed unchanged to every NoticeAdapter; requests themselves take their token from the
	 * application's current user instead.
	 */
	private User user;
	public NoticePagerAdapter(BaseActivity mActivity,
			ArrayList<Params> paramsList,User user) {
		super();
		this.mContext = mActivity;
		this.mActivity = mActivity;
		this.paramsList = paramsList;
		this.user = user;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return paramsList == null?0:paramsList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currParams = paramsList.get(position);
		View view = (View) object;
		// The refresh fires only on the first time a page becomes primary, so swiping back to a
		// page keeps its loaded list instead of reloading it.
		if(currParams.isFirstSetPrimary){//首次
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			layout.getOnStartListener().onStartRefresh(layout);
			currParams.isFirstSetPrimary = false;
		}
		// The worker stored as the tag in instantiateItem; keeping it here routes clear and
		// readall to the visible page.
		currNetWorker = (BaseNetWorker) view.getTag();
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * 清空操作
	 */
	public void clear(){
		QuanziApplication application = QuanziApplication
				.getInstance();
		User user = application.getCurrentUser();
		// Last argument "4" matches the clear case (operatetype 4) in the listener, so on success
		// the visible page's list is emptied and the unread count reset to "0".
		currNetWorker.noticeSaveoperate(user.getToken(),"0", currParams.noticetype, "0",  "4");
	}

	/**
	 * 全部已读操作
	 */
	public void readall(){
		QuanziApplication application = QuanziApplication
				.getInstance();
		User user = application.getCurrentUser();
		// Same preconditions as clear; "2" matches the mark-all-read case, which on success flags
		// every loaded notice with looktype "2".
		currNetWorker.noticeSaveoperate(user.getToken(), "0", currParams.noticetype,"0","2");
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are added and never removed, so an existing child at this index is returned as is;
		// only when none exists is a page inflated and wired.
		View view = container.getChildAt(position);
		if(view == null){
			view = LayoutInflater.from(mActivity).inflate(R.layout.pageritem_rllistview_progress, null);
			RefreshLoadmoreLayout layout = (RefreshLoadmoreLayout) view.findViewById(R.id.refreshLoadmoreLayout);
			Params params = paramsList.get(position);
			HemaNetWorker netWorker = new BaseNetWorker(mActivity);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener(mContext, view, params));
			// The tag is the only link from the view back to its worker; setPrimaryItem reads it.
			view.setTag(netWorker);
			// The loading callbacks later cast the layout's start listener back to this
			// OnStartListener to roll back its page counter.
			layout.setOnStartListener(new OnStartListener(params,netWorker,view));
			container.addView(view);
		}
		return view;
	}
	
	private class OnStartListener implements XtomRefreshLoadmoreLayout.OnStartListener{
		private Params params;
		private BaseNetWorker netWorker;
		/**
		 * Page index sent as a string; 0 means a refresh, and the callbacks compare the request's
		 * "page" against "0" to tell refresh from load-more.
		 */
		private Integer current_page = 0;
		private OnStartListener(Params params,HemaNetWorker netWorker,View v) {
			super();
			this.params = params;
			this.netWorker = (BaseNetWorker) netWorker;
		}

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// A refresh always restarts from page 0, discarding any load-more progress.
			current_page = 0;
			QuanziApplication application = QuanziApplication
					.getInstance();
			User user = application.getCurrentUser();
			netWorker.noticeList(user.getToken(), params.noticetype, current_page+"");
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
			// The page is advanced before the request; a failed load-more steps it back so the
			// retry asks for the same page.
			current_page++;
			QuanziApplication application = QuanziApplication
					.getInstance();
			User user = application.getCurrentUser();
			netWorker.noticeList(user.getToken(), params.noticetype, current_page+"");
		}
		
	}
	
	private class OnTaskExecuteListener extends BaseNetTaskExecuteListener{
		/**
		 * Views of one page, looked up once from the page view passed in by instantiateItem.
		 */
		private XtomRefreshLoadmoreLayout layout;
		private ProgressBar progressBar;
		private XtomListView listView; 
		private Params params;
		/**
		 * Created lazily by freshData on the first list result.
		 */
		private NoticeAdapter noticeAdapter;
		private OnTaskExecuteListener(Context mContext,View v,Params params) {
			super(mContext);
			layout = (XtomRefreshLoadmoreLayout) v.findViewById(R.id.refreshLoadmoreLayout);
			progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			listView = (XtomListView) layout.findViewById(R.id.listview);
			this.params = params;
		}
		
		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case NOTICE_SAVEOPERATE:
				// Single mark-read (1) shows no dialog, while 2 to 5 each show one, which
				// onPostExecute cancels.
				String operatetype = netTask.getParams().get("operatetype");//操作类型1标为已读 2全部已读 3删除 4清空 5同意好友请求
				if("1".equals(operatetype)){
					// no progress dialog when marking a single notice as read
				}else if("2".equals(operatetype)){
					mActivity.showProgressDialog("正在全部已读");
				}else if("3".equals(operatetype)){
					mActivity.showProgressDialog("正在删除");
				}else if("4".equals(operatetype)){
					mActivity.showProgressDialog("正在清空");
				}else if("5".equals(operatetype)){
					mActivity.showProgressDialog("正在同意好友请求");
				}
				break;
				
			default:
				break;
			}
		}
		
		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case NOTICE_LIST:
				// The progress bar covers the list until the first list request ends, whether it
				// succeeded or failed.
				progressBar.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				break;
			case NOTICE_SAVEOPERATE:
				String operatetype = netTask.getParams().get("operatetype");//操作类型1标为已读 2全部已读 3删除 4清空 5同意好友请求
				if("1".equals(operatetype)){
					// no progress dialog was shown for this operation
				}else if("2".equals(operatetype)){
					mActivity.cancelProgressDialog();
				}else if("3".equals(operatetype)){
					mActivity.cancelProgressDialog();
				}else if("4".equals(operatetype)){
					mActivity.cancelProgressDialog();
				}else if("5".equals(operatetype)){
					mActivity.cancelProgressDialog();
				}
				break;
				
			default:
				break;
			}
		}
		/**
		 * The list NoticeAdapter holds, so changes here show after notifyDataSetChanged; the local
		 * notices in onServerSuccess shadows it, hence this.notices.
		 */
		private ArrayList<Notice> notices = new ArrayList<Notice>();
		@Override
		public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case NOTICE_LIST:
				String page = netTask.getParams().get("page");
				HemaPageArrayResult<Notice> nResult = (HemaPageArrayResult<Notice>) baseResult;
				ArrayList<Notice> notices = nResult.getObjects();
				// Page "0" replaces the list; later pages append.
				if ("0".equals(page)) {
					layout.refreshSuccess();
					this.notices.clear();
					this.notices.addAll(notices);
					QuanziApplication application = QuanziApplication
							.getInstance();
					int sysPagesize = application.getSysInitInfo()
							.getSys_pagesize();
					// A short first page means no more data: with a page size of 20, 12 results
					// turn load-more off and 20 leave it on.
					if (notices.size() < sysPagesize){
						layout.setLoadmoreable(false);
					}else{
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page turns load-more off and shows a toast instead of
					// appending.
					if (notices.size() > 0){
						this.notices.addAll(notices);
					}else{
						layout.setLoadmoreable(false);
						XtomToastUtil.showShortToast(mActivity, "已经到最后啦");
					}
				}
				// Runs for both refresh and load-more, creating the adapter on the first call.
				freshData(netWorker);
				break;
			case NOTICE_SAVEOPERATE:
				String operatetype = netTask.getParams().get("operatetype");//操作类型1标为已读 2全部已读 3删除 4清空 5同意好友请求
				if("1".equals(operatetype)){
					// Operations 1, 3 and 5 act on the single notice NoticeAdapter holds in its
					// notice field.
					noticeAdapter.notice.setLooktype("2");
					noticeAdapter.notifyDataSetChanged();
				}else if("2".equals(operatetype)){
					// Only loaded notices are flagged locally, while the user's unread count is
					// reset to "0" as a whole.
					for (Notice notice:this.notices) {
						notice.setLooktype("2");
					}
					noticeAdapter.notifyDataSetChanged();
					QuanziApplication application = QuanziApplication
							.getInstance();
					User user = application.getCurrentUser();
					user.setUnread("0");
				}else if("3".equals(operatetype)){
					// Only deleting an unread notice (looktype "1") lowers the unread count, e.g.
					// "3" becomes "2"; a count isNull accepts is taken as "0" first.
					if(noticeAdapter.notice.getLooktype().equals("1")){//未读
						QuanziApplication application = QuanziApplication
								.getInstance();
						User user = application.getCurrentUser();
						String count = user.getUnread();
						if(isNull(count)){
							count = "0";
						}
						int c = Integer.parseInt(count);
						user.setUnread(String.valueOf(c-1));
					}
					// Removal uses the Notice's equality on the shared list, so the row disappears
					// once notified.
					this.notices.remove(noticeAdapter.notice);
					noticeAdapter.notifyDataSetChanged();
				}else if("4".equals(operatetype)){
					// Clearing empties only this page's list, and the unread count is reset to
					// "0".
					this.notices.clear();
					noticeAdapter.notifyDataSetChanged();
					QuanziApplication application = QuanziApplication
							.getInstance();
					User user = application.getCurrentUser();
					user.setUnread("0");
				}else if("5".equals(operatetype)){
					// Looktype "3" marks a friend request as accepted, distinct from the read
					// state "2".
					noticeAdapter.notice.setLooktype("3");
					noticeAdapter.notifyDataSetChanged();
				}
				break;
				
			default:
				break;
			}
		}

		private void freshData(HemaNetWorker netWorker) {
			// The empty-list text is set on each call so an empty or failed load still shows a
			// message.
			if (noticeAdapter == null) {
				noticeAdapter = new NoticeAdapter(mActivity, notices, listView, (BaseNetWorker) netWorker,NoticePagerAdapter.this.user);
				noticeAdapter.setEmptyString("没有符合条件的数据");
				listView.setAdapter(noticeAdapter);
			} else {
				noticeAdapter.setEmptyString("没有符合条件的数据");
				noticeAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case NOTICE_LIST:
				String page = netTask.getParams().get("page");
				if("0".equals(page)){
					layout.refreshFailed();
					// A failed refresh still builds the adapter, so the page shows its empty text
					// instead of a blank list.
					freshData(netWorker);
				}else{
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case NOTICE_SAVEOPERATE:
				String operatetype = netTask.getParams().get("operatetype");//操作类型1标为已读 2全部已读 3删除 4清空 5同意好友请求
				if("1".equals(operatetype)){
					// Server-side failures show the server's own message; transport failures in
					// onExecuteFailed show a fixed text per operation.
					mActivity.showTextDialog(baseResult.getMsg());
				}else if("2".equals(operatetype)){
					mActivity.showTextDialog(baseResult.getMsg());
				}else if("3".equals(operatetype)){
					mActivity.showTextDialog(baseResult.getMsg());
				}else if("4".equals(operatetype)){
					mActivity.showTextDialog(baseResult.getMsg());
				}else if("5".equals(operatetype)){
					mActivity.showTextDialog(baseResult.getMsg());
				}
				break;
				
			default:
				break;
			}
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask,int failedType) {
			BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
			switch (information) {
			case NOTICE_LIST:
				String page = netTask.getParams().get("page");
				if("0".equals(page)){
					layout.refreshFailed();
					freshData(netWorker);
				}else{
					layout.loadmoreFailed();
					((OnStartListener) layout.getOnStartListener()).current_page--;
				}
				break;
			case NOTICE_SAVEOPERATE:
				String operatetype = netTask.getParams().get("operatetype");//操作类型1标为已读 2全部已读 3删除 4清空 5同意好友请求
				if("1".equals(operatetype)){
					// Any operatetype other than 1 to 5 shows nothing.
					mActivity.showTextDialog("置为已读失败");
				}else if("2".equals(operatetype)){
					mActivity.showTextDialog("全部已读失败");
				}else if("3".equals(operatetype)){
					mActivity.showTextDialog("删除失败");
				}else if("4".equals(operatetype)){
					mActivity.showTextDialog("清空失败");
				}else if("5".equals(operatetype)){
					mActivity.showTextDialog("同意失败");
				}
				break;
				
			default:
				break;
			}
		}
		
	}
	
	public static class Params extends XtomObject{
		/**
		 * Sent as the notice type with every list and save request from this page.
		 */
		String noticetype;
		/**
		 * Cleared by setPrimaryItem after the first refresh, so each page is loaded at most once
		 * automatically.
		 */
		boolean isFirstSetPrimary = true;
		public Params(String noticetype) {
			super();
			this.noticetype = noticetype;
		}
		
	}
	
}
