/*
 * Shows download progress: it picks a portrait or landscape layout from the SDK's orientation,
 * then updates a progress bar and a size text. An updateType of 1 hides the cancel button, and any
 * other value shows it wired to dismiss. The dialog is not cancelable, so with updateType 1 this
 * class offers the user no way to close it.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g17.game.sdk.R;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.api.utils.storage.FileUtil;

public class SDKDownloadDialog extends SDKBaseDialog {
	private Context mContext;
	private TextView cancelButton;
	private ProgressBar mProgress;
	private TextView progressText;

	public SDKDownloadDialog(Context context, int updateType) {
		super(context, R.style.sina_game_sdk_trans_dialog);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		if (G17GameSDKAPI.isPortrait()) {
			setContentView(R.layout.sina_game_download_progress);
		} else {
			setContentView(R.layout.sina_game_download_progress_landscape);
		}

		cancelButton = (TextView) findViewById(R.id.sina_game_download_btn_cancel);
		mProgress = (ProgressBar) findViewById(R.id.sina_game_download_progress);
		progressText = (TextView) findViewById(R.id.sina_game_download_text_prostate);
		// 强制更新时不允许取消
		if (updateType == 1) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void setProgress(long downloaded, long max) {
		// max must be non-zero. Example: downloaded 512 and max 2048 give 512 * 100 / 2048 = 25;
		// the multiplication is done in long before the cast to int.
		int progress = (int)(downloaded * 100 / max);
		mProgress.setProgress(progress);
		progressText.setText(getActivity().getString(R.string.sina_game_download_dlg_text_prostate, FileUtil.sizeNormalize(downloaded), FileUtil.sizeNormalize(max)));
	}
}
