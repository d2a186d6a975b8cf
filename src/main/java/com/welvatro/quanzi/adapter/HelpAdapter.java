/*
 * Lists Help entries by title and, on a tap, opens ShowInternetPageActivity on a page whose path
 * is built from the app's web service base and the entry's id. Rows are inflated or reused with a
 * ViewHolder cached under R.id.TAG. A null or empty list gives one row from getEmptyView.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.ShowInternetPageActivity;
import com.welvatro.quanzi.model.Help;

import java.util.ArrayList;

public class HelpAdapter extends HemaAdapter {
	private ArrayList<Help> goods;

	public HelpAdapter(Context mContext, ArrayList<Help> goods) {
		super(mContext);
		this.goods = goods;
	}

	@Override
	public boolean isEmpty() {
		return goods == null || goods.size() == 0;
	}

	@Override
	public int getCount() {
		// Reports one row for an empty list so getView can return the empty view in it.
		return goods == null || goods.size() == 0 ? 1 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (isEmpty())
			view = getEmptyView(parent);
		else {
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_help, null);
				holder = new ViewHolder();
				findview(view, holder);
				view.setTag(R.id.TAG, holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag(R.id.TAG);
			}
			Help infor = goods.get(position);
			setdata(infor, holder, view, position);
		}
		return view;
	}

	private void setdata(Help infor, ViewHolder holder, View view,
			final int position) {
		holder.name.setText(infor.getTitle());
		// The Help item is tagged on the row so the click reads whichever item the row shows at
		// that moment.
		view.setTag(R.id.button,infor);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Help infor = (Help) v.getTag(R.id.button);
				Intent it = new Intent(mContext,ShowInternetPageActivity.class);
				
				
				// Requires mContext to be a BaseActivity; the base comes from the system init info
				// held by its application context.
				String sys_web_service = ((BaseActivity)mContext).getApplicationContext().getSysInitInfo().getSys_web_service();
				String id = infor.getId();
				// The parts are joined as they are, with nothing inserted between them. For
				// example, base "<base>/" and id "7" give "<base>/webview/parm/help/id/7".
				String path = sys_web_service+"webview/parm/help/id/"+id;
				// The opened activity receives the title as "name" and the built URL as "path".
				it.putExtra("name", infor.getTitle());
				it.putExtra("path", path);
				mContext.startActivity(it);
			}
		});
	}

	private void findview(View view, ViewHolder holder) {
		holder.name = (TextView) view.findViewById(R.id.name);
	}

	private static class ViewHolder {
		TextView name;

	}
}
