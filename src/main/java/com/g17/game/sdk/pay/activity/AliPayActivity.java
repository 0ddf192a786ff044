/*
 * Runs an Alipay PayTask for the PayInfo passed in the launching intent and reports the outcome as
 * a toast. onCreate reads the PayInfo and calls pay, which runs PayTask on a new thread because
 * the call blocks. The raw result string is wrapped with this activity in an SDKMessageBody and
 * sent to the shared static handler, which maps the status to a toast and then finishes the
 * plugin. check follows the same thread-and-handler path with its own message code.
 */
package com.g17.game.sdk.pay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.bean.SDKMessageBody;
import com.g17.game.sdk.core.AbstractPluginActivity;
import com.g17.game.sdk.core.IActivityPlugin;

public class AliPayActivity extends AbstractPluginActivity {
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final String PAY_SUCCESS = "9000";
	private static final String PAY_ING = "8000";

	/**
	 * Shared by every instance, so each message carries its own plugin in SDKMessageBody; if that
	 * plugin is null, nothing is shown and nothing is finished.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			SDKMessageBody messageBody = (SDKMessageBody) msg.obj;
			IActivityPlugin plugin = messageBody.getActivityPlugin();
			if (plugin != null) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) messageBody.getObj());
					String resultStatus = payResult.getResultStatus();
					// Status 9000 counts as success and 8000 as still in progress; any other
					// value, including a null status, shows the failure toast.
					if (TextUtils.equals(resultStatus, PAY_SUCCESS)) {
						ToastUtils.showToastTip(plugin.getActivity(), R.string.sina_game_pay_success);
					} else if (TextUtils.equals(resultStatus, PAY_ING)) {
						ToastUtils.showToastTip(plugin.getActivity(), R.string.sina_game_pay_ing);
					} else {
						ToastUtils.showToastTip(plugin.getActivity(), R.string.sina_game_pay_failed);
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// The account-exists flag sent by check is not read here, so the same
					// check-result toast shows either way.
					ToastUtils.showToastTip(plugin.getActivity(), R.string.sina_game_pay_check_result);
					break;
				}
				default:
					break;
				}
				// Runs after every message type, so the payment screen always closes once a result
				// arrives.
				plugin.finish();
			}
		}
	};

	public void pay(PayInfo payInfo) {
		// The pay action string is handed unchanged to PayTask.pay as the order info.
		final String aliPayInfo = payInfo.getPayAction();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				String result = alipay.pay(aliPayInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = new SDKMessageBody(AliPayActivity.this, result);
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * check whether the device has authentication alipay account.
	 */
	public void check() {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// build a PayTask object
				PayTask payTask = new PayTask(getActivity());
				// to get check of the device ret
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = new SDKMessageBody(AliPayActivity.this, isExist);
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra(G17GameSDKConfig.BUNDLE_KEY);
		pay(payInfo);
	}
}
