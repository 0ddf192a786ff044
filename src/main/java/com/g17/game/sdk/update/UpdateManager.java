/*
 * Asks the SDK server over signed HTTP requests whether a newer SDK plugin exists and fetches
 * exit-screen info. updateSDKVersionConfigInfo sends the local version code, and on a positive
 * reply it points the update at the plugin temp path and opens UpdateGameActivity. Every other
 * outcome is reported through sdkInnerUpdateHit. A single lazily created instance is shared
 * through getInstance.
 */
package com.g17.game.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.G17Config;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.api.bean.UpdateInfo;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

import java.util.TreeMap;

public class UpdateManager {
	/**
	 * The JVM loads the holder class on the first getInstance call, so the instance is created
	 * once, lazily, and without explicit locking.
	 */
	private static class Holder {
		public static UpdateManager instance = new UpdateManager();
	}

	public static UpdateManager getInstance() {
		return Holder.instance;
	}

	public static void downloadRes(Context context, UpdateInfo updateInfo) {
	}

	public void checkUpdate(Activity activity) {
	}

	public void updateSDKVersionConfigInfo(final Context context) {
		String appkey = G17GameSDKConfig.getSdkData().getAppkey();
		String deviceid = SystemDevice.getDeviceId(context);
		int currentTime = TimeUtil.generateTimestamp();
		// Stays 0 when no local UpdateInfo is stored, so the server sees version 0 and treats the
		// install as having no downloaded plugin.
		int currentVersion = 0;
		UpdateInfo localInfo = G17GameSDKConfig.getConfigurationInfo().getLocalUpdateInfo();
		if (localInfo != null) {
			currentVersion = localInfo.getVersion_code();
		}

		// TreeMap iterates keys in ascending order, so generateUrlWithSign receives the parameters
		// in the same order on every call.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appkey", appkey);
		params.put("deviceid", deviceid);
		params.put("time", String.valueOf(currentTime));
		params.put("curr_api_version", String.valueOf(40000));
		params.put("curr_sdk_version", currentVersion + "");

		String url = "https://api.gamesdk.example/open/game/sdkVersion";
		url = G17GameSDKConfig.generateUrlWithSign(params, url);
		Log.d("TAG", "http request url : " + url);
		RequestPoolFactory.excuteRequest(url, new SinaGameSDKDefaultHttpListener() {
			@Override
			public void onSuccessHandler(String result) {
				UpdateInfo updateInfo = Json.get().toObject(result, UpdateInfo.class);
				Log.d("Test", result + ", " + updateInfo.isUpdate());
				if (updateInfo.isUpdate()) {
					// This path makes UpdateGameActivity's onFinish take the plugin branch, which
					// calls sdkInnerUpdateHit(1) and finishes, instead of showing the app-install
					// prompt.
					updateInfo.setLocal_path(G17Config.getPluginDownloadTmp());

					UpdateGameActivity.start(context, updateInfo);

				} else {
					// The three outcomes are reported as distinct codes: 1 after a verified plugin
					// download, 2 on HTTP failure, and 3 when the server reports no update.
					G17GameSDKAPI.sdkInnerUpdateHit(3, null);
				}
			}

			@Override
			public void onFailureHandler(HttpException e, Response<String> response) {
				G17GameSDKAPI.sdkInnerUpdateHit(2, null);
			}
		});

	}

	/**
	 * Signs only appkey, deviceid and time, with no version fields; the caller's listener receives
	 * the raw response directly.
	 */
	public void updateExitConfigInfo(Context context, SinaGameSDKDefaultHttpListener httpCallback) {
		String appkey = G17GameSDKConfig.getSdkData().getAppkey();
		String deviceid = SystemDevice.getDeviceId(context);
		int currentTime = TimeUtil.generateTimestamp();

		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appkey", appkey);
		params.put("deviceid", deviceid);
		params.put("time", currentTime + "");

		String url = "https://api.gamesdk.example/open/game/quitInfo";
		url = G17GameSDKConfig.generateUrlWithSign(params, url);
		Log.d("TAG", "http request url : " + url);
		RequestPoolFactory.excuteRequest(url, httpCallback);
	}

	public void updateSDK(Activity activity) {
	}
}
