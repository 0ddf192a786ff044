// Small replacement for LiteHttp's HttpListener: callbacks of one request, on the main thread when runOnUiThread.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {

    private final boolean runOnUiThread;
    private final boolean readingNotify;

    public HttpListener() {
        this(true, false, false);
    }

    /**
     * uploadingNotify is ignored, so this stub never reports upload progress.
     */
    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
        this.readingNotify = readingNotify;
    }

    public boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public boolean isReadingNotify() {
        return readingNotify;
    }

    public void onStart(AbstractRequest<T> request) {
    }

    public void onLoading(AbstractRequest<T> request, long total, long len) {
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }

    public void onCancel(T data, Response<T> response) {
    }
}
