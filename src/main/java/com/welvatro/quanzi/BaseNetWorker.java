/*
 * Each server interface becomes one method that packs its arguments into a name-to-value map and
 * queues a NetTask through the inherited executeTask. The task carries its BaseHttpInformation
 * value, and NetTask.parse later uses that same value to choose how to read the JSON reply: as an
 * unpaged list, as a paged list, or as only the base result for interfaces that return no data.
 * Only fileUpload attaches a files map; every other method goes through execute with none.
 */
package com.welvatro.quanzi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.quanzi.model.Address;
import com.welvatro.quanzi.model.Blog;
import com.welvatro.quanzi.model.Card;
import com.welvatro.quanzi.model.ChuJia;
import com.welvatro.quanzi.model.Forum;
import com.welvatro.quanzi.model.FuWuNum;
import com.welvatro.quanzi.model.GoodsInfor;
import com.welvatro.quanzi.model.Help;
import com.welvatro.quanzi.model.Image;
import com.welvatro.quanzi.model.Notice;
import com.welvatro.quanzi.model.Order;
import com.welvatro.quanzi.model.Qianzhuang;
import com.welvatro.quanzi.model.Quanzi;
import com.welvatro.quanzi.model.Reason;
import com.welvatro.quanzi.model.Reply;
import com.welvatro.quanzi.model.SetInfor;
import com.welvatro.quanzi.model.SysInitInfo;
import com.welvatro.quanzi.model.Thief;
import com.welvatro.quanzi.model.User;
import com.welvatro.quanzi.model.Wealth;

/**
 * 网络请求工具类：每个接口一个方法，参数放入请求的POST参数中
 */
public class BaseNetWorker extends HemaNetWorker {

	/**
	 * The context goes straight to HemaNetWorker; this class declares no fields of its own.
	 */
	public BaseNetWorker(Context context) {
		super(context);
	}

	/** 系统初始化 */
	public void init() {
		// No parameters are sent, and the reply is parsed as a SysInitInfo list; UpGrade reads
		// SysInitInfo back from QuanziApplication once it is stored there.
		execute(BaseHttpInformation.INIT, params());
	}

	/** 登录 */
	public void clientLogin(String username, String password) {
		// The password is sent exactly as passed. The reply is parsed as a User list, the same
		// parsing that clientGet and zhanghaoGet use.
		execute(BaseHttpInformation.CLIENT_LOGIN, params("username", username, "password", password));
	}

	/** 退出登录 */
	public void clientLoginout(String token) {
		// Only a base result comes back. Clearing the in-memory user is the separate
		// BaseUtil.clientLoginout.
		execute(BaseHttpInformation.CLIENT_LOGINOUT, params("token", token));
	}

	/** 获取用户个人资料 */
	public void clientGet(String token, String id) {
		// id selects whose profile is returned, and the reply shares the User parsing with login.
		execute(BaseHttpInformation.CLIENT_GET, params("token", token, "id", id));
	}

	/** 修改并保存密码 */
	public void passwordSave(String token, String old_password, String new_password) {
		// Only a base result is returned, so the caller learns success or failure and nothing
		// more.
		execute(BaseHttpInformation.PASSWORD_SAVE, params("token", token,
				"old_password", old_password, "new_password", new_password));
	}

	/** 用户设置 */
	public void clientSet(String token, String check_push, String ext_ad_push,
			String ext_transact_push, String push_start, String push_end) {
		// Every setting travels as a string. push_start and push_end are the same field names
		// keywordSet sends, and BaseUtil.hourMinute strips the seconds from such times for
		// display.
		execute(BaseHttpInformation.CLIENT_SET, params("token", token, "check_push", check_push,
				"ext_ad_push", ext_ad_push, "ext_transact_push", ext_transact_push,
				"push_start", push_start, "push_end", push_end));
	}

	/** 关键字设置 */
	public void keywordSet(String token, String keyword1, String keyword2, String keyword3,
			String push_start, String push_end) {
		// The three keyword slots are fixed; passing null for a slot still puts its key into the
		// map, with a null value.
		execute(BaseHttpInformation.KEYWORD_SET, params("token", token, "keyword1", keyword1,
				"keyword2", keyword2, "keyword3", keyword3, "push_start", push_start,
				"push_end", push_end));
	}

	/** 硬件注册保存 */
	public void deviceSave(String token, String deviceid, String devicetype, String channelid) {
		// Registers the device and push channel under this token; only a base result comes back.
		execute(BaseHttpInformation.DEVICE_SAVE, params("token", token, "deviceid", deviceid,
				"devicetype", devicetype, "channelid", channelid));
	}

	/** 保存坐标 */
	public void positionSave(String token, String lng, String lat) {
		// Longitude comes before latitude in this argument list, whereas BaseLocation stores "lat"
		// and "lng" separately and BaseUtil.GetDistance takes latitude first.
		execute(BaseHttpInformation.POSITION_SAVE, params("token", token, "lng", lng, "lat", lat));
	}

	/** 上传文件（图片，音频，视频） */
	public void fileUpload(String token, String keytype, String keyid, String duration,
			String orderby, String content, String file) {
		// The file is sent under the name "file". This is the only request built with a files map,
		// so it builds its NetTask directly instead of going through execute.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("file", file);
		// The remaining fields go as ordinary parameters. FILE_UPLOAD has no case in
		// NetTask.parse, so the reply is only a base result.
		executeTask(new NetTask(BaseHttpInformation.FILE_UPLOAD, params("token", token,
				"keytype", keytype, "keyid", keyid, "duration", duration, "orderby", orderby,
				"content", content), files));
	}

	/** 意见反馈 */
	public void adviceAdd(String token, String content) {
		// Base result only.
		execute(BaseHttpInformation.ADVICE_ADD, params("token", token, "content", content));
	}

	/** 首页广告图 */
	public void bannerList() {
		// Needs no token; the reply is parsed as an unpaged Image list.
		execute(BaseHttpInformation.BANNER_LIST, params());
	}

	/** 获取相册列表信息 */
	public void imgList(String keytype, String keyid) {
		// keytype and keyid pick the album owner and no token is sent; the reply is parsed as a
		// paged Image list.
		execute(BaseHttpInformation.IMG_LIST, params("keytype", keytype, "keyid", keyid));
	}

	/** 获取用户通知列表 */
	public void noticeList(String token, String noticetype, String page) {
		// BaseUtil.listFailed treats page "0" as a refresh and any other value as load-more. The
		// reply is parsed as a paged Notice list.
		execute(BaseHttpInformation.NOTICE_LIST, params("token", token, "noticetype", noticetype,
				"page", page));
	}

	/** 保存用户通知操作 */
	public void noticeSaveoperate(String token, String id, String keytype, String keyid,
			String operatetype) {
		// keytype and keyid name the object the notice refers to; base result only.
		execute(BaseHttpInformation.NOTICE_SAVEOPERATE, params("token", token, "id", id,
				"keytype", keytype, "keyid", keyid, "operatetype", operatetype));
	}

	/** 商场设置 */
	public void goodsSet(String token, String id, String circle_id, String typename,
			String location, String lng, String lat, String mobile, String address, String time,
			String keyword1, String keyword2, String keyword3) {
		// Sent under SHANGCHANG_SET with lng before lat. The saved values are read back with
		// goodssetGet.
		execute(BaseHttpInformation.SHANGCHANG_SET, params("token", token, "id", id,
				"circle_id", circle_id, "typename", typename, "location", location, "lng", lng,
				"lat", lat, "mobile", mobile, "address", address, "time", time,
				"keyword1", keyword1, "keyword2", keyword2, "keyword3", keyword3));
	}

	/** 商场设置信息获取 */
	public void goodssetGet(String token, String typename, String circle_id) {
		// The reply shares the SetInfor parsing with guanggaoSetInfor.
		execute(BaseHttpInformation.SHANGCHANG_SET_GET, params("token", token,
				"typename", typename, "circle_id", circle_id));
	}

	/** 商品添加、修改 */
	public void goodsAdd(String token, String id, String circle_id, String typename, String name,
			String content, String price, String remaincount, String link, String orderby,
			String imgurl, String imgurlbig) {
		// The same interface both adds and edits. Its reply is parsed as a Blog list, while
		// goodsGet and goodsList yield GoodsInfor.
		execute(BaseHttpInformation.GOODS_ADD, params("token", token, "id", id,
				"circle_id", circle_id, "typename", typename, "name", name, "content", content,
				"price", price, "remaincount", remaincount, "link", link, "orderby", orderby,
				"imgurl", imgurl, "imgurlbig", imgurlbig));
	}

	/** 获取商品列表 */
	public void goodsList(String token, String typename, String keytype, String keyid,
			String distance, String lng, String lat, String keyword, String page) {
		// Filters by distance with lng and lat, and by keyword; the reply is parsed as a paged
		// GoodsInfor list.
		execute(BaseHttpInformation.GOODS_LIST, params("token", token, "typename", typename,
				"keytype", keytype, "keyid", keyid, "distance", distance, "lng", lng, "lat", lat,
				"keyword", keyword, "page", page));
	}

	/** 获取商品详情 */
	public void goodsGet(String token, String id) {
		// Parsed as an unpaged GoodsInfor list, the same model goodsList items use.
		execute(BaseHttpInformation.GOODS_GET, params("token", token, "id", id));
	}

	/** 删除（商品、名片收藏等，keytype区分） */
	public void goodsRemove(String token, String type, String keytype, String keyid) {
		// type, keytype and keyid together say what is removed; base result only.
		execute(BaseHttpInformation.GOODS_REMOVE, params("token", token, "type", type,
				"keytype", keytype, "keyid", keyid));
	}

	/** 审核商品 */
	public void checkBlog(String token, String id, String status) {
		// status carries the decision for item id; base result only.
		execute(BaseHttpInformation.CHECK_BLOG, params("token", token, "id", id, "status", status));
	}

	/** 服务模块商品数量 */
	public void fuwuNum(String id, String keytype) {
		// Sends no token; the reply is parsed as a FuWuNum list.
		execute(BaseHttpInformation.FUWU_NUM, params("id", id, "keytype", keytype));
	}

	/** 收藏 */
	public void loveAdd(String token, String keytype, String keyid) {
		// Takes the same keytype/keyid pair as loveRemove, so one pair adds and removes the same
		// favourite; base result only.
		execute(BaseHttpInformation.LOVE_ADD, params("token", token, "keytype", keytype,
				"keyid", keyid));
	}

	/** 取消收藏 */
	public void loveRemove(String token, String keytype, String keyid) {
		execute(BaseHttpInformation.LOVE_REMOVE, params("token", token, "keytype", keytype,
				"keyid", keyid));
	}

	/** 提交订单 */
	public void orderAdd(String token, String blog_id, String buycount, String reserve,
			String content) {
		// Base result only, so the new order's data is not returned here.
		execute(BaseHttpInformation.ORDER_ADD, params("token", token, "blog_id", blog_id,
				"buycount", buycount, "reserve", reserve, "content", content));
	}

	/** 订单列表 */
	public void orderList(String token, String blog_id, String keyid, String status, String page) {
		// Filters by blog_id, keyid and status; the reply uses the paged Order parsing shared with
		// myaccountList.
		execute(BaseHttpInformation.ORDER_LIST, params("token", token, "blog_id", blog_id,
				"keyid", keyid, "status", status, "page", page));
	}

	/** 我的订单列表（type：1商场 2服务 3出价 4钱庄） */
	public void myaccountList(String token, String type, String keyid, String status,
			String page) {
		// Shares the paged Order parsing with orderList.
		execute(BaseHttpInformation.MY_ACCOUNT_LIST, params("token", token, "type", type,
				"keyid", keyid, "status", status, "page", page));
	}

	/** 订单详情 */
	public void orderGet(String token, String id) {
		// Parsed as an unpaged Order list, like chujiaSale's reply.
		execute(BaseHttpInformation.ORDER_GET, params("token", token, "id", id));
	}

	/** 确认订单 */
	public void orderOk(String token, String id) {
		execute(BaseHttpInformation.ORDER_OK, params("token", token, "id", id));
	}

	/** 订单提醒 */
	public void accountRemind(String id) {
		// Sends only the order id, without a token.
		execute(BaseHttpInformation.ACCOUNT_REMIND, params("id", id));
	}

	/** 喊价 */
	public void chujiaAdd(String token, String blog_id, String price) {
		// The bid price goes as a string; base result only. Bids are listed through chujiaList.
		execute(BaseHttpInformation.CHUJIA_ADD, params("token", token, "blog_id", blog_id,
				"price", price));
	}

	/** 竞价商品卖出 */
	public void chujiaSale(String token, String id) {
		// The reply is parsed as an Order list, the same as orderGet.
		execute(BaseHttpInformation.CHUJIA_SALE, params("token", token, "id", id));
	}

	/** 广告设置 */
	public void adSet(String token, String keytype, String keyid, String typename, String times,
			String distance, String silver, String auto, String is_edit) {
		// All nine fields are passed through unchanged; the values are read back with
		// guanggaoSetInfor.
		execute(BaseHttpInformation.GUANGGAO_SET, params("token", token, "keytype", keytype,
				"keyid", keyid, "typename", typename, "times", times, "distance", distance,
				"silver", silver, "auto", auto, "is_edit", is_edit));
	}

	/** 广告设置信息获取 */
	public void guanggaoSetInfor(String token, String keytype, String keyid) {
		// Parsed as SetInfor, the same as goodssetGet.
		execute(BaseHttpInformation.GUANGGAO_SET_GET, params("token", token, "keytype", keytype,
				"keyid", keyid));
	}

	/** 创建圈子 */
	public void quanziAdd(String token, String name, String date, String location, String lng,
			String lat) {
		// Base result only, so the new circle is not returned.
		execute(BaseHttpInformation.QUANZI_ADD, params("token", token, "name", name, "date", date,
				"location", location, "lng", lng, "lat", lat));
	}

	/** 圈子列表 */
	public void quanziList(String keytype, String keyid, String distance, String lng, String lat,
			String page) {
		// Sends no token; the reply is parsed as a paged Quanzi list.
		execute(BaseHttpInformation.QUANZI_LIST, params("keytype", keytype, "keyid", keyid,
				"distance", distance, "lng", lng, "lat", lat, "page", page));
	}

	/** 圈子资料 */
	public void quanziGet(String token, String id) {
		// Parsed as an unpaged Quanzi list.
		execute(BaseHttpInformation.QUANZI_GET, params("token", token, "id", id));
	}

	/** 圈子操作（1加入 2退出） */
	public void quanziOperate(String token, String id, String operatetype) {
		execute(BaseHttpInformation.QUANZI_OPERATE, params("token", token, "id", id,
				"operatetype", operatetype));
	}

	/** 地址列表 */
	public void addressList(String token, String keytype) {
		// The reply is parsed as an Address list.
		execute(BaseHttpInformation.ADDRESS_LIST, params("token", token, "keytype", keytype));
	}

	/** 地址保存 */
	public void addressSave(String token, String id, String location, String lng, String lat,
			String keytype) {
		// Longitude comes before latitude; base result only.
		execute(BaseHttpInformation.ADDRESS_SAVE, params("token", token, "id", id,
				"location", location, "lng", lng, "lat", lat, "keytype", keytype));
	}

	/** 钱庄出售 */
	public void coinSale(String token, String keytype, String num, String price, String location,
			String lng, String lat, String time) {
		// Eight fields, including a lng/lat pair; base result only.
		execute(BaseHttpInformation.COIN_SALE, params("token", token, "keytype", keytype,
				"num", num, "price", price, "location", location, "lng", lng, "lat", lat,
				"time", time));
	}

	/** 钱庄交易列表 */
	public void coinSaleList(String keytype, String keyid, String orderby, String lng, String lat,
			String distance, String page) {
		// Sends no token; the reply is parsed as a paged Qianzhuang list.
		execute(BaseHttpInformation.COIN_SALE_LIST, params("keytype", keytype, "keyid", keyid,
				"orderby", orderby, "lng", lng, "lat", lat, "distance", distance, "page", page));
	}

	/** 钱庄交易详情 */
	public void coinSaleGet(String id) {
		// Sends no token; the reply is parsed as an unpaged Qianzhuang list.
		execute(BaseHttpInformation.COIN_SALE_GET, params("id", id));
	}

	/** 钱庄购买 */
	public void coinBuy(String token, String id) {
		execute(BaseHttpInformation.COIN_BUY, params("token", token, "id", id));
	}

	/** 钱庄确认交易 */
	public void coinConfirm(String token, String id, String keytype) {
		execute(BaseHttpInformation.COIN_CONFIRM, params("token", token, "id", id,
				"keytype", keytype));
	}

	/** 论坛帖子列表 */
	public void forumList(String keyid, String page) {
		// Sends no token; the reply is parsed as a paged Forum list.
		execute(BaseHttpInformation.FORUM_LIST, params("keyid", keyid, "page", page));
	}

	/** 论坛帖子详情 */
	public void forumGet(String id) {
		// Parsed as an unpaged Forum list.
		execute(BaseHttpInformation.FORUM_GET, params("id", id));
	}

	/** 评论列表 */
	public void replyList(String keytype, String keyid, String page) {
		// Parsed as a paged Reply list.
		execute(BaseHttpInformation.REPLY_LIST, params("keytype", keytype, "keyid", keyid,
				"page", page));
	}

	/** 添加评论（parentid为被回复的评论，0为直接评论） */
	public void replyAdd(String token, String keytype, String keyid, String content,
			String parentid) {
		// Base result only.
		execute(BaseHttpInformation.REPLY_ADD, params("token", token, "keytype", keytype,
				"keyid", keyid, "content", content, "parentid", parentid));
	}

	/** 名片列表 */
	public void cardList(String token, String keyid, String page) {
		// Parsed as a paged Card list.
		execute(BaseHttpInformation.CARD_LIST, params("token", token, "keyid", keyid,
				"page", page));
	}

	/** 名片详情（keytype 1自己的名片 2他人名片） */
	public void cardGet(String token, String keytype, String id) {
		// Parsed as an unpaged Card list.
		execute(BaseHttpInformation.CARD_GET, params("token", token, "keytype", keytype, "id", id));
	}

	/** 添加名片 */
	public void cardAdd(String token, String id) {
		execute(BaseHttpInformation.CARD_ADD, params("token", token, "id", id));
	}

	/** 财富历史记录列表 */
	public void wealthList(String token, String keytype, String page) {
		// Parsed as a paged Wealth list.
		execute(BaseHttpInformation.WEALTH_LIST, params("token", token, "keytype", keytype,
				"page", page));
	}

	/** 小偷界面信息获取 */
	public void thiefGet(String token) {
		// Parsed as a Thief list.
		execute(BaseHttpInformation.THIEF_GET, params("token", token));
	}

	/** 小偷设置 */
	public void thiefSet(String token, String thief_shake, String thief_ring,
			String thief_contact1, String thief_contact2, String thief_contact3) {
		// Three contact slots; base result only.
		execute(BaseHttpInformation.THIEF_SET, params("token", token, "thief_shake", thief_shake,
				"thief_ring", thief_ring, "thief_contact1", thief_contact1,
				"thief_contact2", thief_contact2, "thief_contact3", thief_contact3));
	}

	/** 发送震动 */
	public void toShake(String token, String duration, String distance, String lng, String lat) {
		execute(BaseHttpInformation.TO_SHAKE, params("token", token, "duration", duration,
				"distance", distance, "lng", lng, "lat", lat));
	}

	/**
	 * Every request except fileUpload passes through here, with null for files.
	 */
	private void execute(BaseHttpInformation information, HashMap<String, String> params) {
		executeTask(new NetTask(information, params, null));
	}

	/** 参数名与值交替排列 */
	private static HashMap<String, String> params(String... namesAndValues) {
		// Pairs the arguments as name then value: params("token", "t", "id", "5") gives {token=t,
		// id=5}. An odd count throws ArrayIndexOutOfBoundsException at i + 1. A repeated name
		// keeps its last value, null values are stored as null, and no arguments give an empty
		// map, as in init.
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < namesAndValues.length; i += 2)
			params.put(namesAndValues[i], namesAndValues[i + 1]);
		return params;
	}

	/** 按接口解析服务器返回的数据 */
	private static class NetTask extends HemaNetTask {

		/**
		 * The constructor accepts only BaseHttpInformation, which is what makes the cast in parse
		 * hold.
		 */
		NetTask(BaseHttpInformation information, Map<String, String> params,
				Map<String, String> files) {
			super(information, params, files);
		}

		@Override
		public Object parse(JSONObject json) throws DataParseException {
			// Each case returns a result whose anonymous parse turns one JSON object into one
			// model. Cases stacked together share a model, for example CLIENT_LOGIN and CLIENT_GET
			// both yield User.
			switch ((BaseHttpInformation) getHttpInformation()) {
			case INIT:
				return new HemaArrayResult<SysInitInfo>(json) {
					@Override
					public SysInitInfo parse(JSONObject jsonObject) throws DataParseException {
						return new SysInitInfo(jsonObject);
					}
				};
			case CLIENT_LOGIN:
			case CLIENT_GET:
				return new HemaArrayResult<User>(json) {
					@Override
					public User parse(JSONObject jsonObject) throws DataParseException {
						return new User(jsonObject);
					}
				};
			case ADDRESS_LIST:
				return new HemaArrayResult<Address>(json) {
					@Override
					public Address parse(JSONObject jsonObject) throws DataParseException {
						return new Address(jsonObject);
					}
				};
			case BANNER_LIST:
				return new HemaArrayResult<Image>(json) {
					@Override
					public Image parse(JSONObject jsonObject) throws DataParseException {
						return new Image(jsonObject);
					}
				};
			case IMG_LIST:
				// Interfaces whose method sends a page use HemaPageArrayResult here, while
				// single-record lookups use HemaArrayResult.
				return new HemaPageArrayResult<Image>(json) {
					@Override
					public Image parse(JSONObject jsonObject) throws DataParseException {
						return new Image(jsonObject);
					}
				};
			case CARD_GET:
				return new HemaArrayResult<Card>(json) {
					@Override
					public Card parse(JSONObject jsonObject) throws DataParseException {
						return new Card(jsonObject);
					}
				};
			case CARD_LIST:
				return new HemaPageArrayResult<Card>(json) {
					@Override
					public Card parse(JSONObject jsonObject) throws DataParseException {
						return new Card(jsonObject);
					}
				};
			case CHUJIA_SALE:
			case ORDER_GET:
				return new HemaArrayResult<Order>(json) {
					@Override
					public Order parse(JSONObject jsonObject) throws DataParseException {
						return new Order(jsonObject);
					}
				};
			case MY_ACCOUNT_LIST:
			case ORDER_LIST:
				return new HemaPageArrayResult<Order>(json) {
					@Override
					public Order parse(JSONObject jsonObject) throws DataParseException {
						return new Order(jsonObject);
					}
				};
			case COIN_SALE_GET:
				return new HemaArrayResult<Qianzhuang>(json) {
					@Override
					public Qianzhuang parse(JSONObject jsonObject) throws DataParseException {
						return new Qianzhuang(jsonObject);
					}
				};
			case COIN_SALE_LIST:
				return new HemaPageArrayResult<Qianzhuang>(json) {
					@Override
					public Qianzhuang parse(JSONObject jsonObject) throws DataParseException {
						return new Qianzhuang(jsonObject);
					}
				};
			case FORUM_GET:
				return new HemaArrayResult<Forum>(json) {
					@Override
					public Forum parse(JSONObject jsonObject) throws DataParseException {
						return new Forum(jsonObject);
					}
				};
			case FORUM_LIST:
				return new HemaPageArrayResult<Forum>(json) {
					@Override
					public Forum parse(JSONObject jsonObject) throws DataParseException {
						return new Forum(jsonObject);
					}
				};
			case FUWU_NUM:
				return new HemaArrayResult<FuWuNum>(json) {
					@Override
					public FuWuNum parse(JSONObject jsonObject) throws DataParseException {
						return new FuWuNum(jsonObject);
					}
				};
			case GOODS_ADD:
				return new HemaArrayResult<Blog>(json) {
					@Override
					public Blog parse(JSONObject jsonObject) throws DataParseException {
						return new Blog(jsonObject);
					}
				};
			case GOODS_GET:
				return new HemaArrayResult<GoodsInfor>(json) {
					@Override
					public GoodsInfor parse(JSONObject jsonObject) throws DataParseException {
						return new GoodsInfor(jsonObject);
					}
				};
			case GOODS_LIST:
				return new HemaPageArrayResult<GoodsInfor>(json) {
					@Override
					public GoodsInfor parse(JSONObject jsonObject) throws DataParseException {
						return new GoodsInfor(jsonObject);
					}
				};
			case GUANGGAO_SET_GET:
			case SHANGCHANG_SET_GET:
				return new HemaArrayResult<SetInfor>(json) {
					@Override
					public SetInfor parse(JSONObject jsonObject) throws DataParseException {
						return new SetInfor(jsonObject);
					}
				};
			case NOTICE_LIST:
				return new HemaPageArrayResult<Notice>(json) {
					@Override
					public Notice parse(JSONObject jsonObject) throws DataParseException {
						return new Notice(jsonObject);
					}
				};
			case QUANZI_GET:
				return new HemaArrayResult<Quanzi>(json) {
					@Override
					public Quanzi parse(JSONObject jsonObject) throws DataParseException {
						return new Quanzi(jsonObject);
					}
				};
			case QUANZI_LIST:
				return new HemaPageArrayResult<Quanzi>(json) {
					@Override
					public Quanzi parse(JSONObject jsonObject) throws DataParseException {
						return new Quanzi(jsonObject);
					}
				};
			case REPLY_LIST:
				return new HemaPageArrayResult<Reply>(json) {
					@Override
					public Reply parse(JSONObject jsonObject) throws DataParseException {
						return new Reply(jsonObject);
					}
				};
			case THIEF_GET:
				return new HemaArrayResult<Thief>(json) {
					@Override
					public Thief parse(JSONObject jsonObject) throws DataParseException {
						return new Thief(jsonObject);
					}
				};
			case WEALTH_LIST:
				return new HemaPageArrayResult<Wealth>(json) {
					@Override
					public Wealth parse(JSONObject jsonObject) throws DataParseException {
						return new Wealth(jsonObject);
					}
				};
			case HELP_LIST:
				return new HemaArrayResult<Help>(json) {
					@Override
					public Help parse(JSONObject jsonObject) throws DataParseException {
						return new Help(jsonObject);
					}
				};
			case JUBAO_LIST:
				return new HemaArrayResult<Reason>(json) {
					@Override
					public Reason parse(JSONObject jsonObject) throws DataParseException {
						return new Reason(jsonObject);
					}
				};
			case CHUJIA_LIST:
				return new HemaPageArrayResult<ChuJia>(json) {
					@Override
					public ChuJia parse(JSONObject jsonObject) throws DataParseException {
						return new ChuJia(jsonObject);
					}
				};
			case ZHANGHAO_GET:
				return new HemaArrayResult<User>(json) {
					@Override
					public User parse(JSONObject jsonObject) throws DataParseException {
						return new User(jsonObject);
					}
				};
			case QUANZI_MEMBER_LIST:
				return new HemaPageArrayResult<User>(json) {
					@Override
					public User parse(JSONObject jsonObject) throws DataParseException {
						return new User(jsonObject);
					}
				};
			// Each item here is the "alipaysign" string rather than a model. A missing key raises
			// JSONException, which is rethrown as DataParseException.
			case ALIPAY:
				return new HemaArrayResult<String>(json) {
					@Override
					public String parse(JSONObject jsonObject) throws DataParseException {
						try {
							return jsonObject.getString("alipaysign");
						} catch (JSONException e) {
							throw new DataParseException(e);
						}
					}
				};
			// Every interface without a case, such as passwordSave, loveAdd or orderAdd, gets only
			// the base result. A new interface that returns data needs its own case here.
			default:
				return new HemaBaseResult(json);
			}
		}
	}

	/** 帮助列表 */
	public void helpList() {
		// Parsed as an unpaged Help list.
		execute(BaseHttpInformation.HELP_LIST, params());
	}

	/** 举报原因列表 */
	public void jubaoList() {
		// Parsed as an unpaged Reason list.
		execute(BaseHttpInformation.JUBAO_LIST, params());
	}

	/** 举报商品 */
	public void goodsJvbao(String token, String blog_id, String reason_id) {
		execute(BaseHttpInformation.GOODS_JVBAO, params("token", token, "blog_id", blog_id,
				"reason_id", reason_id));
	}

	/** 出价记录 */
	public void chujiaList(String token, String blog_id, String page) {
		// Parsed as a paged ChuJia list.
		execute(BaseHttpInformation.CHUJIA_LIST, params("token", token, "blog_id", blog_id,
				"page", page));
	}

	/** 获取关联帐号 */
	public void zhanghaoGet(String token) {
		// Parsed with User, the same as login.
		execute(BaseHttpInformation.ZHANGHAO_GET, params("token", token));
	}

	/** 账号关联 */
	public void zhanghaoLink(String token, String username) {
		execute(BaseHttpInformation.ZHANGHAO_LINK, params("token", token, "username", username));
	}

	/** 圈子设置（check：1我的圈子里发布的商品需我审核，0无需审核） */
	public void quanziSet(String token, String check) {
		execute(BaseHttpInformation.QUANZI_SET, params("token", token, "check", check));
	}

	/** 圈子成员列表 */
	public void quanziMemberList(String token, String id, String page) {
		// Parsed as a paged User list.
		execute(BaseHttpInformation.QUANZI_MEMBER_LIST, params("token", token, "id", id,
				"page", page));
	}

	/** 获取支付宝交易签名串（充值） */
	public void alipay(String token, String total_fee) {
		// The reply yields the "alipaysign" string from the ALIPAY case; total_fee is sent as
		// passed.
		execute(BaseHttpInformation.ALIPAY, params("token", token, "total_fee", total_fee));
	}

	/** 名片编辑（id为空时新建） */
	public void cardSave(String token, String id, String name, String mobile, String email,
			String company, String post, String product, String keyword1, String keyword2,
			String keyword3, String publicd) {
		// publicd is sent under the key "public", which is a reserved word in Java and cannot
		// serve as a parameter name.
		execute(BaseHttpInformation.CARD_SAVE, params("token", token, "id", id, "name", name,
				"mobile", mobile, "email", email, "company", company, "post", post,
				"product", product, "keyword1", keyword1, "keyword2", keyword2,
				"keyword3", keyword3, "public", publicd));
	}
}
