/*
 * Reports ad-attribution data for the device in two requests: submitWiseMedia sends device
 * identifiers, MD5 hashes of the IMEI and MAC, and game and channel fields to the stats endpoint,
 * and its success callback passes the returned id and point id to reportWiseMediaClick, which
 * sends them with the identifiers and a timestamp. Both build their parameters into the URL query,
 * use a lazily built DeviceInfo and the context held by the singleton. The outcome of the first
 * request is stored in preferences under IF_SUBMIT_WISE_MEDIA_KEY.
 */
package com.veldezo.shoumeng.sdk.app.stat;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.veldezo.shoumeng.sdk.app.result.WiseMediaResult;
import com.veldezo.shoumeng.sdk.app.result.parser.WiseMediaParser;
import com.veldezo.shoumeng.sdk.crypto.Md5Util;
import com.veldezo.shoumeng.sdk.game.DebugLog;
import com.veldezo.shoumeng.sdk.game.GameSdk;
import com.veldezo.shoumeng.sdk.net.HttpRequest;
import com.veldezo.shoumeng.sdk.net.ResponseCallback;
import com.veldezo.shoumeng.sdk.util.DeviceInfo;
import com.veldezo.shoumeng.sdk.util.DeviceInfoProvider;
import com.veldezo.shoumeng.sdk.util.ParamsEncoder;
import com.veldezo.shoumeng.sdk.util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * WiseMedia 广告数据上报
 */
public class UserActionReporter {

	/** 单例 */
	private static UserActionReporter instance;
	
	public static String sessionId = "";

	public static boolean sessionFlag= false;

	/** 设备信息 */
	private DeviceInfo deviceInfo;
	/** 上下文 */
	private Context context;


	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private UserActionReporter(Context context) {
		// Keeps the first context passed to getInstance until resetInstance clears the singleton.
		this.context = context;
	}

	/**
	 * 得到单例
	 * 
	 * @param context
	 */
	public synchronized static UserActionReporter getInstance(
			Context context) {
		if (instance == null) {
			instance = new UserActionReporter(context);
		}
		return instance;
	}
	
	/**
	 * Afterwards requireInstance throws until getInstance runs again with a new context.
	 */
	public static void resetInstance(){
		if(instance!=null)
			instance=null;
	}

	public static UserActionReporter requireInstance() {
		if (instance == null) {
			throw new IllegalArgumentException(
					"You should use getInstance(Context context)"
							+ " to initialize UserActionNetGetReq.");
		}
		return instance;
	}

	/**
	 * WiseMedia 上报
	 * @param code
	 * @param ptype
	 * @param eventName
	 * @param other
	 * @param otherflag
	 */
	public void reportWiseMediaClick(String code, String ptype, final String eventName, String other,
			int otherflag) {
		// Read from platform settings on each call; joined with an empty string below, so a null
		// id goes out as the text null.
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		HttpRequest<WiseMediaResult> request = new HttpRequest<WiseMediaResult>(context,
				null, new WiseMediaParser(), new ResponseCallback<WiseMediaResult>() {
					// Both callbacks leave the reply unused, so this request records nothing
					// locally.
					@Override
					public void onSuccess(WiseMediaResult result) {

					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {

					}
				});

		if (deviceInfo == null) {
			deviceInfo = DeviceInfoProvider.get(context);
		}

		String mac = ParamsEncoder.getMac();
		DebugLog.log("mac==" + mac);

		if (ParamsEncoder.isEmpty(mac)) {
			// An empty MAC from ParamsEncoder is replaced by this fixed string so the mac field is
			// never empty.
			mac = "02:00:00:00:00:00";
		}

		Map<String, String> params = new HashMap<String, String>();
		// t is the local time from formatNow; p and c are the point id and id taken from
		// submitWiseMedia's reply.
		params.put("t", formatNow() + "");
		params.put("p", ptype);
		params.put("c", code);
		params.put("imei", deviceInfo.getImei() + "");
		params.put("mac", mac + "");
		params.put("udid", android_id + "");
		params.put("mp", "1");

		String requestContent = ParamsEncoder.encode(params);
		// The encoded parameters are appended to the URL query rather than passed as a separate
		// body argument.
		request.execute("https://aw.kejet.net/t?" + requestContent);
	}

	public void submitWiseMedia(final String key, final String content, final String eventName, String other,
			int otherflag) {
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		HttpRequest<WiseMediaResult> request = new HttpRequest<WiseMediaResult>(context,
				null, new WiseMediaParser(), new ResponseCallback<WiseMediaResult>() {
					@Override public void onSuccess(WiseMediaResult result) {
						// Stores true and forwards the reply's id and point id as code and ptype,
						// chaining the second request.
						PreferenceStore.getInstance(context).putString(AppConstants.IF_SUBMIT_WISE_MEDIA_KEY, "true");
						reportWiseMediaClick(result.getWiseMediaId(), result.getPointId(), "", "", 0);
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// A failed request stores false under the same key.
						PreferenceStore.getInstance(context).putString(AppConstants.IF_SUBMIT_WISE_MEDIA_KEY, "false");
					}
				});

		if (deviceInfo == null) {
			deviceInfo = DeviceInfoProvider.get(context);
		}

		String mac = ParamsEncoder.getMac();

		if (ParamsEncoder.isEmpty(mac)) {
			mac = "02:00:00:00:00:00";
		}

		String time = formatNow();
		Map<String, String> params = new HashMap<String, String>();
		params.put("time", time + "");
		params.put("adtype", "WiseMedia");
		String imei = deviceInfo.getImei();
		// code carries the MD5 of the IMEI and mac_md5 the MD5 of the MAC, sent alongside the raw
		// values.
		params.put("code", Md5Util.md5(imei));
		params.put("imei", deviceInfo.getImei() + "");
		// Device, package and game ids come from the GameSdk singleton here, not from
		// StatManager's resolution.
		params.put("device_id", GameSdk.getInstance().getDeviceId() + "");
		params.put("mac", mac + "");
		params.put("android_id", android_id + "");
		params.put("mac_md5", Md5Util.md5(mac));
		params.put("packageId", GameSdk.getInstance().getPackageId() + "");
		params.put("gameId", GameSdk.getInstance().getGameId() + "");
		params.put("channel", GameSdk.channelLabel + "");
		params.put("sdk_version", "2.8.7");
		params.put("apptype", GameSdk.platform + "");

		String requestContent = ParamsEncoder.encode(params);
		request.execute("https://tj.gamestat.example/api/web/ad?" + requestContent);
	}

	/**
	 * 格式化时间
	 *
	 * @return
	 */
	public String formatNow() {
		long dateNow = System.currentTimeMillis();
		// A new formatter per call avoids sharing a SimpleDateFormat, whose instances hold mutable
		// state; the pattern joins date and time with a dash and uses the device's default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		Date curDate = new Date(dateNow);
		String str = format.format(curDate);
		Log.e("msg", str);
		return str;
	}


}
