/*
 * Shows an exit confirmation dialog over a host Activity, with a banner image, two configurable
 * buttons and a top close button, in a portrait or landscape layout. updateView applies an
 * ExitInfo: empty labels fall back to string resources, and a button whose link is "EXIT" exits
 * through exitSDK, while any other link opens as a web page. If the given info has no banner, the
 * constructor requests fresh exit config; on success it stores the config and calls updateView
 * again. The close button, both action buttons, a banner tap and the back key all end in
 * onDestroy.
 */
package com.g17.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;
import com.g17.game.sdk.bean.ConfigurationInfo;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.update.UpdateManager;
import com.g17.game.sdk.utils.ServiceUtil;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SDKExitDialog extends Dialog {

	private ImageView content;
	private Button 	  exitButton;
	private Button    bbsButton;
	private Button    exitTopButton;
	/**
	 * Host Activity: web jumps start from it and onDestroy finishes it.
	 */
	private Activity  mActivity;
	public SDKExitDialog(final Activity context,final ConfigurationInfo.ExitInfo exitInfo) {
		super(context, R.style.sina_game_sdk_trans_dialog);
		mActivity = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (G17GameSDKConfig.isPortrait()) {
			setContentView(R.layout.sina_game_exit);
		} else {
			setContentView(R.layout.sina_game_exit_landscape);
		}

		
		content = (ImageView) findViewById(R.id.sina_game_exit_image);
		exitButton  = (Button) findViewById(R.id.sina_game_exit_btn_exit_id);
		bbsButton   = (Button) findViewById(R.id.sina_game_exit_btn_bbs_id);
		exitTopButton = (Button) findViewById(R.id.sina_game_exit_close_btn_id);

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeigh = metrics.heightPixels;
		content.setBackgroundResource(R.drawable.sina_game_exit);

		exitTopButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDestroy();
			}
		});
		// Applied at once with the given info, so the labels and handlers are in place even if the
		// refresh below fails.
		updateView(exitInfo);
		
		// 没有横幅图片时重新拉取退出配置
		if (TextUtils.isEmpty(exitInfo.getBanner_src())) {
		UpdateManager.getInstance().updateExitConfigInfo(context, new SinaGameSDKDefaultHttpListener() {
			
				@Override
				public void onSuccessHandler(String info) {		
					// Replaces the exit info held in G17GameSDKConfig, then updateView rebinds
					// every click handler to the fetched info.
					ConfigurationInfo.ExitInfo fetchedExitInfo = Json.get().toObject(info, ConfigurationInfo.ExitInfo.class);
					Log.d("Test",info);
					G17GameSDKConfig.getConfigurationInfo().setExit_info(fetchedExitInfo);
					updateView(fetchedExitInfo);
				}

				// On failure the dialog keeps the info it was built with.
				@Override
				public void onFailureHandler(HttpException exception,
						Response<String> response) {
					
				}
			});	
		}
		
	
	
	}



	public void updateView(final ConfigurationInfo.ExitInfo exitInfo){
		ImageLoader.getInstance().displayImage(exitInfo.getBanner_src(), content);
		
		if (TextUtils.isEmpty(exitInfo.getLeft_btn_name())) {
			exitButton.setText(R.string.sina_game_exit_btn_exit);
		}else {
			exitButton.setText(exitInfo.getLeft_btn_name());
		}
		
		if (TextUtils.isEmpty(exitInfo.getRight_btn_name())) {
			bbsButton.setText(R.string.sina_game_play);
		}else {
			bbsButton.setText(exitInfo.getRight_btn_name());
		}
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// "EXIT" is treated as a command rather than a URL: it reports the exit and
				// closes. Any other value opens as a web page before closing the dialog and the
				// host.
				if (TextUtils.equals(exitInfo.getLeft_btn_link(), "EXIT")) {
					exitSDK();
				}else {
					ServiceUtil.jump2Web(mActivity,exitInfo.getLeft_btn_link());
					onDestroy();
				}	
				
            	
			}
		});
		
		bbsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (TextUtils.equals(exitInfo.getRight_btn_link(), "EXIT")) {
					exitSDK();
				}else {
					ServiceUtil.jump2Web(mActivity,exitInfo.getRight_btn_link());
					onDestroy();
				}
				
			}
		});
		
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A banner tap always closes; a web page opens only when a banner link is set.
				if (!TextUtils.isEmpty(exitInfo.getBanner_link())) {
					ServiceUtil.jump2Web(mActivity,exitInfo.getBanner_link());
				}
				onDestroy();
			}
		});
	}
	
	
	private void exitSDK() {
        // The exit is reported before teardown; the back key reports with a different code in
        // onKeyDown.
        G17GameSDK.exitHit(1, "exit games");
        onDestroy();
	}
	
	 public void onDestroy() {
	        dismiss();
	        mActivity.finish();
	        G17GameSDK.gExitActivityOn = false;
	    }
	 
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean status = true;
		 // Other keys get the default handling. Back is consumed by returning true, reported as a
		 // cancel, and then closes the dialog and the host.
		 if (keyCode != KeyEvent.KEYCODE_BACK) {
			 status = super.onKeyDown(keyCode, event);
		 } else {
			// cancel Event  退出界面
		     G17GameSDK.exitHit(3, "cancel exit");
		     onDestroy();
		 }
		 return status;
	}
}
