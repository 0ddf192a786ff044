/*
 * Base for the order screens. It holds one progress dialog and one notice dialog, each created on
 * first use and then reused. Back dismisses the progress dialog and opens the notice dialog, whose
 * exit callback reports an order hit with code 3 and finishes the activity. onDestroy cancels the
 * held pay order request if one is set, dismisses and drops both dialogs, and unregisters
 * listeners 801 and 802.
 */
package com.g17.game.sdk.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.R;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.core.AbstractPluginActivity;
import com.g17.game.sdk.order.http.G17PayOrderRequest;
import com.g17.game.sdk.widget.SDKCommonProgressDialog;
import com.g17.game.sdk.widget.SDKPayNoticeDialog;

public class OrderBaseActivity extends AbstractPluginActivity {

	/**
	 * New intents are ignored, so the screen keeps its current order.
	 */
	@Override
	public void onNewIntent(Intent intent) {
	}

	private SDKCommonProgressDialog dialog;

	private SDKPayNoticeDialog noticeDialog;

	private G17PayOrderRequest payOrderRequest;

	/**
	 * Each call resets the shared dialog's text to the query loading message, which overwrites any
	 * text set through onCreateDialog.
	 */
	private SDKCommonProgressDialog getDialog() {
		if (dialog == null) {
			dialog = new SDKCommonProgressDialog(getActivity());
		}

		dialog.setContentText(getContext().getString(
				R.string.sina_game_dlg_query_loadding));
		return dialog;
	}

	private SDKCommonProgressDialog getDialog(int stringId) {
		if (dialog == null) {
			dialog = new SDKCommonProgressDialog(getActivity());
		}
		dialog.setContentText(getContext().getString(stringId));
		return dialog;
	}

	/**
	 * The id is treated as a string resource id for the shared dialog's text, not as a dialog id.
	 */
	@Override
	protected Dialog onCreateDialog(int stringId) {
		return getDialog(stringId);
	}

	private SDKPayNoticeDialog getNoticeDialog() {
		if (noticeDialog == null) {
			noticeDialog = new SDKPayNoticeDialog(getActivity());
			noticeDialog.setCallBack(new SDKPayNoticeDialog.ExitCallback() {

				@Override
				public void onExit(View v) {
					G17GameSDK.orderHit(3, "cancel order pay");
					finish();

				}
			});
		}
		return noticeDialog;
	}

	public void dimissNoticeDialog() {
		if (getNoticeDialog() != null && getNoticeDialog().isShowing()) {
			getNoticeDialog().dismiss();
		}
	}

	@Override
	public void dismissDialog() {
		// Dismissal is skipped while the activity is finishing.
		if (!getActivity().isFinishing()) {
			if (getDialog() != null) {
				getDialog().dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (payOrderRequest != null) {
			payOrderRequest.cancel();
		}

		if (dialog != null) {
			dialog.dismiss();
		}
		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
		// The fields are cleared so that any later getter call builds new dialogs rather than
		// reusing dismissed ones.
		dialog = null;
		noticeDialog = null;

		// pay server and pay query listeners
		G17GameSDKAPI.unRegisterListener(801);
		G17GameSDKAPI.unRegisterListener(802);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so super never finishes the activity. The notice dialog's exit is
		// what closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissDialog();
			if (!getNoticeDialog().isShowing()) {
				getNoticeDialog().show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showDialog() {
		if (getDialog() != null) {
			getDialog().show();
		}
	}

	public void showNoticeDialog() {
		if (getNoticeDialog() != null && !getNoticeDialog().isShowing()) {
			getNoticeDialog().show();
		}
	}
}
