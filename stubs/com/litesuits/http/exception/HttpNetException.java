// Small replacement for LiteHttp's HttpNetException: the server could not be reached or read.
package com.litesuits.http.exception;

public class HttpNetException extends HttpException {

    private final NetException type;

    public HttpNetException(NetException type, Throwable cause) {
        super(type + ": " + cause, cause);
        this.type = type;
    }

    public NetException getExceptionType() {
        return type;
    }
}
