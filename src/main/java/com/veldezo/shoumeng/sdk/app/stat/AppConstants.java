/*
 * Holds the shared literal values the statistics code relies on: event type labels, view and level
 * codes, preference keys under which state survives restarts, and the endpoints each upload posts
 * to. StatManager reads and writes these preference keys, so changing a key string leaves data
 * stored under the old one unread.
 */
package com.veldezo.shoumeng.sdk.app.stat;

public class AppConstants {

	/** crash */
	public static final String CRASH_TYPE = "crash";
	/** 用户行为 */
	public static final String USER_ACTION_TYPE = "用户行为";
	/** 万精游引导安装 */
	public static final String GUIDE_INSTALL_TYPE = "万精游引导安装";

	/**
	 * uploadGuideInstall checks for this value and, when it is passed, keeps the view id
	 * remembered from earlier.
	 */
	public static final int INVALID_VIEW_ID = -1;
	/**
	 * Only a click with a valid id updates the remembered view id; show events (type 2) send
	 * whatever id the last click left.
	 */
	public static final int VIEW_TYPE_CLICK = 1;
	public static final int VIEW_TYPE_SHOW = 2;

	public static final int INVALID_ID = -1;
	public static final int LEVEL_11 = 11;
	public static final int LEVEL_10 = 10;
	public static final int LEVEL_9 = 9;
	public static final int LEVEL_8 = 8;
	public static final int LEVEL_7 = 7;
	public static final int LEVEL_6 = 6;
	public static final int LEVEL_5 = 5;


	/**
	 * Sent as the key of an online-time report: START_KEY right after login, RUN_KEY on each timer
	 * report.
	 */
	public static final String START_KEY = "start";
	public static final String RUN_KEY = "run";
	/**
	 * Holds the device code returned by the start endpoint; while it is empty the device counts as
	 * starting for the first time and startApp posts again.
	 */
	public static final String START_DEVICE_ID_KEY = "start_device_id";
	/**
	 * Joined with the login account to form a per-account counter key, e.g. account abc gives
	 * online_time_abc.
	 */
	public static final String ONLINE_TIME_PREFIX = "online_time_";
	/**
	 * A stored value of "0" or empty means no crash is waiting; any other value is the key of a
	 * crash saved while offline.
	 */
	public static final String CRASH_FLAG_KEY = "crash_flag_key";
	public static final String CRASH_FLAG_CONTENT_KEY = "crash_flag_content";
	public static final String CRASH_FLAG_NETWORK_TYPE_KEY = "crash_flag_networktype";
	public static final String CRASH_FLAG_LOGIN_ACCOUNT_KEY = "crash_flag_loginaccount";
	public static final String CRASH_FLAG_TIME_KEY = "crash_flag_time";
	public static String CRASH_VIP_CODE_KEY = "crash_vip_code";
	public static final String CRASH_ACQ_MEM_KEY = "crash_acqmem";
	public static final String CRASH_IF_FIRST_KEY = "crash_if_first";

	/**   退出登录是否自动登录     */
	public static final String LOGOUT_AUTO_LOGIN_KEY = "logout_autologin";
	/**   保存上次登录时间   */
	public static final String SAVE_OLD_LOGIN_TIME_KEY = "save_old_login_time";
	/**语录返回里面的url */
	public static final String REMARK_MSG_RESULT_URL_KEY ="RemarkMsgResult_url";
	/**语录返回里面的text */
	public static final String REMARK_MSG_RESULT_TEXT_KEY ="RemarkMsgResult_text";
	/**语录返回里面的rtop */
	public static final String REMARK_MSG_RESULT_RTOP_KEY ="RemarkMsgResult_rtop";
	/**语录返回里面的rbom */
	public static final String REMARK_MSG_RESULT_RBOM_KEY ="RemarkMsgResult_rbom";
	/**WiseMedia提交是否成功 */
	public static final String IF_SUBMIT_WISE_MEDIA_KEY ="if_submit_WiseMedia";


	// 启动接口
	public static final String START_APP_URL = "https://passport.gamestat.example/api/start_app";
	// 用户行为接口
	public static final String STAT_EVENT_URL = "https://passport.gamestat.example/stat/event";
	// 万精游引导安装接口
	public static final String GUIDE_INSTALL_URL ="https://w.gamestat.example/api/guide/install";
	// 在线时长接口
	public static final String STAT_ONLINE_URL = "https://passport.gamestat.example/stat/online";
	// 崩溃接口
	public static final String STAT_CRASH_URL = "https://passport.gamestat.example/stat/crash";
}
