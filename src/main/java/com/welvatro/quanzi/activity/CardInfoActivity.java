/*
 * Shows a business card: the user's own card, another card passed in whole, or a card fetched by
 * id. getExras supplies id and mCard, and init uses them to choose the title, the edit and
 * favourite buttons and the fetch type. Every CARD_GET success takes the first returned card into
 * mCard and draws it with initCard. An empty result opens CardEditActivity instead, and its
 * RESULT_OK reply fetches the own card again. The store button toggles the favourite, and only the
 * success callbacks change mCard's loveflag and the icon.
 */
package com.welvatro.quanzi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.welvatro.quanzi.BaseActivity;
import com.welvatro.quanzi.BaseHttpInformation;
import com.welvatro.quanzi.R;
import com.welvatro.quanzi.model.Card;
import com.welvatro.quanzi.model.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

public class CardInfoActivity extends BaseActivity {
	private TextView titleText;
	private Button titleLeft;
	private Button titleRight;
	private ImageView cardavatar;
	private TextView cardname;
	private TextView cardworker;
	private TextView cardcompany;
	private TextView cardmobile;
	private TextView cardemail;
	private TextView cardapp;
	private TextView keyword1;
	private TextView keyword2;
	private TextView keyword3;
	private ImageView cardcode;
	private View contentView;
	private ProgressBar progressBar;
	private String id = "";
	private User user;
	private ArrayList<Card> cards = new ArrayList<Card>();
	private Card mCard;
	private ImageButton storeButton;
	private View rootView;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init uses the views bound in findView and the extras read in getExras, so both must
		// already have run when init is called.
		setContentView(R.layout.activity_cardinfo);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getCurrentUser();
		init();
	}

	private void init() {
		// A card passed in is shown at once with no request. A null or empty id, or the user's own
		// card_id, means the own card: edit is shown and type "1" is fetched. Any other id is
		// fetched with type "2".
		if (mCard == null) {
			if (id == null || id.equals("") || id.equals(user.getCard_id())) {
				titleText.setText("我的名片");
				titleRight.setText("编辑");
				title ="我的二维码";
				cardcode.setBackgroundResource(R.drawable.card_code2);
				storeButton.setVisibility(View.GONE);
				// contentView is made visible only when CARD_GET succeeds.
				cardGet();
			} else {
				titleText.setText("名片详情");
				title ="二维码";
				titleRight.setVisibility(View.GONE);
				String token = getApplicationContext().getCurrentUser().getToken();
				getNetWorker().cardGet(token,"2",id);
			}
		} else {
			titleText.setText("名片详情");
			title ="二维码";
			titleRight.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			initCard();
		}
	}

	/**
	 * Type "1" with an empty id asks for the current user's card. onActivityResult also calls this
	 * to reload after an edit.
	 */
	private void cardGet() {
		String token = getApplicationContext().getCurrentUser().getToken();
		getNetWorker().cardGet(token,"1","");
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Both favourite callbacks set loveflag to match the icon, so the next tap of storeButton
		// sends the opposite request.
		case GOODS_REMOVE:
			showTextDialog("取消收藏成功");
			storeButton.setImageResource(R.drawable.card_save_n);
			mCard.setLoveflag("0");
			break;
		case CARD_GET:
			// Only the first card is used. A null or empty list, for either fetch type, opens the
			// editor with flag 0 and request code 1.
			HemaArrayResult<Card> uResult = (HemaArrayResult<Card>) baseResult;
			cards = uResult.getObjects();
			if (cards == null || cards.size() == 0) {
				Intent it = new Intent(mContext, CardEditActivity.class);
				it.putExtra("flag", 0);
				mContext.startActivityForResult(it, 1);
			} else {
				mCard = cards.get(0);
				contentView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				initCard();
			}
			break;
		case CARD_ADD:
			showTextDialog("添加收藏成功");
			storeButton.setImageResource(R.drawable.card_save_p);
			mCard.setLoveflag("1");
			break;
		default:
			break;
		}
	}

	private void initCard() {
		try {
			// If the avatar is not a well-formed URL, the default avatar is shown and no click
			// listener is attached, so the large-image view cannot open.
			String path = mCard.getAvatar();
			URL url = new URL(path);
			XtomImageTask task = new AvatarImageTask(cardavatar, url, mContext,
					null);
			imageWorker.loadImage(task);
			cardavatar.setOnClickListener(new AvatarListener());
		} catch (MalformedURLException e) {
			cardavatar.setImageResource(R.drawable.default_avatar);
		}
		// A loveflag other than "0" or "1" leaves the icon as the layout set it.
		if (mCard.getLoveflag().equals("0")) {
			storeButton.setImageResource(R.drawable.card_save_n);
		}
		if (mCard.getLoveflag().equals("1")) {
			storeButton.setImageResource(R.drawable.card_save_p);
		}
		cardname.setText(mCard.getName());
		cardworker.setText(mCard.getPost());
		cardcompany.setText(mCard.getCompany());
		cardmobile.setText(mCard.getMobile());
		cardemail.setText(mCard.getEmail());
		// Only the product line gets a text prefix; the other fields are shown as returned.
		cardapp.setText("产品：" + mCard.getProduct());
		keyword1.setText(mCard.getKeyword1());
		keyword2.setText(mCard.getKeyword2());
		keyword3.setText(mCard.getKeyword3());
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Server-side failures show the message the server returned.
		switch (information) {
		case CARD_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case CARD_GET:
			showTextDialog(baseResult.getMsg());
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
		// A transport failure on CARD_GET shows a fixed message, and the progress bar stays
		// visible.
		case CARD_GET:
			showTextDialog("获取名片详情失败");
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootView);
		titleText = (TextView) findViewById(R.id.title_text);
		titleLeft = (Button) findViewById(R.id.title_btn_left);
		titleRight = (Button) findViewById(R.id.title_btn_right);
		contentView = findViewById(R.id.content);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		cardavatar = (ImageView) findViewById(R.id.cardavatar);
		cardname = (TextView) findViewById(R.id.cardname);
		cardworker = (TextView) findViewById(R.id.cardworker);
		cardcompany = (TextView) findViewById(R.id.cardcompany);
		cardmobile = (TextView) findViewById(R.id.cardmobile);
		cardemail = (TextView) findViewById(R.id.cardemail);
		cardapp = (TextView) findViewById(R.id.cardapp);
		keyword1 = (TextView) findViewById(R.id.keyword1);
		keyword2 = (TextView) findViewById(R.id.keyword2);
		keyword3 = (TextView) findViewById(R.id.keyword3);
		cardcode = (ImageView) findViewById(R.id.cardcode);
		storeButton = (ImageButton) findViewById(R.id.store);
	}

	@Override
	protected void getExras() {
		// Either extra may be absent. A null id is treated as the own card, and a non-null mCard
		// skips the fetch.
		id = mIntent.getStringExtra("id");
		mCard = (Card) mIntent.getSerializableExtra("Card");
	}

	@Override
	protected void setListener() {
		titleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, CardEditActivity.class);
				// Sends the current card with flag 1, unlike the flag 0 sent when no card exists.
				// Request code 1 brings a reload on RESULT_OK.
				it.putExtra("Card", mCard);
				it.putExtra("flag", 1);
				mContext.startActivityForResult(it, 1);
			}
		});
		cardcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, CodeActivity.class);
				// title was set in init, so the QR screen shows a different heading for the own
				// card than for another card.
				it.putExtra("code", mCard.getQrcode());
				it.putExtra("title", title);
				startActivity(it);
			}
		});
		storeButton.setOnClickListener(new OnClickListener() {
			// The token is read once, when setListener builds this listener, not on each tap.
			String token = getApplicationContext().getCurrentUser().getToken();

			@Override
			public void onClick(View v) {
				// Flag "0" adds the card to favourites and flag "1" removes it. The icon changes
				// only when the server confirms success.
				if (mCard.getLoveflag().equals("0")) {
					getNetWorker().cardAdd(token, mCard.getId());
				}
				if (mCard.getLoveflag().equals("1")) {
					getNetWorker().goodsRemove(token, "0", "2", mCard.getId());
				}
			}
		});
	}

	/**
	 * Opens the full-size avatar over rootView; it is attached only after the avatar URL parsed.
	 */
	private class AvatarListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			ShowLargeImageView mView = new ShowLargeImageView(mContext,
					rootView);
			mView.show();
			mView.setImageURL(mCard.getAvatar());
		}

	}

	/**
	 * Every bitmap this task loads goes through getRoundedCornerBitmap before it reaches the
	 * ImageView.
	 */
	private class AvatarImageTask extends XtomImageTask {

		public AvatarImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// The 10000 radius is far larger than the avatar's dimensions, so corners are rounded
			// as far as the helper allows.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,
					10000.0f));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 and 1 both reload the own card, and this screen only sends 1. Results
		// other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
			case 1:
				cardGet();
				break;
			default:
				break;
			}
		}
	};
}
