/*
 * LiteHttp string request type used by the SDK's request helpers, plus static host strings.
 * BaseUrl is computed once when the class loads, from Host, so reassigning Host later does not
 * change it.
 */
package com.g17.game.sdk.http;

import com.litesuits.http.request.StringRequest;

/**
 * use to make different host url , do not change Host variable .
 *
 */

public class SinaGameSDKHttpRequest extends StringRequest {
	
	protected final String Tag = "LiteHttp2.0";

	protected static String Host = "http://www.portal.example";

	protected static String Host1 = "http://m2.portal.example";

	protected static String Host2 = "http://m.portal.example";

	protected static String BaseUrl = Host + "/open";

	public SinaGameSDKHttpRequest(String url) {
		super(url);
	}

}
