// Small replacement for the aigestudio downloader's DLManager: real downloads with HttpURLConnection on a worker thread.
package cn.aigestudio.downloader.bizs;

import android.content.Context;

import cn.aigestudio.downloader.interfaces.SimpleDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DLManager {

    private static final DLManager INSTANCE = new DLManager();
    private final Set<String> stopped = ConcurrentHashMap.newKeySet();

    public static DLManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Downloads url into dir/fileName; the listener is called on the worker thread. */
    public void dlStart(String fileName, String url, String dir, SimpleDListener listener) {
        new Thread(() -> download(fileName, url, dir, listener)).start();
    }

    /** Stops the download that reported realUrl in onStart; the listener hears nothing more from it. */
    public void dlStop(String realUrl) {
        stopped.add(realUrl);
    }

    private void download(String fileName, String url, String dir, SimpleDListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                listener.onError(code, code + " " + conn.getResponseMessage());
                return;
            }
            int length = conn.getContentLength();
            String realUrl = conn.getURL().toString();
            stopped.remove(realUrl);
            listener.onStart(fileName, realUrl, length);
            File file = new File(dir, fileName);
            file.getParentFile().mkdirs();
            // The file is always written from its first byte in one stream, where the aigestudio
            // downloader resumes interrupted downloads and splits them across threads.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int percent = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (stopped.remove(realUrl)) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (length > 0 && done * 100 / length != percent) {
                        percent = (int) (done * 100 / length);
                        listener.onProgress(percent);
                    }
                }
            }
            listener.onFinish(file);
        } catch (IOException e) {
            listener.onError(-1, e.toString());
        }
    }
}
