/*
 * Callback contract for SDK HTTP calls, splitting outcomes into server-reported errors, transport
 * failures and successful raw string bodies.
 */
package com.g17.game.sdk.http;

import com.g17.game.sdk.api.bean.ErrorInfo;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public interface IG17HttpListener {
	
	public void onErrorHandler(ErrorInfo errorInfo);
	
	public void onFailureHandler(HttpException e, Response<String> response);

	public void onSuccessHandler(String result);

}
