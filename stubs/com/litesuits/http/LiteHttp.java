// Small replacement for the LiteHttp client: real GET requests with HttpURLConnection on a worker thread.
package com.litesuits.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class LiteHttp {

    private static final int TIMEOUT = 15000;

    /**
     * The context is ignored and requests go through HttpURLConnection, not the Apache HttpClient
     * that LiteHttp's own newApacheHttpClient builds.
     */
    public static LiteHttp newApacheHttpClient(Context context) {
        return new LiteHttp();
    }

    public <T> void executeAsync(final AbstractRequest<T> request) {
        new Thread(() -> execute(request)).start();
    }

    private static boolean isValidUri(String uri) {
        try {
            return new URI(uri).toASCIIString().equals(uri);
        } catch (URISyntaxException e) {
            return false;
        }
    }

    private <T> void execute(final AbstractRequest<T> request) {
        final HttpListener<T> listener = request.getHttpListener();
        post(listener, () -> listener.onStart(request));
        String uri = null;
        HttpStatus status = null;
        T result = null;
        HttpException error = null;
        try {
            uri = request.getFullUri();
            URL url = new URL(uri);
            // Characters a URL may not hold as they are (spaces, Chinese text, line breaks) are sent percent-encoded;
            // a URL that is already valid, escapes included, goes as it is.
            if (!isValidUri(uri)) {
                url = new URL(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
                        url.getQuery(), url.getRef()).toASCIIString());
            }
            // Every request is a plain GET with 15 s timeouts; this stub offers none of LiteHttp's
            // other methods, headers or retries.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            status = new HttpStatus(conn.getResponseCode(), conn.getResponseMessage());
            if (status.getCode() / 100 != 2) {
                error = new HttpServerException(status);
            } else {
                result = request.parse(read(conn, request, listener));
            }
            conn.disconnect();
        } catch (MalformedURLException | URISyntaxException | IllegalAccessException e) {
            error = new HttpClientException(ClientException.BadUri, e);
        } catch (IOException e) {
            error = new HttpNetException(NetException.Unreachable, e);
        }
        final Response<T> response = new Response<>(uri, status, result);
        final T data = result;
        final HttpException e = error;
        if (request.isCancelled()) {
            post(listener, () -> listener.onCancel(data, response));
        } else if (e != null) {
            post(listener, () -> listener.onFailure(e, response));
        } else {
            post(listener, () -> listener.onSuccess(data, response));
        }
    }

    private <T> byte[] read(HttpURLConnection conn, final AbstractRequest<T> request,
            final HttpListener<T> listener) throws IOException {
        final long total = conn.getContentLengthLong();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                if (listener.isReadingNotify()) {
                    final long len = out.size();
                    post(listener, () -> listener.onLoading(request, total, len));
                }
            }
        }
        return out.toByteArray();
    }

    private static void post(HttpListener<?> listener, Runnable r) {
        if (listener.isRunOnUiThread()) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
