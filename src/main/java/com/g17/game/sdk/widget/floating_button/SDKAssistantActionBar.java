/*
 * Builds the row of assistant action buttons with a background made of end images and a
 * stretchable centre, and positions it next to the floating button. The bar's width is the sum of
 * its visible buttons plus fixed paddings, and a publish setting hides two of the buttons.
 * updateLayoutParams takes the button's centre and the screen width. It decides whether the bar
 * opens to the right or to the left, swaps the end images to match and stretches the centre image
 * to fill the space between them.
 */
package com.g17.game.sdk.widget.floating_button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * SDK Float-button (Sina Game SDK) Action Bar
 */
public class SDKAssistantActionBar extends LinearLayout {

	private ImageButton userButton;

	private ImageButton bindButton;

	private ImageButton chargeButton;

	private ImageButton bbsButton;

	private ImageButton feedbackButton;

	private ImageView leftView;

	private ImageView leftView2;

	private ImageView rightView;

	private ImageView rightView2;

	private ImageView centerView;

	private LinearLayout buttonLayout;

	/**
	 * Horizontal padding sizes from dimension resources, used by getContentWidth, revertBackground
	 * and updateLayoutParams.
	 */
	private final int LEFT_WIDTH = getResources().getDimensionPixelSize(R.dimen.sina_game_sdk_comm_assistant_padding_horizontal_left);

	private final int RIGHT_WIDTH = getResources().getDimensionPixelSize(R.dimen.sina_game_sdk_comm_assistant_padding_horizontal_right);

	private final int FIXED_WIDTH = getResources().getDimensionPixelSize(R.dimen.sina_game_sdk_comm_assistant_padding_horizontal_fixed);

	public SDKAssistantActionBar(Context context) {
		super(context);
		init(context, null);
	}

	public SDKAssistantActionBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context, attributeSet);
	}

	private void init(Context context, AttributeSet attributeSet) {
		// The layout is read from the plugin package's own Resources, so this package must already
		// be loaded by DLPluginManager. The views are then found with ids from R.id.
		DLPluginPackage packageSDK = DLPluginManager.getInstance(context)
				.getPackage("com.g17.game.sdk");
		LayoutInflater.from(context).inflate(
				packageSDK.resources.getLayout(R.layout.sina_game_comm_sdk_button), this);
		// Buttons
		userButton = (ImageButton) findViewById(R.id.sina_game_assistant_btn_user);

		bindButton = (ImageButton) findViewById(R.id.sina_game_assistant_btn_bind);

		chargeButton = (ImageButton) findViewById(R.id.sina_game_assistant_btn_charge);

		bbsButton = (ImageButton) findViewById(R.id.sina_game_assistant_btn_bbs);

		feedbackButton = (ImageButton) findViewById(R.id.sina_game_assistant_btn_feedback);

		// Check for Publish
		if (G17GameSDKConfig.getSdkData().isPublish()) {
			// In publish mode the charge and feedback buttons are GONE. getContentWidth counts
			// only VISIBLE buttons, so the bar becomes narrower.
			chargeButton.setVisibility(View.GONE);
			feedbackButton.setVisibility(View.GONE);
		} else {
			chargeButton.setVisibility(View.VISIBLE);
			feedbackButton.setVisibility(View.VISIBLE);
		}

		// Views
		leftView = (ImageView) findViewById(R.id.sina_game_sdk_background_left);
		rightView = (ImageView) findViewById(R.id.sina_game_sdk_background_right);
		leftView2 = (ImageView) findViewById(R.id.sina_game_sdk_background_left2);
		rightView2 = (ImageView) findViewById(R.id.sina_game_sdk_background_right2);
		centerView = (ImageView) findViewById(R.id.sina_game_sdk_background_center);
		buttonLayout = (LinearLayout) findViewById(R.id.sina_game_sdk_button_layout);
	}

	/**
	 * Get action bar width
	 * @return Width(Unit: px)
	 */
	public int getContentWidth() {
		int contentWidth = 0;

		// Each visible button adds the same small width.
		int width = getResources().getDimensionPixelSize(R.dimen.sina_game_sdk_comm_assis_btn_s_width);
		if (userButton.getVisibility() == View.VISIBLE) {
			contentWidth += width;
		}
		if (bindButton.getVisibility() == View.VISIBLE) {
			contentWidth += width;
		}
		if (chargeButton.getVisibility() == View.VISIBLE) {
			contentWidth += width;
		}
		if (bbsButton.getVisibility() == View.VISIBLE) {
			contentWidth += width;
		}
		if (feedbackButton.getVisibility() == View.VISIBLE) {
			contentWidth += width;
		}

		// Padding(Left + Right) minus fixed width
		contentWidth = contentWidth - FIXED_WIDTH + LEFT_WIDTH + RIGHT_WIDTH;
		// Example with made-up sizes: three visible buttons of 40 px, LEFT and RIGHT of 10 px and
		// FIXED of 5 px give 120 - 5 + 10 + 10 = 135.
		return contentWidth;
	}

	/**
	 * Revert Background for Right
	 * @param isRight Is Right of screen
	 */
	public void revertBackground(boolean isRight) {

		// This cast needs buttonLayout's parent to be a FrameLayout.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
		if (isRight) {
			leftView2.setVisibility(View.VISIBLE);
			rightView2.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
			// On the right side, the second pair of end images is shown and the buttons are inset
			// by RIGHT_WIDTH - FIXED_WIDTH instead of LEFT_WIDTH.
			param.leftMargin = RIGHT_WIDTH - FIXED_WIDTH;//Fixed Width
		} else {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.VISIBLE);
			leftView2.setVisibility(View.GONE);
			rightView2.setVisibility(View.GONE);
			param.leftMargin = LEFT_WIDTH;
		}

		buttonLayout.setLayoutParams(param);
	}

	/**
	 * Update layout params
	 * @param left Left postion
	 * @param top Top postion
	 * @param screenWidth Screen width
	 */
	public void updateLayoutParams(int left, int top, int screenWidth) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// 根据ActionBar的宽度偏移
		int actionBarWidth = getContentWidth();
		// left is the floating button's centre. On the right half of the screen, the bar is
		// shifted left by its whole width, so it ends at that centre and extends leftward.
		// Example: centre 1000, screen 1080 and width 135 give leftMargin 865.
		if (left > screenWidth / 2) {
			left = left - actionBarWidth;
			revertBackground(true);
		} else {
			revertBackground(false);
		}

		// Change background center width
		ViewGroup.LayoutParams centerParams = centerView.getLayoutParams();
		// The centre background is the bar width minus both end paddings. With the example sizes,
		// 135 - 10 - 10 = 115.
		centerParams.width = actionBarWidth - LEFT_WIDTH - RIGHT_WIDTH;
		centerView.setLayoutParams(centerParams);

		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
	}

	/**
	 * Each register method sets the single click listener of one button, replacing any listener
	 * set before.
	 */
	public void registerUserButtonClickListener(OnClickListener listener) {
		userButton.setOnClickListener(listener);
	}

	public void registerBindButtonClickListener(OnClickListener listener) {
		bindButton.setOnClickListener(listener);
	}

	public void registerChargeButtonClickListener(OnClickListener listener) {
		chargeButton.setOnClickListener(listener);
	}

	public void registerBbsButtonClickListener(OnClickListener listener) {
		bbsButton.setOnClickListener(listener);
	}

	public void registerFeedbackButtonClickListener(OnClickListener listener) {
		feedbackButton.setOnClickListener(listener);
	}
}
