/*
 * Builds the paths the SDK's update download uses and reads a version number from an update JSON.
 * The paths come from DirectoryManager, so DirectoryManager.init must have run first, or
 * getInstance is still null. getVersionCode reads either a file on disk or a bundled asset and
 * parses it into UpdateInfo.
 */
package com.g17.game.sdk.api;

import android.content.Context;

import com.g17.game.sdk.api.bean.UpdateInfo;
import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;
import com.litesuits.http.data.Json;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class G17Config {

    private static final String PLUGIN_DOWNLOAD_TMP = "sdk_update.tmp";

    public static String getDownloadFolder() {
        return DirectoryManager.getInstance().getDir(DirType.DOWNLOAD);
    }

    /**
     * The temporary download file sits directly inside the DOWNLOAD folder of the directory
     * layout.
     */
    public static String getPluginDownloadTmp() {
        return getDownloadFolder() + File.separator + PLUGIN_DOWNLOAD_TMP;
    }

    /**
     * version_code of the JSON at jsonPath, a file or else one of the app's assets; 0 when there is none.
     */
    public static int getVersionCode(Context context, String jsonPath) {
        if (jsonPath == null) {
            return 0;
        }
        try {
            // An existing regular file at jsonPath is read from disk; any other path is treated as
            // an asset name.
            File file = new File(jsonPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The buffer collects all bytes before parsing, because the JSON is decoded only as a
            // whole.
            try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(jsonPath)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // The text is decoded as UTF-8, and a parse that yields null counts as version 0.
            UpdateInfo info = Json.get().toObject(out.toString("UTF-8"), UpdateInfo.class);
            return info == null ? 0 : info.getVersion_code();
        } catch (IOException e) {
            return 0;
        }
    }
}
