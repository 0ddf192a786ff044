/*
 * Shows a modal progress dialog with a message text and an image that spins while the dialog is
 * shown. The constructor builds an endlessly repeating rotation once. Each time the dialog starts,
 * onStart calls showLogic, which starts the rotation only if the owning Activity is not finishing
 * and isShowing() reports false. dismiss is guarded so that it reaches the base Dialog only while
 * showing.
 */
package com.g17.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.g17.game.sdk.R;

/**
 * 提示Dialog信息
 */
public class SDKCommonProgressDialog extends Dialog{
	
	private RotateAnimation animation;
	private ImageView progressImage;
	
	private TextView contentTextView;
	
	/**
	 * Kept to check whether the owning Activity is finishing; any context that is not an Activity
	 * counts as not finishing.
	 */
	private Context mContext;

	public SDKCommonProgressDialog(Context context) {
		super(context, R.style.sina_game_sdk_common_progress_dialog);
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sina_game_comm_progress_dlg);
		progressImage = (ImageView)findViewById(R.id.comm_progress_dlg_pbar);
		contentTextView = (TextView)findViewById(R.id.comm_progress_dlg_text);
		
		
		// 0.5F pivots at the image's centre. One full turn takes 2000 ms.
		animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(2000L);
        // The linear interpolator keeps the speed constant.
        animation.setRepeatCount(Animation.INFINITE);  
        animation.setInterpolator(new LinearInterpolator());
        
        // The back key cannot close the dialog, so callers must call dismiss themselves.
        setCancelable(false); 
	}
	
	/**
	 * 检查Dialog需要的的activity是否存在
	 * @return true 存在不可用，false 可用
	 */
	private boolean isActivityFinishing() {
		boolean isFinishing = false;
		if (mContext instanceof Activity) {
			Activity activity = (Activity)mContext;
			isFinishing = activity.isFinishing();
		}
		
		return isFinishing;
		
	}
	
	private void showLogic() {
		if (!isActivityFinishing() && !isShowing()) {
			progressImage.startAnimation(animation);
		}
	}
	
	@Override
	public void dismiss() {
		// Skipped when the dialog is not showing, so extra calls do nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		showLogic();
	}
	
	public void setContentText(String text) {
		// The text view is found in the constructor, so this works before or after show.
		contentTextView.setText(text);
	}
	
	@Override
	public void show() {
		super.show();
	}
}
