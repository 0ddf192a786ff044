/*
 * Device-based quick login that collects the app key, device ID and timestamp, signs them into the
 * device registration URL and sends it asynchronously. The caller's listener handles the reply.
 */
package com.g17.game.sdk.login;

import android.content.Context;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;

import java.util.TreeMap;

public class FastPlayService extends SSOAbstractAccountService {

	public FastPlayService(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param captcha
	 *            验证码，不传代表不用验证码
	 * @param httpListener
	 *            http响应
	 */
	@Override
	public void login(String captcha, SinaGameSDKDefaultHttpListener httpListener) {
		String app_key = G17GameSDKConfig.getSdkData().getAppkey();
		String device_id = SystemDevice.getDeviceId(getContext());
		int timestamp = TimeUtil.generateTimestamp();
		// TreeMap keeps the keys in sorted order (appkey, captcha, channelid, deviceid, time),
		// which gives generateUrlWithSign a stable parameter order.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appkey", app_key);
		params.put("deviceid", device_id);
		params.put("time", timestamp + "");
		
		String channel_id = G17GameSDKConfig.getSdkData().getChannelid();
		// The channel ID and captcha are sent only when they are non-null, so a null captcha
		// produces a request without one.
		if(channel_id != null)
		{
			params.put("channelid", channel_id);
		}
		
		if (captcha != null) {
			params.put("captcha", captcha);
		}
		String base_url = "http://www.portal.example/open/passport/deviceReg";
		String url = G17GameSDKConfig.generateUrlWithSign(params, base_url);

		RequestPoolFactory.excuteRequest(url, httpListener);
	}

}
