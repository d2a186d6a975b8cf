/*
 * Lists replies with nickname, content and formatted time, and lets the user pick a reply to
 * answer. Tapping a row's reply label changes the hint of the screen's input box to name that
 * reply's author, and stores the Reply as the tag of the screen's send button. Whatever handles
 * the send button can then read the target reply from that tag. The input box and button belong to
 * the hosting screen and are only held here. A null or empty list gives one row that shows the
 * framework's empty view.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Reply;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomListView;

/**
 * 回复列表：昵称、内容、时间；点一行的"回复"，输入框提示回复谁，发送按钮的tag记下被回复的那条。
 */
public class ReplyAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Reply> replies;
	private Button okButton;
	private EditText editText;

	public ReplyAdapter(Context mContext, View rootView, XtomListView listView,
			ArrayList<Reply> replies, Button okButton, EditText editText) {
		super(mContext);
		this.replies = replies;
		this.okButton = okButton;
		this.editText = editText;
	}

	@Override
	public boolean isEmpty() {
		return replies == null || replies.size() == 0;
	}

	@Override
	public int getCount() {
		// An empty list reports one row so that getView can return the empty view.
		return isEmpty() ? 1 : replies.size();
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
		if (isEmpty()) {
			return getEmptyView(parent);
		}
		ViewHolder holder;
		// Only views that carry a ViewHolder tag are reused, so a recycled empty view gets
		// replaced by a freshly inflated row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_reply, null);
			holder = new ViewHolder();
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reply reply = replies.get(position);
		holder.nickname.setText(reply.getNickname());
		holder.content.setText(reply.getContent());
		// The regdate string is passed to XtomTimeUtil.TransTime together with the display pattern
		// "yyyy-MM-dd HH:mm".
		holder.time.setText(XtomTimeUtil.TransTime(reply.getRegdate(), "yyyy-MM-dd HH:mm"));
		// The label carries its own Reply, so one listener can serve every row without needing a
		// position lookup.
		holder.reply.setTag(reply);
		holder.reply.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Reply reply = (Reply) v.getTag();
		editText.setHint("回复：" + reply.getNickname());
		// The send button's tag keeps this reply until a later tap replaces it, because nothing in
		// this class clears it.
		okButton.setTag(reply);
	}

	private static class ViewHolder {
		TextView nickname, content, time, reply;
	}
}
