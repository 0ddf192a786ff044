/*
 * Shows an update prompt for a plugin or app package, downloads the file through DLManager, and
 * checks its MD5 before acting on it. onCreate reads the UpdateInfo placed in the intent by
 * start(). It then calls checkAndDownload, whose dialog click either starts download() or hands a
 * verified file to G17GameSDKAPI. The download callbacks arrive off the UI thread, so each one
 * posts its dialog work with runOnUiThread. The static downloadUrl is shared between onStart,
 * onFinish and onDestroy so that an unfinished transfer can be stopped.
 */
package com.g17.game.sdk.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.G17Config;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.api.bean.UpdateInfo;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.core.AbstractPluginActivity;
import com.g17.game.sdk.downloader.DownloadUtil;
import com.g17.game.sdk.widget.SDKDownloadDialog;
import com.g17.game.sdk.widget.SDKUpdateDialog;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

import java.io.File;

public class UpdateGameActivity extends AbstractPluginActivity {
	/**
	 * Set to the resolved URL when a transfer starts and cleared when it finishes, so a non-null
	 * value means a download may still be running for onDestroy to stop.
	 */
	public static String downloadUrl;
	/**
	 * When true, onDestroy ends the whole process after the activity is torn down.
	 */
	public static boolean isForceExit = false;

	private final String TAG = "DLManager";
	private UpdateInfo mUpdateInfo;
	private SDKUpdateDialog updateDialog;
	private SDKDownloadDialog downDialog;
	/**
	 * File length reported by onStart, used as the progress bar maximum and to scale percentages.
	 */
	private long max;

	private void dismiss(Dialog dialog) {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Splits localPath at its last separator, for example "/data/x/plugin.apk" gives dir "/data/x"
	 * and filename "plugin.apk". With no separator, substring(0, -1) throws, so localPath must
	 * contain one.
	 */
	public void download(final Context context, String localPath, String downloadUrl, final int updateType) {
		int last = localPath.lastIndexOf(File.separator);
		String dir = localPath.substring(0, last);
		String filename = localPath.substring(last + 1);

		DLManager.getInstance(context).dlStart(filename, downloadUrl, dir, new SimpleDListener() {
			@Override
			public void onStart(String fileName, String realUrl, int fileLength) {
				max = fileLength;
				UpdateGameActivity.downloadUrl = realUrl;
				Log.d(TAG, "start. " + UpdateGameActivity.downloadUrl);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downDialog = new SDKDownloadDialog(context, updateType);
						downDialog.show();
						downDialog.setProgress(0, max);
					}
				});
			}

			@Override
			public void onProgress(final int progress) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (null != downDialog && downDialog.isShowing()) {
							// progress is a percentage, so with max 2000 and progress 40 the bar
							// shows 40 * 2000 / 100 = 800 of 2000; the int times long product is
							// computed as a long.
							downDialog.setProgress(progress * max / 100, max);
						}
					}
				});
			}

			@Override
			public void onFinish(final File finalFile) {
				Log.d(TAG, "on success. " + UpdateGameActivity.downloadUrl);

				if (UpdateGameActivity.downloadUrl != null) {
					UpdateGameActivity.downloadUrl = null;
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only an MD5 match leads on; a mismatch deletes the file and reopens the
						// prompt in state 3 so the user can download again.
						if (DownloadUtil.checkMD5(mUpdateInfo.getFile_md5(), finalFile)) {
							dismiss(downDialog);

							// A file saved at the plugin temp path, which UpdateManager assigns as
							// local_path, is reported through sdkInnerUpdateHit and closes the
							// activity; any other file gets the state-2 prompt instead.
							if (finalFile.getAbsolutePath().equals(G17Config.getPluginDownloadTmp())) {
								G17GameSDKAPI.sdkInnerUpdateHit(1, null);

								finish();
							} else {
								checkAndDownload(2, finalFile);
							}
						} else {
							Log.d(TAG, "md5 check failed, plz re download now ... ");
							finalFile.delete();

							dismiss(downDialog);
							checkAndDownload(3, null);
						}
					}
				});
			}

			@Override
			public void onError(int status, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToastTip(getActivity(), error);
						dismiss(downDialog);
						checkAndDownload(3, null);
					}
				});
			}
		});
	}

	/**
	 * onCreate reads the UpdateInfo back under the same BUNDLE_KEY, so it must be put here before
	 * the plugin activity starts.
	 */
	public static void start(Context context, UpdateInfo info) {
		DLIntent intent = new DLIntent("com.g17.game.sdk", UpdateGameActivity.class);
		intent.putExtra(G17GameSDKConfig.BUNDLE_KEY, info);
		DLPluginManager.getInstance(context).startPluginActivity(context, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUpdateInfo = (UpdateInfo) getIntent().getSerializableExtra(G17GameSDKConfig.BUNDLE_KEY);

		// State 0 is used when nothing exists at local_path and state 1 when a file is already
		// there.
		int updateState = 0;
		File localPath = new File(mUpdateInfo.getLocal_path());
		if (localPath.exists()) {
			updateState = 1;
		}
		checkAndDownload(updateState, null);
	}

	/**
	 * Each call builds a new dialog and overwrites the updateDialog field, and onDestroy dismisses
	 * only the latest one. In state 2 the click hands updateFile to appInnerUpdateHit; every other
	 * state starts a download from mUpdateInfo.
	 */
	private void checkAndDownload(int updateState, final File updateFile) {
		updateDialog = new SDKUpdateDialog(this, updateState, mUpdateInfo);
		if (2 == updateState) {
			updateDialog.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();

					G17GameSDKAPI.appInnerUpdateHit(1, updateFile);
				}
			});
		} else {
			updateDialog.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(getActivity(), mUpdateInfo.getLocal_path(), mUpdateInfo.getRes_url(), mUpdateInfo.getUpdate_type());
				}
			});
		}

		updateDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Dismissing both dialogs before the activity is destroyed keeps them from outliving their
		// window.
		dismiss(downDialog);
		dismiss(updateDialog);

		G17GameSDKAPI.unRegisterListener(601);
		G17GameSDKAPI.unRegisterListener(602);
		G17GameSDKAPI.unRegisterListener(605);
		G17GameSDKAPI.unRegisterListener(606);
		// A null URL means no transfer started or the last one already finished, so dlStop runs
		// only for a live download.
		if (downloadUrl != null) {
			DLManager.getInstance(this).dlStop(downloadUrl);
		}
		Log.d(TAG, "download stopped. " + downloadUrl);
		super.onDestroy();

		// System.exit runs after super.onDestroy, so the activity's own teardown has finished
		// first.
		if (isForceExit) {
			System.exit(-1);
		}
	}
}
