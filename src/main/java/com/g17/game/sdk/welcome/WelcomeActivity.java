/*
 * Hosts the post-login welcome screen. start launches it through the dynamic plugin loader with
 * the account attached. onCreate reads that account back and shows the loading dialog, which then
 * checks the login and finishes this activity itself.
 */
package com.g17.game.sdk.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.core.AbstractPluginActivity;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

public class WelcomeActivity extends AbstractPluginActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts this screen through the plugin loader. The account travels as a Serializable extra
     * under BUNDLE_KEY.
     */
    public static void start(Context context, Account account) {
        DLIntent intent = new DLIntent("com.g17.game.sdk", WelcomeActivity.class);
        intent.putExtra(G17GameSDKConfig.BUNDLE_KEY, account);
        // Launched by the plugin manager rather than startActivity, so the intent resolves inside
        // the loaded plugin package.
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = (Account) this.getIntent().getSerializableExtra(G17GameSDKConfig.BUNDLE_KEY);
        // This activity is the dialog's plugin host; no further setup follows, since the dialog
        // drives everything from its constructor.
        SDKLoginLoadingDialog login_dialog = new SDKLoginLoadingDialog(this, account);
        login_dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
