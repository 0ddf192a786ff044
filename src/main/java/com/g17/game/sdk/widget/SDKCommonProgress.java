/*
 * Shows a loading overlay: it inflates a layout with a circle image into this RelativeLayout and
 * stays GONE until started. startLoadingAnimation cancels any running animations, makes the view
 * visible, then plays one animation on the whole view and another on the circle image. Both
 * animations are loaded again from resources on each call. stopLoadingAnimation cancels the
 * animations it holds and hides the view again.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.g17.game.sdk.R;

/**
 * 加载进度控件
 */
public class SDKCommonProgress extends RelativeLayout {

	// 圆滚转的View
	private ImageView circleImage = null;
	// 动画
	private Animation backgroundAnimation = null;
	// 动画
	private Animation circleAnimation = null;

	public SDKCommonProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context, attrs);
	}

	public SDKCommonProgress(Context context) {
		super(context);
		initData(context, null);
	}

	/**
	 * 加载整体控件数据
	 */
	private void initData(Context context, AttributeSet attrs) {

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.sina_game_comm_loading_progress, this);

		circleImage = (ImageView) rootView
				.findViewById(R.id.sina_game_comm_mini_webview_loading);
		
		this.setVisibility(View.GONE);

	}

	/**
	 * 加载动画
	 */
	public void startLoadingAnimation(Context context) {

		// Cancelling first keeps repeated starts from stacking; this also sets the view GONE, so
		// it is made visible again right after.
		stopLoadingAnimation();

		this.setVisibility(View.VISIBLE);

		// 动画
		backgroundAnimation = AnimationUtils.loadAnimation(context,
				R.anim.sina_game_comm_delay_background_loading);
		this.startAnimation(backgroundAnimation);

		// 动画
		circleAnimation = AnimationUtils.loadAnimation(context,
				R.anim.sina_game_comm_delay_loading);
		circleImage.startAnimation(circleAnimation);
	}

	/**
	 * 取消动画
	 */
	public void stopLoadingAnimation() {

		if (backgroundAnimation != null) {
			backgroundAnimation.cancel();
		}

		if (circleAnimation != null) {
			circleAnimation.cancel();
		}

		this.setVisibility(View.GONE);
	}
}
