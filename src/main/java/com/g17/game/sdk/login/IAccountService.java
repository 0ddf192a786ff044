/*
 * Account service contract in which credential login and token checks report through
 * SinaGameCallBack for the calling plugin activity. The captcha-only login instead hands the raw
 * HTTP listener to the implementation.
 */
package com.g17.game.sdk.login;

import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;

public interface IAccountService {
	public void login(IActivityPlugin activity, String username, String password, String captcha,SinaGameCallBack callBack);

	public void checkToken(IActivityPlugin activity, String username, String token, SinaGameCallBack callBack);
	
	public void login(String captcha, SinaGameSDKDefaultHttpListener httpListener);
}
