// Small replacement for LiteHttp's AbstractRequest: a GET of a URI whose body is read as T.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpParamModel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public abstract class AbstractRequest<T> {

    private String uri;
    private HttpParamModel paramModel;
    private HttpListener<T> httpListener;
    private volatile boolean cancelled;

    public AbstractRequest(String uri) {
        this.uri = uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setParamModel(HttpParamModel paramModel) {
        this.paramModel = paramModel;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }

    public void setHttpListener(HttpListener<T> httpListener) {
        this.httpListener = httpListener;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The URI with the param model's non-null fields appended as query parameters. */
    public String getFullUri() throws IllegalAccessException {
        if (paramModel == null) {
            return uri;
        }
        StringBuilder sb = new StringBuilder(uri);
        char sep = uri.indexOf('?') < 0 ? '?' : '&';
        for (Class<?> c = paramModel.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(paramModel);
                if (value != null) {
                    sb.append(sep).append(f.getName()).append('=')
                            .append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8));
                    sep = '&';
                }
            }
        }
        return sb.toString();
    }

    public abstract T parse(byte[] body) throws IOException;
}
