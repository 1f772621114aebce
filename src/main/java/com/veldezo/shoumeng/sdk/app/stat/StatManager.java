/*
 * Collects and posts app statistics through one shared instance: a one-time start report, crash
 * reports, user-action and guide-install events, and per-account online time. Each upload builds a
 * parameter map from DeviceInfo, preference values and the login account, encodes it with
 * ParamsEncoder and posts it through HttpRequest, whose callback updates preferences. The device
 * code from the start endpoint is stored in preferences and sent with later uploads, and pending
 * crashes and online time also live there so they survive restarts. getInstance must run before
 * requireInstance, and timer ticks before onLogin accrue under the bare online_time_ prefix key.
 */
package com.veldezo.shoumeng.sdk.app.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.veldezo.shoumeng.sdk.app.result.CrashResult;
import com.veldezo.shoumeng.sdk.app.result.GuideInstallResult;
import com.veldezo.shoumeng.sdk.app.result.OnlineTimeResult;
import com.veldezo.shoumeng.sdk.app.result.StartAppResult;
import com.veldezo.shoumeng.sdk.app.result.UserActionResult;
import com.veldezo.shoumeng.sdk.app.result.parser.CrashParser;
import com.veldezo.shoumeng.sdk.app.result.parser.GuideInstallParser;
import com.veldezo.shoumeng.sdk.app.result.parser.OnlineTimeParser;
import com.veldezo.shoumeng.sdk.app.result.parser.StartAppParser;
import com.veldezo.shoumeng.sdk.app.result.parser.UserActionParser;
import com.veldezo.shoumeng.sdk.game.DebugLog;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.util.ChannelStore;
import com.veldezo.shoumeng.sdk.util.DeviceInfo;
import com.veldezo.shoumeng.sdk.util.DeviceInfoProvider;
import com.veldezo.shoumeng.sdk.util.ParamsEncoder;
import com.veldezo.shoumeng.sdk.util.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import mobi.shoumeng.sdk.ShouMengSDK;
import mobi.shoumeng.sdk.app.AppInfo;
import mobi.shoumeng.sdk.util.MetaDataUtil;

public class StatManager {
	/**
	 * Only gates logDebug; logRemote ignores it.
	 */
	public static boolean DEBUG = true;
	public static final String TAG = "NetMethod:";

	/** 单例 */
	private static StatManager instance;

	/** 设备信息 */
	private DeviceInfo deviceInfo;
	/** 上下文 */
	private Context context;
	/** 当前登录账号 */
	private String loginAccount;
	/** 在线时长定时器 */
	private OnlineTimer onlineTimer;
	/** 在线时长key */
	private String onlineTimeKey = AppConstants.ONLINE_TIME_PREFIX;
	/** 在线时长 */
	private long onlineTime = 0;
	/** 点击的viewID */
	private int viewId;

	/** true表示上传的是上次保存在本地的崩溃信息 */
	private boolean fromCrashFlag = false;
	/**
	 * Crash details read back by checkLastCrash; uploadCrashInfo sends these instead of current
	 * values while fromCrashFlag is true.
	 */
	private String lastCrashLoginAccount = "";
	private String lastCrashNetworkType = "";
	private String lastCrashTime = "";

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private StatManager(Context context) {
		// This context backs every preference read and write and every request the instance makes.
		this.context = context;
	}

	/**
	 * 得到单例
	 * 
	 * @param context
	 */
	public synchronized static StatManager getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (instance == null) {
			instance = new StatManager(context);
		}
		return instance;
	}

	/**
	 * Throws until getInstance has created the instance.
	 */
	public static StatManager requireInstance() {
		// Throws IllegalArgumentException instead of creating an instance, since no context is
		// available here.
		if (instance == null) {
			throw new IllegalArgumentException(
					"You should use getInstance(Context context) to initialize NetMethod.");
		}
		return instance;
	}

	/**
	 * 初始化用户行为上传模块
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// 上传启动用户信息
		startApp(context);
	}

	/**
	 * 获取设备登录的账号
	 * 
	 * @return
	 */
	public String getLoginAccount() {
		return loginAccount;
	}

	/**
	 * 设置设备登录的账号
	 * 
	 * @param loginAccount
	 */
	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	/**
	 * 获取点击view_id
	 * 
	 * @return
	 */
	public int getViewId() {
		return viewId;
	}

	/**
	 * 设置点击view_id
	 * 
	 * @param wjyViewId
	 */
	public void setViewId(int wjyViewId) {
		this.viewId = wjyViewId;
	}

	public static void logRemote(String content) {
		DebugLog.log(content);
	}

	public static void logDebug(String content) {
		if (DEBUG) {
			// Prefixing with an empty string turns a null content into the text null instead of
			// passing null to Log.
			Log.v("sdk_debug", "" + content);
		}
	}

	/**
	 * 判断这部设备是否第一次启动游戏
	 * 
	 * @param context
	 * @return
	 */
	private boolean isFirstStart(Context context) {
		// Any non-empty stored device code, whether written by startApp or by a later event reply,
		// marks the device as already started.
		boolean isFirst = false;
		String deviceId = PreferenceStore.getInstance(context).getString(
				AppConstants.START_DEVICE_ID_KEY, "");
		if (TextUtils.isEmpty(deviceId))
			isFirst = true;

		return isFirst;
	}

	/**
	 * 上传启动信息
	 * 
	 * @param context
	 */
	private void startApp(final Context context) {
		Log.v("sdk_debug", "startApp");
		// Because a stored device code stops this method, the start report repeats on each init
		// until one success; a failed post stores nothing, so the next init retries.
		if (!isFirstStart(context))
			return;

		// Device info is built once and cached here; the crash path rebuilds it on every call
		// instead.
		if (deviceInfo == null) {
			deviceInfo = DeviceInfoProvider.get(context);
			// Game id comes from manifest meta-data SHOUMENG_GAME_ID, with 1 passed as the
			// default.
			deviceInfo.setGameId(MetaDataUtil.getInt(context, "SHOUMENG_GAME_ID", 1));

			int pId = resolvePacketId(context, "");
			deviceInfo.setPackageId(pId);
		}

		HttpRequest<StartAppResult> request = new HttpRequest<StartAppResult>(context, null,
				new StartAppParser(),
				new ResponseCallback<StartAppResult>() {
					@Override
					public void onSuccess(StartAppResult result) {
						if (result != null) {
							// The reply's data is the device code; storing it both marks later
							// starts as non-first and feeds the device_code parameter of every
							// other upload.
							PreferenceStore.getInstance(context).putString(
									AppConstants.START_DEVICE_ID_KEY,
									result.getData());
							logRemote("启动接口成功");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						logRemote("启动接口失败");
					}
				});

		// Numeric fields are joined with an empty string so they go out as text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("imsi", deviceInfo.getImsi());
		params.put("imei", deviceInfo.getImei());
		params.put("mac", deviceInfo.getMac());
		params.put("game_id", "" + deviceInfo.getGameId());
		params.put("package_id", "" + deviceInfo.getPackageId());
		params.put("platform", "" + deviceInfo.getPlatform());
		params.put("model", "" + deviceInfo.getModel());
		params.put("os_version", "" + deviceInfo.getOsVersion());
		params.put("net_work_type", "" + deviceInfo.getNetworkType());
		params.put("screen_width", "" + deviceInfo.getScreenWidth());
		params.put("screen_height", "" + deviceInfo.getScreenHeight());

		String postURL = AppConstants.START_APP_URL;
		String postContent = ParamsEncoder.encode(params);
		logRemote("启动接口 url = " + postURL);
		logRemote("启动接口数据：" + postContent);
		request.execute(postURL, postContent);
	}

	/**
	 * 判断上次是否有崩溃联网后上传
	 */
	public void checkLastCrash() {
		// The "0" default makes a missing flag look the same as one cleared by a successful
		// upload.
		String key = PreferenceStore.getInstance(context).getString(
				AppConstants.CRASH_FLAG_KEY, "0");
		if (TextUtils.isEmpty(key) || "0".equals(key)) {
			return;
		}

		// Read with "0" defaults, the same value the success callback writes back when clearing.
		String content = PreferenceStore.getInstance(context).getString(
				AppConstants.CRASH_FLAG_CONTENT_KEY, "0");
		this.lastCrashLoginAccount = PreferenceStore.getInstance(context).getString(
				AppConstants.CRASH_FLAG_LOGIN_ACCOUNT_KEY, "0");
		this.lastCrashNetworkType = PreferenceStore.getInstance(context).getString(
				AppConstants.CRASH_FLAG_NETWORK_TYPE_KEY, "0");
		this.lastCrashTime = PreferenceStore.getInstance(context).getString(
				AppConstants.CRASH_FLAG_TIME_KEY, "0");
		// Set before the upload so uploadCrashInfo sends the stored account, network type and time
		// rather than current ones; it stays true until reportCrash clears it.
		fromCrashFlag = true;
		uploadCrashInfo(key, content, "");
	}

	/**
	 * 上传崩溃信息
	 * 
	 * @param key
	 * @param content
	 * @param loginAccount
	 */
	public void reportCrash(String key, String content, String loginAccount) {
		// Clearing the flag makes uploadCrashInfo use current values and, when offline, save the
		// crash for later.
		fromCrashFlag = false;
		uploadCrashInfo(key, content, "");
	}

	/**
	 * 上传崩溃信息
	 * 
	 * @param key
	 * @param content
	 * @param vipCode
	 */
	public void uploadCrashInfo(String key, String content, String vipCode) {
		Log.v("sdk_debug", "uploadCrashInfo");
		// Rebuilt on every call, so the network type checked below reflects the device now rather
		// than a cached value.
		deviceInfo = DeviceInfoProvider.get(context);
		deviceInfo.setGameId(MetaDataUtil.getInt(context, "SHOUMENG_GAME_ID", 1));

		int pId = resolvePacketId(context, "");
		deviceInfo.setPackageId(pId);

		String curLoginAccount = "";
		String curNetworkType = "";
		String curTime = "";
		if (fromCrashFlag) {
			curLoginAccount = lastCrashLoginAccount;
			curNetworkType = lastCrashNetworkType;
			curTime = lastCrashTime;
		} else {
			curLoginAccount = loginAccount;
			curNetworkType = "" + deviceInfo.getNetworkType();
			// Whole seconds since the epoch, e.g. 5,250 ms becomes 5.
			curTime = "" + (System.currentTimeMillis() / 1000);
			// 判断网络类型
			int networkType = deviceInfo.getNetworkType();
			// 没有联网时存入本地，联网后再上传
			if (networkType == 0){
				// With network type 0 the crash is saved under the five crash flag keys and not
				// posted; each new offline crash overwrites the previous one, and checkLastCrash
				// posts it later.
				PreferenceStore.getInstance(context).putString(
						AppConstants.CRASH_FLAG_KEY, "" + key);
				PreferenceStore.getInstance(context).putString(
						AppConstants.CRASH_FLAG_CONTENT_KEY, "" + content);
				PreferenceStore.getInstance(context).putString(
						AppConstants.CRASH_FLAG_LOGIN_ACCOUNT_KEY,
						"" + curLoginAccount);
				PreferenceStore.getInstance(context).putString(
						AppConstants.CRASH_FLAG_NETWORK_TYPE_KEY,
						"" + curNetworkType);
				PreferenceStore.getInstance(context).putString(
						AppConstants.CRASH_FLAG_TIME_KEY, "" + curTime);
				return;
			}
		}

		// Empty until a start or event reply has stored a device code; it is sent as is.
		String deviceId = PreferenceStore.getInstance(context).getString(
				AppConstants.START_DEVICE_ID_KEY, "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_code", "" + deviceId);
		params.put("game_id", "" + deviceInfo.getGameId());
		params.put("package_id", "" + deviceInfo.getPackageId());
		params.put("key", "" + key);
		params.put("content", "" + content);
		params.put("login_account", "" + curLoginAccount);
		params.put("network_type", "" + curNetworkType);
		params.put("time", "" + curTime);
		params.put("platform", "" + deviceInfo.getPlatform());
		params.put("model", "" + deviceInfo.getModel());
		params.put("os_version", "" + deviceInfo.getOsVersion());
		params.put("sdk_version", "2.8.7");
		params.put("screen_width", "" + deviceInfo.getScreenWidth());
		params.put("screen_height", "" + deviceInfo.getScreenHeight());

		String postURL = AppConstants.STAT_CRASH_URL;
		String postContent = ParamsEncoder.encode(params);
		logRemote("crash接口 url = " + postURL);
		logRemote("crash接口数据：" + postContent);

		HttpRequest<CrashResult> request = new HttpRequest<CrashResult>(
				context, null, new CrashParser(),
				new ResponseCallback<CrashResult>() {
					@Override
					public void onSuccess(CrashResult result) {
						// Resetting every flag to "0" marks nothing pending, so checkLastCrash
						// returns at once until another offline crash is saved; a failed post
						// leaves the flags, so a saved crash is tried again on the next check.
						if (result != null) {
							PreferenceStore.getInstance(context).putString(
									AppConstants.CRASH_FLAG_KEY, "0");
							PreferenceStore.getInstance(context).putString(
									AppConstants.CRASH_FLAG_CONTENT_KEY, "0");
							PreferenceStore.getInstance(context).putString(
									AppConstants.CRASH_FLAG_LOGIN_ACCOUNT_KEY,
									"0");
							PreferenceStore.getInstance(context).putString(
									AppConstants.CRASH_FLAG_NETWORK_TYPE_KEY,
									"0");
							PreferenceStore.getInstance(context).putString(
									AppConstants.CRASH_FLAG_TIME_KEY, "0");
							Log.v("sdk_debug", "crash接口成功");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Log.v("sdk_debug", "crash接口失败");
					}
				});
		request.execute(postURL, postContent);
	}

	/**
	 * 上传用户行为
	 * 
	 * @param key
	 * @param content
	 * @param vipCode
	 */
	public void uploadUserAction(String key, String content, String vipCode) {
		Log.v("sdk_debug", "uploadUserAction");
		// Built once per instance and reused, so game id, package id and network fields come from
		// the first upload that built it.
		if (deviceInfo == null) {
			deviceInfo = DeviceInfoProvider.get(context);
			deviceInfo.setGameId(MetaDataUtil.getInt(context, "SHOUMENG_GAME_ID", 1));

			int pId = resolvePacketId(context, "");
			deviceInfo.setPackageId(pId);
		}

		HttpRequest<UserActionResult> request = new HttpRequest<UserActionResult>(context,
				null, new UserActionParser(), new ResponseCallback<UserActionResult>() {
					@Override
					public void onSuccess(UserActionResult result) {
						if (result != null) {
							// Only a reply that carries a device code replaces the stored one.
							if (!TextUtils.isEmpty(result.getData())) {
								PreferenceStore.getInstance(context).putString(
										AppConstants.START_DEVICE_ID_KEY,
										result.getData());
							}
							logRemote("用户行为接口成功");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						logRemote("用户行为接口失败");
					}
				});

		// The device code is read at send time, so a code stored by an earlier reply is picked up
		// here.
		Map<String, String> params = new HashMap<String, String>();
		String deviceId = PreferenceStore.getInstance(context).getString(
				AppConstants.START_DEVICE_ID_KEY, "");
		params.put("device_code", "" + deviceId);
		params.put("game_id", "" + deviceInfo.getGameId());
		params.put("package_id", "" + deviceInfo.getPackageId());
		params.put("key", "" + key);
		params.put("content", "" + content);
		params.put("login_account", "" + loginAccount);
		// Channel label and platform come from GameSdk static fields rather than deviceInfo.
		params.put("channel_label", "" + GameSdk.channelLabel);
		params.put("sdk_version", "2.8.7");
		params.put("platform", "" + GameSdk.platform);

		String postURL = AppConstants.STAT_EVENT_URL;
		String postContent = ParamsEncoder.encode(params);
		request.execute(postURL, postContent);
	}

	/**
	 * 上传万精游用户行为
	 * 
	 * @param view_id
	 * @param type
	 * @param vipCode
	 */
	public void uploadGuideInstall(int view_id,int type,String vipCode) {
		Log.v("sdk_debug", "uploadUserActionForWJY");
		// Only a click with a valid id updates the remembered id; for example a click on 5
		// followed by a show for 7 sends view_id 5 with the show.
		if(type==AppConstants.VIEW_TYPE_CLICK&&view_id!=AppConstants.INVALID_VIEW_ID){
			this.viewId = view_id;
		}
		if (deviceInfo == null) {
			deviceInfo = DeviceInfoProvider.get(context);
			deviceInfo.setGameId(MetaDataUtil.getInt(context,
					"SHOUMENG_GAME_ID", 1));

			int pId = resolvePacketId(context, "");
			deviceInfo.setPackageId(pId);
		}

		HttpRequest<GuideInstallResult> request = new HttpRequest<GuideInstallResult>(context,
				null, new GuideInstallParser(), new ResponseCallback<GuideInstallResult>() {
					@Override
					public void onSuccess(GuideInstallResult result) {
						if (result != null) {
							// Only a reply that carries a device code replaces the stored one.
							if (!TextUtils.isEmpty(result.getData())) {
								PreferenceStore.getInstance(context).putString(
										AppConstants.START_DEVICE_ID_KEY,
										result.getData());
							}
							logRemote("万精游引导安装接口成功");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						logRemote("万精游引导安装接口失败");
					}
				});

		Map<String, String> params = new HashMap<String, String>();
		String deviceId = PreferenceStore.getInstance(context).getString(
				AppConstants.START_DEVICE_ID_KEY, "");
		params.put("device_code", "" + deviceId);
		params.put("game_id", "" + deviceInfo.getGameId());
		params.put("package_id", "" + deviceInfo.getPackageId());
		// Sends the remembered id, which may come from setViewId or an earlier click, not
		// necessarily this call's view_id.
		params.put("view_id", "" + viewId);
		params.put("type", "" +type);
		params.put("login_account", "" + loginAccount);
		params.put("channel_label", "" + GameSdk.channelLabel);
		params.put("sdk_version", "2.8.7");
		params.put("platform", "" + GameSdk.platform);

		String postURL = AppConstants.GUIDE_INSTALL_URL;
		String postContent = ParamsEncoder.encode(params);
		request.execute(postURL, postContent);
	}

	/**
	 * 登录成功
	 *
	 * @param loginAccount
	 */
	public void onLogin(String loginAccount) {
		this.loginAccount = loginAccount;
		// The counter key is per account, so each account accumulates its own online time; a null
		// account gives the key online_time_null.
		this.onlineTimeKey = AppConstants.ONLINE_TIME_PREFIX + loginAccount;
		// 登录后上传一次在线时长
		reportOnlineTime(AppConstants.START_KEY);
	}

	/** 上传在线时长 */
	private void reportOnlineTime(final String key) {

		// Reads the stored total and snapshots it; the success callback subtracts the snapshot
		// because ticks may add to the stored total while the request is in flight.
		onlineTime = PreferenceStore.getInstance(context).getLong(onlineTimeKey, 0);

		final long localOnlineTime = onlineTime;

		if (deviceInfo == null) {
			deviceInfo = DeviceInfoProvider.get(context);
			deviceInfo.setGameId(MetaDataUtil.getInt(context,
					"SHOUMENG_GAME_ID", 1));

			int pId = resolvePacketId(context, "");
			deviceInfo.setPackageId(pId);
		}

		HttpRequest<OnlineTimeResult> request = new HttpRequest<OnlineTimeResult>(context,
				null, new OnlineTimeParser(), new ResponseCallback<OnlineTimeResult>() {
					@Override
					public void onSuccess(OnlineTimeResult result) {
						if (result != null) {
							// 减去已上传的时长，保留上传期间新增的时长
							long temp = PreferenceStore.getInstance(context).getLong(
									onlineTimeKey, 0);
							// Example: 120 is sent, a tick of 30 lands during the upload so 150 is
							// stored, and success stores 150 - 120 = 30; the clamp turns a stored
							// total below the snapshot into 0.
							onlineTime = temp - localOnlineTime;
							if (onlineTime < 0) {
								onlineTime = 0;
							}
							PreferenceStore.getInstance(context).putLong(
									onlineTimeKey, onlineTime);
							Log.v("sdk_debug", "在线时长接口成功");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						Log.v("sdk_debug", "在线时长接口失败");
					}
				});

		String deviceId = PreferenceStore.getInstance(context).getString(
				AppConstants.START_DEVICE_ID_KEY, "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "" + key);
		// Sends the shared field, which timer ticks also write.
		params.put("long_time", "" + onlineTime);
		params.put("device_code", "" + deviceId);

		params.put("game_id", "" + deviceInfo.getGameId());
		params.put("package_id", "" + deviceInfo.getPackageId());

		params.put("login_account", "" + loginAccount);
		params.put("channel_label", "" + GameSdk.channelLabel);
		params.put("sdk_version", "2.8.7");
		params.put("platform", "" + GameSdk.platform);

		String postURL = AppConstants.STAT_ONLINE_URL;
		String postContent = ParamsEncoder.encode(params);
		logRemote("loginAccount=" + loginAccount + ",上传在线时间：" + onlineTime + "秒");
		request.execute(postURL, postContent);
	}

	/**
	 * 启动在线时长定时器
	 */
	public void startOnlineTimer() {
		// Stopping first keeps a second call from leaving an earlier schedule running; the timer
		// object itself is reused.
		stopOnlineTimer();
		if (onlineTimer == null) {
			onlineTimer = new OnlineTimer();
		}
		onlineTimer.start(new OnlineTimerListener() {
			@Override
			public void onTick(long currentTime) {
				// Each tick re-reads the stored total and adds the elapsed amount, so the total
				// lives in preferences, survives restarts and keeps any reduction a success
				// callback made.
				onlineTime = PreferenceStore.getInstance(context).getLong(onlineTimeKey,
						0);
				onlineTime += currentTime;
				PreferenceStore.getInstance(context).putLong(onlineTimeKey, onlineTime);
			}

			@Override
			public void onReport(long currentTime) {
				// Periodic report marked run; its success callback subtracts what was sent.
				reportOnlineTime(AppConstants.RUN_KEY);
			}
		});
	}

	/**
	 * 关闭在线时长定时器
	 */
	public void stopOnlineTimer() {
		if (onlineTimer != null) {
			onlineTimer.stop();
		}
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		// Only stops the timer; the singleton and stored counters remain.
		stopOnlineTimer();
	}

	/**
	 * Resolves the package id by priority: channel saved through ChannelStore, then the package id
	 * from ShouMengSDK's AppInfo, then manifest meta-data SHOUMENG_PACKET_ID, then the
	 * userPacketId argument. A non-default id found in the second or third source is saved through
	 * ChannelStore so the first source answers on later calls; a default id is returned but not
	 * saved.
	 */
	private int resolvePacketId(Context context, String userPacketId) {
		int pId = 0;
		int tmpPId = 0;

		tmpPId = ParamsEncoder.toInt(ChannelStore.read(context));
		if (tmpPId != 0) {
			pId = tmpPId;
			logRemote("NetMethod本地sd卡获取渠道信息");
		} else {

			ShouMengSDK shoumengSdk = ShouMengSDK.getInstance(context);
			AppInfo appinfo = shoumengSdk.getAppInfo();
			// A null package id counts as 0 and falls through to the meta-data lookup.
			if (appinfo.getPackageId() != null) {
				tmpPId = ParamsEncoder.toInt(appinfo.getPackageId());
			} else {
				tmpPId = 0;
			}

			if (tmpPId != 0) {
				if (!isDefaultPacket(tmpPId)) {
					pId = tmpPId;
					logRemote("NetMethod&ShouMengSDK获取渠道信息");
					// 非默认渠道号 将此渠道号存储到sd卡
					saveChannel(context, pId + "");
				} else {
					// 默认渠道号 不存储
					pId = tmpPId;
				}
			} else {
				tmpPId = MetaDataUtil.getInt(context,
						"SHOUMENG_PACKET_ID", 0);
				if (tmpPId != 0) {
					if (!isDefaultPacket(tmpPId)) {
						pId = tmpPId;
						logRemote("NetMethod&Meta-data获取渠道信息");
						// 非默认渠道号 将此渠道号存储到sd卡
						saveChannel(context, pId + "");
					} else {
						// 默认渠道号 不存储
						pId = tmpPId;
					}
				} else {

					// Every caller in this class passes an empty string.
					pId = ParamsEncoder.toInt(userPacketId);
					if (pId != 0) {
						logRemote("程序指定渠道信息");
					}
				}
			}
		}
		return pId;
	}

	/** 以0000结尾的渠道号为默认渠道号 */
	private boolean isDefaultPacket(int packetId) {
		// Example: 120000 gives "120000", which ends in 0000, so it is default; 120001 is not.
		// Zero never reaches here because callers test for nonzero first.
		return Integer.toString(packetId).endsWith("0000");
	}

	private void saveChannel(Context context, String channel) {
		ChannelStore
				.save(context, channel);
	}
}
