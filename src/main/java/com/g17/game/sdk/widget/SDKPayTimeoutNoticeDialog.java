/*
 * Shows a payment-timeout notice with one back-to-game button, laid out for portrait or landscape
 * from the SDK config. It reuses the ExitCallback type of SDKPayNoticeDialog. Both the button and
 * the back key close the dialog and call onExit, but only when a callback has been set.
 */
package com.g17.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.R;

public class SDKPayTimeoutNoticeDialog extends Dialog {

    private Handler mHandler = new Handler();
    public SDKPayTimeoutNoticeDialog(Context context) {
        super(context, R.style.sina_game_sdk_dim_dialog);
        if(G17GameSDKConfig.isPortrait()) {
            setContentView(R.layout.sina_game_pay_timeout_notice);
        }else {
            setContentView(R.layout.sina_game_pay_timeout_notice_l);
        }

        this.findViewById(R.id.sina_game_pay_backgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no callback set, the button does nothing and the dialog stays open.
                if(callBack!=null){
                    dismiss();
                    callBack.onExit(v);
                }
            }
        });
    }

    private SDKPayNoticeDialog.ExitCallback callBack;

    public void setCallBack(SDKPayNoticeDialog.ExitCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(callBack!=null){
                // The back key reaches the callback 230 ms later with a null view, and the key is
                // still passed on to the default Dialog handling below.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the runnable, so a callback cleared during the
                        // delay is not called.
                        if(callBack!=null) {
                            dismiss();
                            callBack.onExit(null);
                        }
                    }
                }, 230L);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
