// Small replacement for LiteHttp's NetException: kinds of network failure.
package com.litesuits.http.exception;

public enum NetException {
    Unreachable
}
