package com.g17.game.sdk.bean;

import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * <pre>
 * 功能简述:插件资源
 * </pre>
 */
public class PluginRes {

    /* 资源 */
    private Resources resources;
    /* asset资源 */
    private AssetManager assetManager;

    /**
     * @return 返回 assetManager
     */
    public AssetManager getAssetManager() {
        // Both fields start null and are never checked; callers get null until the matching setter
        // has run.
        return assetManager;
    }

    /**
     * @return 返回 resources
     */
    public Resources getResources() {
        return resources;
    }

    /**
     * @param 对 assetManager 进行赋值
     */
    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /**
     * @param 对 resources 进行赋值
     */
    public void setResources(Resources resources) {
        this.resources = resources;
    }

}
