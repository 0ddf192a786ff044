// Small replacement for dynamicload's DLIntent: an Intent for an activity class of the SDK.
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    private final Class<?> pluginClass;

    /**
     * pluginPackage is dropped here, unlike dynamicload's DLIntent, which keeps it.
     */
    public DLIntent(String pluginPackage, Class<?> pluginClass) {
        this.pluginClass = pluginClass;
    }

    public Class<?> getPluginClass() {
        return pluginClass;
    }
}
