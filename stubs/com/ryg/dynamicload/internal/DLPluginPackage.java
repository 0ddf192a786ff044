// Small replacement for dynamicload's DLPluginPackage: the SDK's resources, which are the app's own.
package com.ryg.dynamicload.internal;

import android.content.res.Resources;

/**
 * Holds only resources; dynamicload's class also carries classLoader, assetManager and
 * packageInfo.
 */
public class DLPluginPackage {

    public Resources resources;

    public DLPluginPackage(Resources resources) {
        this.resources = resources;
    }
}
