// Small replacement for LiteHttp's ClientException: kinds of failure on the caller's side.
package com.litesuits.http.exception;

public enum ClientException {
    BadUri
}
