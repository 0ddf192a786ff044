/*
 * Plugin activity that shows the SDK exit dialog as soon as it is created, built from the exit
 * info in the loaded configuration. start launches it through the plugin manager. onDestroy
 * dismisses the dialog and unregisters the listeners under ids 1001 and 1002. finish also clears
 * G17GameSDK.gExitActivityOn.
 */
package com.g17.game.sdk.general;

import android.content.Context;
import android.os.Bundle;

import com.g17.game.sdk.G17GameSDK;
import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.bean.ConfigurationInfo;
import com.g17.game.sdk.widget.SDKExitDialog;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

/**
 * <pre>
 * 功能简述:退出界面
 * </pre>
 */
public class ExitActivity extends DLBasePluginActivity {

    /* 提示退出界面 */
    private SDKExitDialog dialog;

    /**
     * <pre>
     * 功能简述:启动退出界面
     * </pre>
     * @param context
     */
    public static void start(Context context) {
        // The activity is addressed by package name and class, and the plugin manager starts it
        // inside the host.
        DLIntent intent = new DLIntent("com.g17.game.sdk", ExitActivity.class);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Calls onDestroy directly, so the dialog is dismissed and the listeners are released as
        // soon as finish runs.
        this.onDestroy();
        G17GameSDK.gExitActivityOn = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigurationInfo.ExitInfo exitInfo = G17GameSDKConfig.getConfigurationInfo().getExit_info();
        // The dialog is built on the host activity that, not on this plugin object.
        this.dialog = new SDKExitDialog(that, exitInfo);
        this.dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate never built the dialog; the isShowing
        // check skips a dialog that is already gone.
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
        }
        // 注销退出取消与退出确认的回调
        G17GameSDKAPI.unRegisterListener(1001);
        G17GameSDKAPI.unRegisterListener(1002);
    }
}
