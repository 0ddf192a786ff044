// Small replacement for LiteHttp's Response: what one request got.
package com.litesuits.http.response;

import android.util.Log;

import com.litesuits.http.data.HttpStatus;

public class Response<T> {

    private final String uri;
    private final HttpStatus httpStatus;
    private final T result;

    public Response(String uri, HttpStatus httpStatus, T result) {
        this.uri = uri;
        this.httpStatus = httpStatus;
        this.result = result;
    }

    public void printInfo() {
        Log.i("Response", toString());
    }

    @Override
    public String toString() {
        return "Response{uri=" + uri + ", status=" + httpStatus + ", result=" + result + "}";
    }
}
