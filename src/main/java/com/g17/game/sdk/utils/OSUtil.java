package com.g17.game.sdk.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 
 * OSUtil
 * 
 * 系统手机操作方法
 */
public class OSUtil {

	public static final String ACTION_SMS_SENT = "com.weibo.game.sdk.SMS_SENT_ACTION";

	/**
	 * getPhoneNumber
	 * 
	 * 返回当前手机号，可能为 <code>null</code>
	 * 
	 * @param context
	 *            上下文
	 * @return phone number ,maybe <code>null</code>
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/**
	 * getSIMCardType
	 * 
	 * 返回当前SIM卡类型
	 * 
	 * <pre>
	 *  0 : CMCC
	 *  1 : CUCC
	 *  3 : CTCC
	 * -1 : 无法识别
	 * </pre>
	 * 
	 * @param context
	 *            上下文
	 * @return sim card type
	 */
	public static int getSIMCardType(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// IMSI：国际移动用户识别码（International Mobile Subscriber Identification
		// Number）

		String imsi = telephonyManager.getSubscriberId();
		// getSubscriberId can return null, for example without a SIM, and that gives -1. Matching
		// uses the first five IMSI digits, the country and network code. The value 2 is never
		// returned.
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007") || imsi.startsWith("46060")) {
				return 0;
			}
			if (imsi.startsWith("46001") || imsi.startsWith("46006")
					|| imsi.startsWith("46010")) {
				return 1;
			}
			if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011")) {
				return 3;
			}
		}
		return -1;

	}

	/**
	 * sendSms
	 * 
	 * 发送指定的短信内容
	 * 
	 * @param context
	 *            上下文
	 * @param receiverNum
	 *            接受地址
	 * @param content
	 *            短信内容
	 */
	public static void sendSms(Context context, String receiverNum,
			String content) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// Each part from divideMessage is sent as a separate message. Every part uses the same
			// PendingIntent (request code 0, same action), so sent broadcasts cannot tell parts
			// apart.
			List<String> divideContents = smsManager.divideMessage(content);

			for (String text : divideContents) {
				smsManager
						.sendTextMessage(
								receiverNum,
								null,
								text,
								PendingIntent
										.getBroadcast(
												context,
												0,
												new Intent(
														OSUtil.ACTION_SMS_SENT),
												0), null);
			}
		} catch (Throwable t) {
			// Any failure, including null content, is only printed. Parts after the failing one
			// are not sent.
			t.printStackTrace();
		}
	}
}
