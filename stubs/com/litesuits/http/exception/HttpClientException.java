// Small replacement for LiteHttp's HttpClientException: the request could not be made.
package com.litesuits.http.exception;

public class HttpClientException extends HttpException {

    private final ClientException type;

    public HttpClientException(ClientException type, Throwable cause) {
        super(type + ": " + cause.getMessage(), cause);
        this.type = type;
    }

    public ClientException getExceptionType() {
        return type;
    }
}
