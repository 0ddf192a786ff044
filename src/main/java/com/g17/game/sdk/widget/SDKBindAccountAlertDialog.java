/*
 * Prompt that offers a fast-play user two ways to bind the account: by mobile, or by user name and
 * password. The close button and the Back key both go through notifyClientBindCancel, which
 * reports a cancel unless setNeedNotifyCp turned that off, then finishes the host Activity. Either
 * bind button dismisses this dialog and opens the next one, passing this dialog along as the one
 * to return to.
 */
package com.g17.game.sdk.widget;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.core.IActivityPlugin;
import com.g17.game.sdk.login.manager.LocalAccountManager;

public class SDKBindAccountAlertDialog extends SDKBaseDialog implements
		View.OnClickListener {
	protected Account mAccount;
	/**
	 * When false, cancelling still closes the flow but sends no bindHit cancel report.
	 */
	private boolean needNotifyCp = true;

	public SDKBindAccountAlertDialog(IActivityPlugin context,
			Account account) {
		super(context, R.style.sina_game_sdk_trans_dialog);

		mAccount = account;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_game_bind_account_alert);

		final SDKCommonDialogTitleBar titleBar = (SDKCommonDialogTitleBar) findViewById(R.id.sina_game_comm_dlg_titlebar);
		View btnMobileBind = findViewById(R.id.sina_game_bind_account_alert_dlg_btn_mobile_id);
		View btnWeiBoBind = findViewById(R.id.sina_game_bind_account_alert_dlg_btn_weibo_id);

		btnMobileBind.setOnClickListener(this);
		btnWeiBoBind.setOnClickListener(this);

		titleBar.setCloseBtnOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyClientBindCancel();
			}
		});
	}

	private void notifyClientBindCancel() {
		if (needNotifyCp) {
			G17GameSDK.bindHit(3, "bind cancel");// 绑定取消
		}
		dismiss();
		// Finishing the host Activity ends the whole bind flow, not just this dialog.
		getActivity().finish();
	}

	private void onMobileBind() {
		dismiss();
		SDKCommonAuthenticationDialog dialog = new SDKCommonAuthenticationDialog(
				getActivityPlugin(), this,
				SDKCommonAuthenticationDialog.AuthenticationType.ACCOUNT_BIND, null);
		dialog.show();
	}

	private void onNormalBind() {
		dismiss();
		SDKBindDialog dialog = new SDKBindDialog(getActivityPlugin(), this);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		// Binding goes ahead only when the last used local account is a fast-play one; otherwise a
		// tip is shown and the dialog stays open.
		Account lastAccount = LocalAccountManager.getInstance()
				.getLastUsedAccountPrivate();
		if (lastAccount != null && lastAccount.isUserTypeFastPlay()) {
			int resId = view.getId();
			if (R.id.sina_game_bind_account_alert_dlg_btn_weibo_id == resId) {
				onNormalBind();
			} else {
				onMobileBind();
			}
		} else {
			ToastUtils.showToastTip(getActivity(),
					R.string.sina_game_bind_account_alert_user_type);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = true;
		// Back is caught here, so it never reaches SDKBaseDialog's path of passing keys to the
		// Activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			notifyClientBindCancel();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	public void setNeedNotifyCp(boolean needNotify) {
		this.needNotifyCp = needNotify;
	}
}
