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

	protected Dialog mFromDialog = null;

	/**
	 * 添加进度条
	 */
	protected SDKCommonProgressDialog mDlg;

	protected SDKCommonCaptcha mCommonCaptcha = null;
    protected IActivityPlugin activity_plugin;

	// 定义基类的构造函数
	public SDKBaseDialog(Context mContext, int theme) {
		super(mContext, theme);
		init(mContext, null);
	}

	public SDKBaseDialog(Context mContext, int theme, Dialog from) {
		super(mContext, theme);
		init(mContext, from);
	}
	public SDKBaseDialog(IActivityPlugin mContext, int theme) {
		super(mContext.getActivity(), theme);
        activity_plugin = mContext;
		init(mContext.getActivity(), null);
	}

	public SDKBaseDialog(IActivityPlugin mContext, int theme, Dialog from) {
		super(mContext.getActivity(), theme);
        activity_plugin = mContext;
		init(mContext.getActivity(), from);
	}
	private void init(Context mContext, Dialog from) {
		if (mContext instanceof Activity) {
			activity = (Activity) mContext;
		}
		mFromDialog = from;

		mDlg = new SDKCommonProgressDialog(mContext);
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
