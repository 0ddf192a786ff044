// Small replacement for dynamicload's DLPluginManager: the SDK is built into the game's APK, so its activities start directly.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class DLPluginManager {

    private final Resources resources;

    private DLPluginManager(Resources resources) {
        this.resources = resources;
    }

    public static DLPluginManager getInstance(Context context) {
        return new DLPluginManager(context.getResources());
    }

    public DLPluginPackage getPackage(String packageName) {
        // packageName is ignored and null never comes back; dynamicload's getPackage gives null
        // for a package it has not loaded.
        return new DLPluginPackage(resources);
    }

    public void startPluginActivity(Context context, DLIntent intent) {
        intent.setClass(context, intent.getPluginClass());
        if (!(context instanceof Activity)) {
            intent.addFlags(DLIntent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
