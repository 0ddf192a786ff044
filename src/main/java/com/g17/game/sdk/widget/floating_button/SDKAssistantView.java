package com.g17.game.sdk.widget.floating_button;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.login.manager.LocalAccountManager;

/**
 * SDK 助手视图，包含悬浮按钮、全屏背景和功能栏
 */
public class SDKAssistantView extends FrameLayout {

	/**
	 * This single shared instance is dereferenced by updateLayout(), so popupOn must run first.
	 */
	private static SDKAssistantView mAssistantView = null;
	private final String TAG = "AssistView";
	private FloatingButton sdk_button;
	private SDKAssistantActionBar action_bar;
	private FrameLayout layoutParent;

	public SDKAssistantView(Context context) {
		super(context);
		initData(context, null);
	}

	public SDKAssistantView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initData(context, attributes);
	}

	public static void popupOn(Context context) {
		// A view still attached from an earlier call is detached first, as addView throws for a view
		// with a parent. The instance is made again for a new context, so an old one is not kept.
		if (mAssistantView != null && mAssistantView.getParent() != null) {
			((ViewManager) mAssistantView.getParent()).removeView(mAssistantView);
		}
		if (mAssistantView == null || mAssistantView.getContext() != context) {
			mAssistantView = new SDKAssistantView(context);
		}

		// gMainContext must be an Activity. The context argument is used only to create the view.
		final Activity activity = (Activity) G17GameSDK.gMainContext;
		final ViewManager viewManager = (ViewManager) activity.findViewById(android.R.id.content);
		// The view is added last to the content frame, so it overlays the app's content.
		viewManager.addView(mAssistantView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// This runs after the instance is set, because updateLayout reads the static field.
		updateLayout();
	}

	private void initData(final Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.sina_game_assistant_main, this);

		action_bar = (SDKAssistantActionBar) findViewById(R.id.sina_game_assistant_action_bar);
		View background = findViewById(R.id.sina_game_assistant_background);
		sdk_button = (FloatingButton) findViewById(R.id.sina_game_assistant_button);
		sdk_button.setVisibility(VISIBLE);
		sdk_button.setActionBar(action_bar);
		sdk_button.setBackgroundView(background);
		sdk_button.registerBackgroundViewListener();
		// 隐藏
		sdk_button.hideActionBar();

		// 注册按钮监听
		action_bar.registerUserButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "user info clicked");
				G17GameSDK.h5UserInfo(context, "0");
			}
		});
		action_bar.registerBindButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//Show HTML5
				G17GameSDK.h5GuildInfo(context, "0");
			}
		});
		action_bar.registerChargeButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "pay clicked");
				testPay();
			}
		});
		action_bar.registerBbsButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "bbs clicked");
				G17GameSDK.h5BbsIndex(context);
			}
		});
		action_bar.registerFeedbackButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "reward clicked");
				G17GameSDK.h5GuildReward(context);
			}
		});

		layoutParent = (FrameLayout) findViewById(R.id.sina_game_assistant_view_layout);
	}

	/**
	 * Invalidate layout
	 */
	public static void updateLayout() {
		// This only triggers a redraw; positions are set through layout params elsewhere.
		mAssistantView.layoutParent.invalidate();
	}

	/**
	 * Invoke the sdk login logic
	 */
	private void checkAndLogin() {
		if (G17GameSDK.isLogin()) {
			sdk_button.setVisibility(VISIBLE);
		} else {
			G17GameSDK.login(getContext(), new SinaGameCallBack() {
				@Override
				public void onResult(int code, Object msg) {
					// Only code 1 is treated as success; other codes are ignored.
					if (code == 1) {
						loginSuccess();
					}
				}
			});
		}
	}

	/**
	 * Check the last used account
	 */
	private void updateAccount() {
		Account account = G17GameSDKConfig.getLastUsedAccount();
		if (account != null && account.getUser_id() != null) {
		}
	}

	/**
	 * login success hook function
	 */
	public void loginSuccess() {
		sdk_button.setVisibility(VISIBLE);
		updateAccount();
	}

	/**
	 * Invoke the sdk bind logic
	 */
	private void checkAndBind() {
		if (!G17GameSDK.isLogin()) {
			ToastUtils.showToastTip(getContext(), R.string.sina_game_login_loading_alert_failed);
		} else {
			// 检查用户的类型，是否是非正式用户
			Account account = LocalAccountManager.getInstance().getLastUsedAccountPrivate();
			// A missing account or a fast-play account goes on to binding.
			if (account != null && !account.isUserTypeFastPlay()) {
				// 已是绑定账号
				ToastUtils.showToastTip(getContext(), R.string.sina_game_bind_account_alert_user_type);
			} else {
				// 尝试绑定
				G17GameSDK.bindAccount(getContext(), new SinaGameCallBack() {

					@Override
					public void onResult(int code, Object obj) {
						if (code == 1) {
							// 绑定成功
							ToastUtils.showToastTip(getContext(),
									R.string.sina_game_bind_account_toast_bind_success);
							updateAccount();

						}
					}
				});
			}
		}
	}

	/**
	 * Invoke the charge logic
	 */
	private void testPay() {
		if (G17GameSDK.isLogin()) {
			//Default register test
			G17GameSDK.order(getContext(), 10L, 1, "gold coin", "gold 10 coin", "pt", null);
		} else {
			Log.d(TAG, "pay when not login.");
			checkAndLogin();
		}
	}

	/**
	 * Invoke the sdk logout logic
	 */
	private void checkAndLogout() {
		if (G17GameSDK.isLogin()) {
			G17GameSDK.logout(getContext());
			ToastUtils.showToastTip(getContext(), R.string.sina_game_toast_login_out);
			// 更新界面
			updateAccount();
		}
	}

	/**
	 * Invoke the sdk exit logic
	 */
	private void checkAndExit() {
		G17GameSDK.exit(getContext(), new SinaGameCallBack() {
			@Override
			public void onResult(int code, Object msg) {
				Log.d(TAG, "exit result code:" + code);
			}
		});
	}
}
