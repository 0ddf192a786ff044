/*
 * Shows a two-button notice dialog and picks the portrait or landscape layout from the SDK config.
 * The continue button only closes the dialog. The exit button closes it, then calls the
 * ExitCallback set through setCallBack 230 ms later on the Handler, if a callback is set by then.
 */
package com.g17.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;

public class SDKPayNoticeDialog extends Dialog {

    public interface ExitCallback{
        void onExit(View v);
    }

    private ExitCallback callBack;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog, and the delayed exit callback runs there.
     */
    private Handler mHandler = new Handler();

    public SDKPayNoticeDialog(Context context) {
        super(context, R.style.sina_game_sdk_dim_dialog);
        if(G17GameSDKConfig.isPortrait()) {
            setContentView(R.layout.sina_game_pay_dialog);
        }else {
            setContentView(R.layout.sina_game_pay_dialog_l);
        }

        this.findViewById(R.id.sina_game_pay_exit_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SDKPayNoticeDialog.this.dismiss();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, not when it is posted, so a callback
                        // cleared during the 230 ms is skipped.
                        if(callBack!=null){
                            callBack.onExit(v);
                        }
                    }
                }, 230L);

            }
        });

        this.findViewById(R.id.sina_game_pay_continue_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKPayNoticeDialog.this.dismiss();
            }
        });

    }

    public void setCallBack(ExitCallback callBack) {
        this.callBack = callBack;
    }

}
