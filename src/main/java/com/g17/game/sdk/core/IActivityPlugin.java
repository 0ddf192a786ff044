/*
 * Declares what a plugin activity offers the rest of the SDK. It has accessors for context,
 * intent, application, host activity and resources, and lifecycle callbacks from onCreate to
 * onDestroy. It also has key, result, new-intent and back events, and UI hooks for content, theme,
 * dialogs, captcha and view refresh. AbstractPluginActivity implements it on top of
 * DLBasePluginActivity by answering the accessors from the host activity.
 */
package com.g17.game.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public interface IActivityPlugin {

    //一些依赖的方法
    public Context getContext();
    
    public Intent getIntent();
    
    public Application getApplication();
    
    /**
     * In AbstractPluginActivity this is the host activity, the same object getContext returns.
     */
    public Activity getActivity();

    public Resources getResource();

    public void finish();

    void showDialog(int id);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * The base implementation only logs, so each plugin that shows a dialog must override this.
     */
    void dismissDialog();

    // 生命周期方法
    public void onCreate(Bundle savedInstanceState);

    public boolean onKeyDown(int keyCode, KeyEvent event);

    public void onRestart();

    public void onSaveInstanceState(Bundle outState);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void setTheme(int resid);

    public void setContentView(int layoutResID);

    public void setContentView(View view);

    public void showCaptcha();

    public void updateView();

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);

    public void onBackPressed();

}
