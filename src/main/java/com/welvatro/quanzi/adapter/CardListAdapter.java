/*
 * Lists Card entries in listitem_card rows, reporting one row and the framework's empty view when
 * the list is null or empty. Each avatar load is handed to the XtomListView through addTask rather
 * than run directly, using AvatarImageTask, which shows the default avatar before loading and on
 * failure and rounds the loaded bitmap. The adapter is itself the click listener for both the
 * whole row and its phone button: a row tap opens CardInfoActivity with the Card, and a phone tap
 * shows a confirmation dialog whose right button places the call. The public phoneCard field
 * records the card of the most recently built dialog.
 */
package com.welvatro.quanzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.activity.CardInfoActivity;
import com.welvatro.quanzi.model.Card;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.view.XtomListView;

public class CardListAdapter extends HemaAdapter implements View.OnClickListener {
	private ArrayList<Card> cards;
	private XtomListView listView;
	/**
	 * Written by the ButtonListener constructor, so it always holds the card of the last
	 * confirmation dialog built.
	 */
	public Card phoneCard;

	public CardListAdapter(Context mContext, XtomListView listView,
			ArrayList<Card> cards) {
		super(mContext);
		this.listView = listView;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		int count = cards == null ? 0 : cards.size();
		// Null and empty both count as zero and become one placeholder row; five cards give 5.
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEmpty() {
		int count = cards == null ? 0 : cards.size();
		return count == 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (isEmpty()) {
			convertView = getEmptyView(arg2);
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.listitem_card, null);
				CardHolder rHolder = new CardHolder();
				findViewCard(convertView, rHolder);
				convertView.setTag(R.id.TAG_VIEWHOLDER, rHolder);
			}
			CardHolder cHolder = (CardHolder) convertView
					.getTag(R.id.TAG_VIEWHOLDER);
			setDataCard(position, cHolder);
		}
		return convertView;
	}

	private void setDataCard(int position, CardHolder holder) {
		Card card = cards.get(position);
		try {
			String path = card.getAvatar();
			URL url = new URL(path);
			// A null size is passed to the task.
			XtomImageTask task = new AvatarImageTask(holder.cardavatar, url,
					mContext, null);
			// Handed to the list view with the row position and 0 instead of being loaded here.
			listView.addTask(position, 0, task);
		} catch (MalformedURLException e) {
			// Only reached when the avatar string can't be parsed as a URL; a load that fails
			// later goes through AvatarImageTask.failed.
			holder.cardavatar.setImageResource(R.drawable.default_avatar);
		}
		holder.cardname.setText(card.getName());
		holder.cardworker.setText(card.getPost());
		holder.cardcompany.setText(card.getCompany());
		// Both views share this adapter as listener and carry the same Card tag; onClick tells
		// them apart by view id.
		holder.phone.setTag(card);
		holder.phone.setOnClickListener(this);
		holder.allitem.setTag(card);
		holder.allitem.setOnClickListener(this);
	}

	private void findViewCard(View view, CardHolder holder) {
		holder.allitem = view.findViewById(R.id.allitem);
		holder.cardavatar = (ImageView) view.findViewById(R.id.cardavatar);
		holder.cardname = (TextView) view.findViewById(R.id.cardname);
		holder.cardworker = (TextView) view.findViewById(R.id.cardworker);
		holder.cardcompany = (TextView) view.findViewById(R.id.cardcompany);
		holder.phone = (ImageButton) view.findViewById(R.id.phone);
	}

	private static class CardHolder {
		View allitem;
		ImageView cardavatar;
		TextView cardname;
		TextView cardworker;
		TextView cardcompany;
		ImageButton phone;
	}

	@Override
	public void onClick(View arg0) {
		// Each case casts the tag to Card, which holds because setDataCard tags both views with
		// their row's card.
		switch (arg0.getId()) {
		case R.id.allitem:
			log_i("名片详情");
			Card iCard = (Card) arg0.getTag();
			Intent it = new Intent(mContext, CardInfoActivity.class);
			// The extra key is "Card"; the opened activity must read that same key.
			it.putExtra("Card", iCard);
			mContext.startActivity(it);
			break;
		case R.id.phone:
			log_i("打电话");
			Card pCard = (Card) arg0.getTag();
			String mobile = pCard.getMobile();
			// The dialog is only shown when isNull reports the mobile number as present; otherwise
			// the tap does nothing.
			if (!isNull(mobile)) {
				HemaButtonDialog dialog = new HemaButtonDialog(mContext);
				// A new listener per tap binds the dialog to this card and, through its
				// constructor, updates phoneCard.
				dialog.setButtonListener(new ButtonListener(pCard));
				// An opaque ARGB color for the confirming button.
				dialog.setRightButtonTextColor(0xffe19439);
				dialog.setText("您确定要拨打\n" + mobile + "？");
				dialog.show();
			}
			break;
		}
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		Card card;

		public ButtonListener(Card card) {
			this.card = card;
			// Writes the outer adapter's field as a side effect of building the listener.
			phoneCard = card;
		}

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog is closed before the call starts; ACTION_CALL dials straight away and
			// needs the CALL_PHONE permission.
			dialog.cancel();
			String phone = card.getMobile();
			// The number is read from the card held by this listener, not from phoneCard.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));
			mContext.startActivity(intent);
		}
	}

	/**
	 * An image task that shows the default avatar while loading and on failure, and rounds the
	 * loaded bitmap.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL imgUrl, Object object,
				XtomImageTask.Size size) {
			super(imageView, imgUrl, object, size);
		}

		@Override
		public void beforeload() {
			imageView.setImageResource(R.drawable.default_avatar);
		}

		@Override
		public void failed() {
			imageView.setImageResource(R.drawable.default_avatar);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// The bitmap is rounded before being handed to the base setBitmap.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 10000));
		}
	}
}
