/*
 * Connects account and device data for the SDK. It converts an Account into the callback user
 * object and picks an SMS server address by SIM operator. It also recognises a set of
 * verification-code error codes, trims phone numbers to 11 characters and opens a URL in an
 * external viewer. The device id and app key come from G17GameSDKConfig's shared SDK data, and the
 * SMS addresses come from its configuration info.
 */
package com.g17.game.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.callback.SinaUser;
import com.g17.game.sdk.bean.ConfigurationInfo;

@SuppressLint("InflateParams")
public class ServiceUtil {

	private static final String KEY_ALERT_COUNT_ = "alert_count_";
	private static final String KEY_ALERT_RESET_TIME_ = "alert_reset_time_";

	private static final String PROPERTY_FILE_NAME_BIND_ALERT = "/bindAlert.xml";
	private static final String HTTP_PWD_SECURITY_KEY = "YOUR_HTTP_PWD_SECURITY_KEY";


	@SuppressWarnings("unused")
	private static String generateAlertCountPrefsKey(String uid) {
		return new StringBuilder(KEY_ALERT_COUNT_).append(uid).toString();
	}

	@SuppressWarnings("unused")
	private static String generateAlertResetTimePrefsKey(String uid) {
		return new StringBuilder(KEY_ALERT_RESET_TIME_).append(uid).toString();
	}

	/**
	 * user_id fills both id and suid. The icon is set only when a nested user is present, so
	 * otherwise it keeps the SinaUser default. A null account throws.
	 */
	public static SinaUser account2SinaUser(Account account) {
		SinaUser sinaUser = new SinaUser();
		sinaUser.setId(account.getUser_id());
		sinaUser.setSuid(account.getUser_id());
		sinaUser.setDeviceId(G17GameSDKConfig.getSdkData().getDeviceId());
		sinaUser.setAppKey(G17GameSDKConfig.getSdkData().getAppkey());
		sinaUser.setToken(account.getToken());
		sinaUser.setUserName(account.getWelcomName());
		sinaUser.setUserType(account.getUsertype());
		if (account.getUser() != null) {
			sinaUser.setUserIcon(account.getUser().getAvatar_large());
		}
		return sinaUser;
	}

	public static boolean isBigR() {
		return false;
	}

	public static void saveBigR() {

	}

	/**
	 * A null server_code gives null. Otherwise SIM types 0, 1 and 3 select the matching configured
	 * address, and any other result, including -1 for an unreadable subscriber id, returns the
	 * fixed default number.
	 */
	public static String getServerSmsReceiveAddress(Context context) {
		ConfigurationInfo.ServerCode serverCode = G17GameSDKConfig.getConfigurationInfo()
				.getServer_code();
		if (serverCode == null) {
			return null;
		} else {
			switch (OSUtil.getSIMCardType(context)) {
			case 0:
				return serverCode.getCmcc();
			case 1:
				return serverCode.getCucc();
			case 3:
				return serverCode.getCtcc();
			default:
				return "1069009010040";
			}
		}
	}

	/**
	 * True only for the four codes 27508 to 27511, both ends included.
	 */
	public static boolean isVCodeLimitErrorCode(int errorCode) {
		return errorCode == 27508 || errorCode == 27509 || errorCode == 27510
				|| errorCode == 27511;
	}

	/**
	 * Keeps the last 11 characters, so a 14-character "+86"-prefixed string loses its first three.
	 * A null number, or one of 11 characters or fewer, comes back unchanged.
	 */
	public static String normalizeMobileNumber(String number) {
		String mobileNumber = number;
		if (number != null && number.length() > 11) {
			mobileNumber = number.substring(number.length() - 11);
		}
		return mobileNumber;
	}

	public static void showBindAccountSuccessToast(Context context) {
	}

	public static void showBindAccountFailedToast(Context context,
			String extraMessage) {
	}

	public static void saveBindAccountAlertDialogCount(String uid, int count) {

	}

	public static int loadBindAccountAlertDialogCount(String uid) {

		return 0;
	}

	/**
	 * Any failure, such as a null url or no activity able to view the URI, is printed and not
	 * thrown, so the caller gets no signal that nothing opened.
	 */
	public static void jump2Web(Context context, String url) {
		Uri uri;
		try {
			uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long loadShowBindAccountAlertDialogResetTime(String uid) {

		// No reset time is stored (saveShowBindAccountAlertDialogResetTime keeps nothing).
		return 0;

	}

	public static void saveShowBindAccountAlertDialogResetTime(String uid) {
	}

}
