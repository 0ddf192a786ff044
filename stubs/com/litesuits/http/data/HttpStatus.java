// Small replacement for LiteHttp's HttpStatus: the status line of an answer.
package com.litesuits.http.data;

public class HttpStatus {

    private final int code;
    private final String message;

    public HttpStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
