/*
 * Shows a payment page in a WebView and closes the screen based on where the page redirects.
 * onCreate builds the view and then loads the PayInfo's pay action URL, so initView must run
 * before pay. MyBrowser keeps all navigation inside the WebView, intercepts the result URL, toasts
 * success or the failure reason, and counts failures with try_times. The back key and back button
 * walk WebView history first; at its start they show a notice dialog whose exit callback reports
 * cancellation and finishes.
 */
package com.g17.game.sdk.pay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.PayInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.order.activity.OrderBaseActivity;
import com.g17.game.sdk.pay.IPayService;
import com.g17.game.sdk.utils.StringUtils;
import com.g17.game.sdk.widget.SDKPayNoticeDialog;

public class G17WebPayActivity extends OrderBaseActivity implements IPayService {
	private WebView webView;
	private View backView;
	private SDKPayNoticeDialog noticeDialog;
	private final String PAY_RESULT = "http://www.pay-portal.example/payment/mobile/payResult";
	private final String PAY_RESULT_SUCCESS = "success";
	private final String PAY_RESULT_FAIL_REASON_SPLITER = "msg=";
	private int try_times = 3; // if try three times below, still failed.
								// jump to complete the activity

	public boolean tryTimesOut() {
		boolean time_out = false;
		if (try_times <= 0) {
			finish();
			time_out = true;
		} else {
			try_times--;
			time_out = false;
		}
		return time_out;
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		setContentView(R.layout.sina_game_webview);
		webView = (WebView) findViewById(R.id.sina_game_webview);
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Page alerts become toasts; confirming the JsResult lets the script continue, and
				// returning true suppresses the default alert dialog.
				ToastUtils.showToastTip(getActivity(), message);
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any progress below 100 shows the loading dialog and reaching 100 dismisses it,
				// so every page load, redirects included, is covered.
				if (newProgress == 100) {
					dismissDialog();
				} else {
					showDialog(R.string.sina_game_dlg_loadding);
				}
			}
		});
		backView = findViewById(R.id.sina_game_pay_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack(v);
			}
		});
	}

	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only URLs starting with the result prefix are treated as results, and any such URL
			// containing "success" anywhere counts as a success.
			if (url.startsWith(PAY_RESULT)) {
		         
		         if (url.contains(PAY_RESULT_SUCCESS)){
		        	 ToastUtils.showToastTip(getActivity(), R.string.sina_game_pay_success);
		        	 finish();
		         }else {
		        	 if (tryTimesOut()) {
		        		 ToastUtils.showToastTip(getActivity(), R.string.sina_game_pay_unexpected);
					}else {
						// For a URL ending in "&msg=xyz" the split yields two parts, and "xyz" is
						// passed through StringUtils.urlDecode and shown; no "msg=" or more than
						// one occurrence falls back to the generic failure text.
						String [] result =  url.split(PAY_RESULT_FAIL_REASON_SPLITER);
						if (2 == result.length) {
							ToastUtils.showToastTip(getActivity(), StringUtils.urlDecode(result[1]));
						}else {
							ToastUtils.showToastTip(getActivity(), R.string.sina_game_pay_failed);
						}
					} 
		         }
		            
			} else {
				// Every other URL loads in this same WebView, and returning true keeps the system
				// from handing it elsewhere.
				view.loadUrl(url);
			}
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra(G17GameSDKConfig.BUNDLE_KEY);
		// Without a PayInfo nothing is loaded and the page stays empty.
		if (payInfo != null)
			pay(payInfo);
	}

	void clickBack(View v) {
		// Passing a null event works here because the back branch of onKeyDown only reads the key
		// code.
		onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (webView.canGoBack())
				webView.goBack();
			else {
				dismissDialog();
				if (!getNoticeDialog().isShowing())
					getNoticeDialog().show();
			}
		}
		// Back is always reported as handled, so the key never closes the activity directly; other
		// keys go to the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}

	private SDKPayNoticeDialog getNoticeDialog() {
		// Created once and reused, so repeated back presses do not stack dialogs; its exit
		// callback calls G17GameSDK.orderHit with code 3 before finishing.
		if (noticeDialog == null) {
			noticeDialog = new SDKPayNoticeDialog(getActivity());
			noticeDialog.setCallBack(new SDKPayNoticeDialog.ExitCallback() {

				@Override
				public void onExit(View view) {
					G17GameSDK.orderHit(3, "cancel order pay");
					finish();
				}
			});
		}
		return noticeDialog;
	}

	@Override
	public void pay(PayInfo payInfo) {
		webView.loadUrl(payInfo.getPayAction());
	}
}
