/*
 * Base string listener that turns LiteHttp callbacks into the IG17HttpListener contract. A
 * successful body is first parsed as ErrorInfo. A non-zero code shows the server message as a
 * toast, may dismiss the plugin's dialog and goes to onErrorHandler, while code 0 passes the raw
 * body to onSuccessHandler. Transport failures pass through HttpExceptionHandler and then reach
 * onFailureHandler. Subclasses supply onFailureHandler and onSuccessHandler, and onErrorHandler
 * does nothing by default.
 */
package com.g17.game.sdk.http;

import android.content.Context;
import android.util.Log;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.core.IActivityPlugin;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.exception.handler.HttpExceptionHandler;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class SinaGameSDKDefaultHttpListener extends HttpListener<String> implements IG17HttpListener {

	private final String TAG = "http listener";

	/**
	 * Optional; when it is null, server errors show no toast and dismiss no dialog.
	 */
	protected IActivityPlugin listenerActivity;

	public SinaGameSDKDefaultHttpListener() {

	}

	public SinaGameSDKDefaultHttpListener(IActivityPlugin activity) {
		this.listenerActivity = activity;
	}

	@Override
	public void onStart(AbstractRequest<String> request) {
		Log.i(TAG, "onStart");
	}

	/**
	 * 在这个函数中根据错误码获取错误信息展示给用户并且对不同的错误信息做相应的处理
	 * 
	 * @param errorInfo
	 */
	public void onErrorHandler(ErrorInfo errorInfo) {

	}

	@Override
	public void onSuccess(String result, Response<String> response) {

		ErrorInfo info = Json.get().toObject(result, ErrorInfo.class);

		// Every body is treated as an envelope with a code field, so success payloads must also
		// parse as ErrorInfo; for example, code 0 goes straight to onSuccessHandler with the
		// unparsed string.
		if (info.getCode() != 0) {// 服务端返回错误码

			Context context = null;

			if (listenerActivity != null) {
				context = listenerActivity.getActivity();
			}

			if (context != null) {
				ToastUtils.showToastTip(context, info.getMsg());
			} else {
				Log.w(TAG, "Can't find context to show tip.");
			}

			// The two captcha codes keep the dialog open so the user can enter or retry the
			// captcha, and every other non-zero code closes it.
			if (listenerActivity != null && info.getCode() != G17GameSDKConfig.ERROR_CODE_SHOW_CAPTCHA && info.getCode() != G17GameSDKConfig.ERROR_CODE_CAPTCHA_ERROR) {
				listenerActivity.dismissDialog();
			}

			this.onErrorHandler(info);

			
		} else {// 成功
			this.onSuccessHandler(result);
		}

	}

	/*
	 * @param e exception e.
	 * 
	 * @param res response info.
	 */
	@Override
	public void onFailure(HttpException e, Response<String> res) {

		// Dispatches by exception category to the client, network or server branch; each switch
		// reaches only an empty default, so control always continues to onFailureHandler.
		new HttpExceptionHandler() {
			@Override
			protected void onClientException(HttpClientException e, ClientException type) {
				switch (e.getExceptionType()) {
				default:
					break;
				}
			}

			@Override
			protected void onNetException(HttpNetException e, NetException type) {
				switch (e.getExceptionType()) {
				default:
					break;
				}
			}

			@Override
			protected void onServerException(HttpServerException e, ServerException type, HttpStatus status) {
				switch (e.getExceptionType()) {
				default:
					break;
				}
			}
		}.handleException(e);

		this.onFailureHandler(e, res);

	}

}
