/*
 * Base plugin activity that answers the IActivityPlugin context and resource calls from the host
 * activity held in the inherited field that. It gives empty or log-only defaults for captcha,
 * dialog dismissal and view refresh, which subclasses replace.
 */
package com.g17.game.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.ryg.dynamicload.DLBasePluginActivity;

/**
 * <pre>
 * 功能简述:基类
 * </pre>
 */
public class AbstractPluginActivity extends DLBasePluginActivity implements IActivityPlugin {

    /**
     * 获取宿主Activity.
     * 
     */
    @Override
    public Activity getActivity() {
        // Returns the inherited host reference that, not this plugin object; getContext returns
        // the same object.
        return that;
    }

    private final String TAG = "IActivityPlugin";

    @Override
    public Context getContext() {
        return that;
    }

    /**
     * 显示验证码方法.
     * 
     */
    @Override
    public void showCaptcha() {
    }
    
    /**
     * 消除对话框方法.
     * 
     */
    @Override
    public void dismissDialog() {
        // Only logs, so a subclass that opens dialogs must supply its own dismissal.
        Log.i(TAG, "dismissDialog must be override. ");
    }

    /**
     * 更新界面.
     * 
     */
    @Override
    public void updateView() {
        Log.i(TAG, "updateView must be override. ");
    }

    /**
     * 获取资源.
     * 
     */
    @Override
    public Resources getResource() {
        // Reads resources from the host activity rather than from this plugin object.
        return that.getResources();
    }

}
