// Small replacement for LiteHttp's ServerException: kinds of failure answered by the server.
package com.litesuits.http.exception;

public enum ServerException {
    ErrorStatus
}
