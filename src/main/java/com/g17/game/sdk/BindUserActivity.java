/*
 * Shows the account-binding dialog for the last used account inside a plugin-hosted activity.
 * start() launches it through the dynamic-load plugin manager under the plugin package name.
 * onCreate builds the dialog and sets its need-notify-Cp flag before showing it.
 */
package com.g17.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g17.game.sdk.core.AbstractPluginActivity;
import com.g17.game.sdk.widget.SDKBindAccountAlertDialog;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

public class BindUserActivity extends AbstractPluginActivity {

    private SDKBindAccountAlertDialog dialog;

    public static void start(Context context) {
        DLIntent intent = new DLIntent("com.g17.game.sdk", BindUserActivity.class);
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is built on every onCreate, so a recreated activity shows a fresh dialog for
        // whatever account is last used at that moment.
        dialog = new SDKBindAccountAlertDialog(BindUserActivity.this, G17GameSDKConfig.getLastUsedAccount());
        dialog.setNeedNotifyCp(true);
        dialog.show();
    }
}
