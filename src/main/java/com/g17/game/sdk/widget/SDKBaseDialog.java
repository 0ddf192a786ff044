/*
 * Base for the SDK's dialogs. Every constructor ends in init, which keeps the context as the host
 * Activity when it is one, remembers the dialog to return to, and creates a progress dialog on the
 * same context. Subclasses call showProgressDialog around network requests and backToLastDialog to
 * step back through a chain of dialogs. handleErrorResult reveals the captcha widget that a
 * subclass has assigned to mCommonCaptcha.
 */
package com.g17.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.ErrorInfo;
import com.g17.game.sdk.core.IActivityPlugin;

public class SDKBaseDialog extends Dialog {
	protected Activity activity;

	/**
	 * The dialog that backToLastDialog shows again; null means there is nothing to go back to.
	 */
	protected Dialog mFromDialog = null;

	/**
	 * 添加进度条
	 */
	protected SDKCommonProgressDialog mDlg;

	/**
	 * Stays null unless a subclass assigns it, and while it is null captcha errors do nothing.
	 */
	protected SDKCommonCaptcha mCommonCaptcha = null;
    protected IActivityPlugin activity_plugin;

	// 定义基类的构造函数
	public SDKBaseDialog(Context context, int theme) {
		super(context, theme);
		init(context, null);
	}

	public SDKBaseDialog(Context context, int theme, Dialog from) {
		super(context, theme);
		init(context, from);
	}
	public SDKBaseDialog(IActivityPlugin activityPlugin, int theme) {
		super(activityPlugin.getActivity(), theme);
        activity_plugin = activityPlugin;
		init(activityPlugin.getActivity(), null);
	}

	public SDKBaseDialog(IActivityPlugin activityPlugin, int theme, Dialog from) {
		super(activityPlugin.getActivity(), theme);
        activity_plugin = activityPlugin;
		init(activityPlugin.getActivity(), from);
	}
	private void init(Context context, Dialog from) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		mFromDialog = from;

		mDlg = new SDKCommonProgressDialog(context);
	}

    public IActivityPlugin getActivityPlugin() {
        return activity_plugin;
    }

	public Activity getActivity() {

		return activity;
	}

	/**
	 * 显示或取消进度框
	 */
	public void showProgressDialog(boolean isShow) {
		if (mDlg == null) {
			return;
		}
		// Only showing is skipped for a finishing Activity; dismissing still goes through, so an
		// open spinner can always be closed.
		if (isShow && activity != null && activity.isFinishing()) {
			// 如果主Activity已经退出了,就不显示了
			return;
		}
		if (isShow) {
			mDlg.show();
		} else {
			mDlg.dismiss();
		}
	}

	/**
	 * Every key is passed to the host Activity and then reported as handled, so the Dialog's
	 * default key handling, Back included, never runs here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (activity != null) {
			activity.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 动态设置该对话框的显示内容
	 */
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
	}

	/**
	 * 返回到上一个Dialog
	 */
	public void backToLastDialog() {
		dismiss();

		if (mFromDialog != null) {
			// activity is null when the dialog was built on a non-Activity context, and then the
			// previous dialog is not shown again.
			if (getActivity() != null) {
				mFromDialog.show();
			}
		}
	}

	/**
	 * 服务端错误处理
	 */
	public void handleErrorResult(ErrorInfo info) {
		if (info != null) {
			// Only these two captcha error codes are acted on; any other code, or a null info, is
			// ignored.
			if (info.getCode() == G17GameSDKConfig.ERROR_CODE_CAPTCHA_ERROR || info.getCode() == G17GameSDKConfig.ERROR_CODE_SHOW_CAPTCHA) {//图片验证码
				showCaptchaView();
			}
		}
	}

	protected void showCaptchaView() {
		if (mCommonCaptcha != null) {
			mCommonCaptcha.refreshCaptchaImageView();
			mCommonCaptcha.setVisibility(View.VISIBLE);
		}
	}
}
