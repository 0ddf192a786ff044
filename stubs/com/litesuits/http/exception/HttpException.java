// Small replacement for LiteHttp's HttpException: the base of the request failures.
package com.litesuits.http.exception;

public abstract class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
