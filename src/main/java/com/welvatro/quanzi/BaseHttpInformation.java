/*
 * Lists the backend requests the app can make as enum constants. Each carries a numeric id, a
 * path, a Chinese description and a root flag, and getUrlPath turns it into a full request URL.
 * SYS_ROOT, the only constant flagged as a root path, is returned unchanged. INIT is joined to a
 * base taken from the quanzi.sys_root system property or, when that is unset, from SYS_ROOT's own
 * path. All other constants are joined to bases read from the SysInitInfo held by
 * QuanziApplication, so that info must be stored there before any of them builds a URL.
 */
package com.welvatro.quanzi;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.quanzi.model.SysInitInfo;

public enum BaseHttpInformation implements HemaHttpInfomation {
	/**
	 * The login constants use negative ids, and getId returns them unchanged.
	 */
	CLIENT_LOGIN(-1, "client_login", "登录", false),// 用户登录
	THIRD_SAVE(-2, "third_save", "第三方登录", false),// 第三方登录
	THIRD_LOGIN_VERIFY(22, "third_login_verify", "第三方登录检查", false),// 第三方登录检查

	/**
	 * The only constant with isRootPath true, so getUrlPath returns this value as is; it is also
	 * the fallback base for INIT.
	 */
	SYS_ROOT(0, "http://203.0.113.10/", "后台服务接口根路径", true),// 后台服务接口根路径
	/**
	 * INIT alone builds its URL from the system property or SYS_ROOT rather than from SysInitInfo.
	 */
	INIT(1, "index.php/webservice/index/init", "系统初始化", false),// 系统初始化
	CLIENT_VERIFY(2, "client_verify", "验证用户名是否合法", false),// 验证用户名是否合法
	CODE_GET(3, "code_get", "申请随机验证码", false),// 申请随机验证码
	CODE_VERIFY(4, "code_verify", "验证随机码", false),// 验证随机码
	INVITE_CODE_VERIFY(4, "invite_code_verify", "验证邀请码接口 ", false),// 验证邀请码接口
	CLIENT_ADD(5, "client_add", "用户注册", false),// 用户注册
	FILE_UPLOAD(6, "file_upload", "上传文件（图片，音频，视频）", false),// 上传文件（图片，音频，视频）
	PASSWORD_RESET(7, "password_reset", "重设密码", false),// 重设密码
	CLIENT_LOGINOUT(8, "client_loginout", "退出登录", false),// 退出登录
	/**
	 * 帖子模块
	 */
	BLOG_ADD(9, "blog_add", "添加帖子", false),// 添加帖子
	BLOG_LIST(10, "blog_list", "获取帖子列表", false),// 获取帖子列表
	BLOG_SAVEOPERATE(11, "blog_saveoperate", "保存帖子操作", false),// 保存帖子操作
	BLOG_GET(12, "blog_get", "获取帖子详情信息", false),// 获取帖子详情信息
	/**
	 * 用户模块
	 */
	CLIENT_GET(13, "client_get", "获取用户个人资料", false),// 获取用户个人资料
	CLIENT_SAVE(14, "client_save", "保存用户资料", false),// 保存用户资料
	PASSWORD_SAVE(15, "password_save", "修改并保存密码", false),// 修改并保存密码
	/**
	 * 通知模块
	 */
	NOTICE_LIST(16, "notice_list", "获取用户通知列表", false),// 获取用户通知列表
	NOTICE_SAVEOPERATE(17, "notice_saveoperate", "保存用户通知操作", false),// 保存用户通知操作
	DEVICE_SAVE(18, "device_save", "硬件注册保存", false),// 硬件注册保存
	/***
	 * 好友模块
	 */
	CLIENT_LIST(19, "client_list", "获取成员列表", false),// 获取成员列表
	FRIEND_REMOVE(20, "friend_remove", "好友删除", false),
	FRIEND_ADD(21, "friend_add", "好友添加", false),
	/**
	 * 相册模块
	 */
	IMG_LIST(22, "img_list", "获取相册列表信息", false),// 获取相册列表信息
	REPLY_LIST(23, "reply_list", "获取相册列表信息", false),// 获取相册列表信息
	REPLY_ADD(24, "reply_add", "添加评论", false),// 添加评论
	/***
	 * 购物车及订单相关
	 */
	CART_BUY(25, "cart_buy", "放入购物车", false),// 放入购物车
	CART_LIST(26, "cart_list", "购物车列表", false),// 购物车列表
	CART_OPERATE(27, "cart_operate", "购物车操作", false),// 购物车操作
	/**
	 * ALIPAY, UNIONPAY and WEIXINPAY are the three constants joined to the plugins base of
	 * SysInitInfo instead of the web service base.
	 */
	ALIPAY(28, "OnlinePay/Alipay/alipaysign_get.php", "获取支付宝交易签名串", false),//支付宝
	UNIONPAY(29, "OnlinePay/Unionpay/unionpay_get.php", "获取银联交易签名串", false),// 银联支付
	CLIENT_ACCOUNTPAY(30, "client_accountpay", "用户账户余额付款", false),//客户余额支付
	/*
	 * 系统公共
	 */
	ADVICE_ADD(31, "advice_add", "意见反馈", false),// 意见反馈
	MSG_ADD(32, "msg_add", "发送聊天消息", false),// 发送聊天消息
	MSG_LIST(33, "msg_list", "获取聊天纪录", false),// 获取聊天纪录
	APPS_LIST(34, "apps_list", "获取推荐应用列表", false),// 获取推荐应用列表
	MOBILE_LIST(35, "mobile_list", "邀请通讯录号码安装软件", false),// 邀请通讯录号码安装软件
	CHATPUSH_ADD(36, "chatpush_add", "真聊天消息推送", false),
	WEIXINPAY(37, "OnlinePay/Weixinpay/weixinpay_get.php", "获取微信预支付交易会话标识", false),
	SHANGCHANG_SET(38, "blog_set", "设置接口", false),
	SHANGCHANG_SET_GET(39, "blog_set_get", "设置信息获取接口", false),// 设置信息获取
	GOODS_ADD(40, "blog_save", "商品添加、修改接口", false),// 商品添加
	/**
	 * GOODS_LIST and GOODS_GET share their paths with BLOG_LIST and BLOG_GET, so each pair
	 * resolves to the same URL.
	 */
	GOODS_LIST(41, "blog_list", "获取商品列表", false),// 获取商品列表
	GOODS_GET(42, "blog_get", "获取商品详情", false),// 获取商品详情
	GOODS_REMOVE(43, "remove", "商品删除", false),// 商品删除
	LOVE_ADD(44, "love_add", "商品收藏", false),// 商品收藏
	LOVE_REMOVE(45, "love_remove", "取消收藏", false),// 取消收藏
	JUBAO_LIST(46, "reason_list", "举报原因列表", false),// 举报原因列表
	GOODS_JVBAO(47, "report", "举报商品", false),// 商品举报

	ORDER_ADD(48, "account_add", "提交订单", false),// 提交订单
	ORDER_LIST(49, "account_list", "订单列表", false),// 订单列表
	ORDER_GET(50, "account_get", "订单详情", false),// 订单详情
	ORDER_OK(51, "account_confirm", "确认订单", false),// 确认订单
	CHUJIA_ADD(52, "bid", "喊价。。", false),// 喊价
	CHUJIA_LIST(53, "bid_list", "出价记录", false),// 出价记录
	CHUJIA_SALE(54, "blog_sale", "竞价商品卖出接口", false),
	FUWU_NUM(55, "blog_count", "服务模块商品数量接口", false),
	GUANGGAO_SET(56, "ad_set", "广告设置", false),// 广告设置
	TUIGUANG_SET(57, "spread_set", "推广设置", false),// 推广设置
	ZHANGHAO_LINK(57, "correlate_set", "账号关联", false),// 账号关联
	ZHANGHAO_GET(58, "correlate_user_list", "获取关联帐号接口", false),// 获取关联帐号接口
	ZHANGHAO_REMOVE(59, "correlate_remove", "解除关联", false),// 解除关联
	QUANZI_ADD(60, "circle_add", "创建圈子", false),// 创建圈子
	QUANZI_SET(61, "circle_set", "圈子设置", false),// 圈子设置
	GUANGGAO_SET_GET(62, "ad_get", "广告设置信息获取", false),// 广告设置信息获取
	QUANZI_LIST(63, "circle_list", "圈子列表", false),// 圈子列表
	QUANZI_GET(64, "circle_get", "圈子资料接口", false),// 圈子资料接口
	QUANZI_MEMBER_LIST(65, "circle_member_list", "圈子成员列表信息", false),// 圈子成员列表信息
	QUANZI_OPERATE(66, "circle_operate", "圈子操作接口", false),// 圈子操作接口

	ADDRESS_LIST(67, "address_list", "地址列表接口", false),// 地址列表接口
	ADDRESS_SAVE(68, "address_save", "地址保存接口", false),// 地址保存接口

	COIN_SALE(69, "coin_sale", "钱庄出售接口", false),// 钱庄出售接口
	COIN_SALE_LIST(70, "coin_sale_list", "钱庄交易列表接口", false),// 钱庄交易列表接口
	COIN_SALE_GET(71, "coin_sale_get", "钱庄交易详情接口", false),// 钱庄交易详情接口
	COIN_BUY(72, "coin_buy", "钱庄购买接口", false),// 钱庄购买接口
	COIN_CONFIRM(73, "coin_confirm", "钱庄确认交易接口", false),// 钱庄确认交易接口
	FORUM_ADD(74, "forum_add", "论坛发帖", false),// 论坛发帖
	FORUM_LIST(75, "forum_list", "论坛帖子列表", false),// 论坛帖子列表
	FORUM_GET(76, "forum_get", "论坛帖子详情", false),// 论坛帖子详情
	HELP_LIST(77, "help_list", "帮助列表", false),// 帮助列表
	HELP_GET(78, "help_get", "帮助详情", false),// 帮助详情
	CARD_SAVE(79, "card_save", "名片编辑", false),// 名片编辑
	CARD_LIST(80, "card_list", "名片列表", false),// 名片列表
	CARD_GET(81, "card_get", "名片详情", false),// 名片详情
	CARD_ADD(82, "card_add", "扫描添加名片", false),// 扫描添加名片
	CLIENT_SET(83, "client_set", "用户设置", false),// 用户设置
	KEYWORD_SET(84, "keyword_set", "关键字设置", false),// 关键字设置
	WEALTH_LIST(85, "wealth_list", "财富历史记录列表", false),// 财富历史记录列表
	MY_ACCOUNT_LIST(86, "my_account_list", "我的订单列表接口", false),// 我的订单列表接口
	CHECK_BLOG(86, "check_blog", "审核商品", false),// 审核商品
	ACCOUNT_REMIND(86, "account_remind", "订单提醒", false),
	THIEF_GET(86, "thief_get", "小偷界面信息获取", false),// 小偷界面信息获取
	TO_SHAKE(86, "to_shake", "发送震动", false),// 发送震动
	THIEF_SET(86, "thief_set", "小偷设置", false),// 小偷设置
	POSITION_PUSH(86, "position_push", "小偷发送当前地址", false),// 小偷发送当前地址
	BANNER_LIST(86, "banner_list", " 首页广告图", false),// 首页广告图
	USER_SHIELD(86, "user_shield", "屏蔽他", false),// 屏蔽他
	CHECK_SET(86, "set_check", "检查是否已设置（添加商品）", false),// 检查是否已设置（添加商品）
	POSITION_SAVE(86, "position_save", "保存坐标", false),// 保存坐标
	GOLD_PAY(86, "gold_pay", "金币支付", false);// 金币支付
	/**
	 * All four fields are set once in the constructor, never changed afterwards, and exposed
	 * through the HemaHttpInfomation getters.
	 */
	private int id;
	private String urlPath;
	private String description;
	private boolean isRootPath;

	private BaseHttpInformation(int id, String urlPath, String description,
			boolean isRootPath) {
		this.id = id;
		this.urlPath = urlPath;
		this.description = description;
		this.isRootPath = isRootPath;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getUrlPath() {
		// Root entries skip every prefix and are returned as given.
		if (isRootPath)
			return urlPath;
		// Example: for INIT with no quanzi.sys_root property set, ret is SYS_ROOT's path followed
		// by index.php/webservice/index/init.
		String ret = System.getProperty("quanzi.sys_root", SYS_ROOT.urlPath) + urlPath;
		// For every constant except INIT, the value just computed is replaced, so the system
		// property only affects INIT. Example: BLOG_LIST becomes the web service base from
		// SysInitInfo followed by blog_list.
		if (!equals(INIT)) {
			QuanziApplication application = QuanziApplication.getInstance();
			SysInitInfo info = application.getSysInitInfo();
			ret = info.getSys_web_service() + urlPath;
			// Payment scripts take the plugins base instead; for example, ALIPAY becomes the
			// plugins base followed by OnlinePay/Alipay/alipaysign_get.php.
			if (this.equals(ALIPAY)){
				ret = info.getSys_plugins() + urlPath;
			}
			if (this.equals(UNIONPAY)){
				ret = info.getSys_plugins() + urlPath;
			}
			if (this.equals(WEIXINPAY)){
				ret = info.getSys_plugins() + urlPath;
			}
		}
		return ret;
	}

	/**
	 * Returns the Chinese label given to the constructor; getUrlPath does not use it.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Returned straight from the constructor argument, so it is true only for SYS_ROOT.
	 */
	@Override
	public boolean isRootPath() {
		return isRootPath;
	}

}
