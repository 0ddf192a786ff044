/*
 * Static helpers that start asynchronous LiteHttp requests: string, file download, bitmap and
 * prebuilt SinaGameSDKHttpRequest calls. Every helper builds a fresh Apache-backed LiteHttp
 * client, attaches a listener and returns at once, so results arrive only through listener
 * callbacks. The singleton instance holds no state that the static helpers use.
 */
package com.g17.game.sdk.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.g17.game.sdk.api.G17Config;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.BitmapRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.response.Response;
import com.litesuits.http.utils.HttpUtil;

import java.io.File;

public class RequestPoolFactory {

	static final String TAG = "json parser";
	private static RequestPoolFactory instance = null;

	public final int REQUEST_TYPE_TEST = 1;

	private RequestPoolFactory() {

	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on later calls.
	 */
	public static RequestPoolFactory getInstance() {
		if (null == instance) {
			instance = new RequestPoolFactory();
		}
		return instance;
	}

	/**
	 * Returns a new client on each call, so no client is cached or shared between requests.
	 */
	private static LiteHttp getLiteHttpClient() {

		// 使用httpclient
		return LiteHttp.newApacheHttpClient(null);
	}

	final String URL_BAIDU = "http://baidu.com";

	/**
	 * Wraps the URI in a SinaGameSDKHttpRequest whose listener shows the body or the exception
	 * text as a tip on the given activity. Because onSuccess is overridden here, the base class's
	 * error-code parsing is replaced, so neither onErrorHandler nor onSuccessHandler is reached
	 * for these requests.
	 */
	private static SinaGameSDKHttpRequest getRequest(final Activity activity,
			String uri) {

		final SinaGameSDKHttpRequest req = new SinaGameSDKHttpRequest(uri);

		req.setHttpListener(new SinaGameSDKDefaultHttpListener() {

			@Override
			public void onSuccess(String s, Response<String> res) {
				HttpUtil.showTips(activity, "LiteHttp2.0", s);
				res.printInfo();
			}

			@Override
			public void onFailureHandler(HttpException e,
					Response<String> response) {
				HttpUtil.showTips(activity, "LiteHttp2.0",
						e.toString());

			}

			@Override
			public void onSuccessHandler(String result) {

			}

		});
		return req;
	}

	public static void excuteRequest(final Activity activity, String uri) {

		SinaGameSDKHttpRequest req = getRequest(activity, uri);
		LiteHttp httpclient = LiteHttp.newApacheHttpClient(null);
		httpclient.executeAsync(req);
	}

	public static void excuteRequest(String url, HttpListener<String> listener) {
		Log.d(TAG, "http request url : " + url);
		LiteHttp http_client = getLiteHttpClient();
		StringRequest request = new StringRequest(url);
		request.setHttpListener(listener);
		http_client.executeAsync(request);
	}

	/**
	 * Downloads into the path from G17Config.getPluginDownloadTmp(), and the listener receives the
	 * resulting File.
	 */
	public static void excuteFileRequest(String url, HttpListener<File> listener) {
		Log.d(TAG, "http request url : " + url);
		LiteHttp http_client = getLiteHttpClient();
		FileRequest request = new FileRequest(url,
				G17Config.getPluginDownloadTmp());
		request.setHttpListener(listener);
		http_client.executeAsync(request);
	}

	public static void excuteStringRequest(String url) {

	}

	public static void executeImageViewRequest(String picUrl,
			final ImageView imageView) {
		LiteHttp http_client = getLiteHttpClient();

		BitmapRequest request = new BitmapRequest(picUrl);
		// onSuccess writes to the ImageView, so it relies on the first constructor flag, which in
		// LiteHttp asks for callbacks on the UI thread; loading progress and failures are ignored.
		request.setHttpListener(new HttpListener<Bitmap>(true, true, false) {

			@Override
			public void onLoading(AbstractRequest<Bitmap> request,
					long total, long len) {
			}

			@Override
			public void onSuccess(Bitmap t, Response<Bitmap> response) {
				imageView.setImageBitmap(t);
			}

			@Override
			public void onFailure(HttpException e,
					Response<Bitmap> response) {
			}
		});
		http_client.executeAsync(request);
	}

	/**
	 * 直接执行一个可以使用网络请求
	 */
	public static void excuteRequest(SinaGameSDKHttpRequest request) {
		LiteHttp http_client = getLiteHttpClient();
		http_client.executeAsync(request);
	}
}
