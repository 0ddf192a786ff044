// Small replacement for LiteHttp's HttpServerException: the server answered with a non-2xx status.
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;

public class HttpServerException extends HttpException {

    private final HttpStatus status;

    public HttpServerException(HttpStatus status) {
        super(ServerException.ErrorStatus + ": " + status, null);
        this.status = status;
    }

    public ServerException getExceptionType() {
        return ServerException.ErrorStatus;
    }

    public HttpStatus getHttpStatus() {
        return status;
    }
}
