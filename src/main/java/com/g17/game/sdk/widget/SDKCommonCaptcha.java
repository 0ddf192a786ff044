/*
 * Compound view that inflates the captcha layout into itself, pairing an input field with an image
 * loaded from the server. refreshCaptchaImageView builds a signed request from the appkey, device
 * id and time, and has RequestPoolFactory load the result into the image. Tapping the image area
 * calls it again to get a new picture. Dialogs read the typed answer through getUserCaptchaInput.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;

import java.util.TreeMap;

public class SDKCommonCaptcha extends LinearLayout {

	private SDKCommonEditText mEditText = null;
	private LinearLayout mCaptchaLayout = null;
	private ImageView mImageView = null;

	public SDKCommonCaptcha(Context context) {
		super(context);
		init(context, null);
	}

	public SDKCommonCaptcha(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * setBackgroundResource can replace a view's padding with the new drawable's own padding, so
	 * the four values are saved first and put back afterwards.
	 */
	private void changeBackgroundResource(View v, int resid) {
		int paddingBottom = v.getPaddingBottom();
		int paddingTop = v.getPaddingTop();
		int paddingRight = v.getPaddingRight();
		int paddingLeft = v.getPaddingLeft();

		v.setBackgroundResource(resid);

		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout's views to this LinearLayout, so
		// findViewById on the result finds them.
		View view = LayoutInflater.from(context).inflate(
				R.layout.sina_game_comm_captcha, this);

		mEditText = (SDKCommonEditText) view
				.findViewById(R.id.sina_game_sdk_captcha_edit_text);
		mImageView = (ImageView) view
				.findViewById(R.id.sina_game_sdk_captcha_image_view);
		mCaptchaLayout = (LinearLayout) view
				.findViewById(R.id.sina_game_sdk_captcha_layout);

		// 为图片增加事件
		mCaptchaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCaptchaImageView();
			}
		});
	}

	public String getUserCaptchaInput() {
		// Returned as typed, without trimming; an empty field gives an empty string.
		return mEditText.getText().toString();
	}
	

	/**
	 * 刷新验证码获取图片数据
	 */
	public void refreshCaptchaImageView() {

		// Only appkey, device id and time are sent, in a sorted TreeMap like the SDK's other
		// requests, and generateUrlWithSign signs them.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
		params.put("deviceid", SystemDevice.getDeviceId(getContext()));
		params.put("time", "" + TimeUtil.generateTimestamp());
		String base_url = "http://www.sdk-portal.example/open/passport/showImgCaptcha";
		String full_url = G17GameSDKConfig.generateUrlWithSign(params,
				base_url);
		RequestPoolFactory.executeImageViewRequest(full_url, mImageView);
	}

	 

}
