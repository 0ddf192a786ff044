/*
 * Plain class, not a SinaGameSDKHttpRequest, whose URL constant is null.
 */
package com.g17.game.sdk.login.http;

public class VisitorRegisterRequest {

    protected static final String URL = null;
    public VisitorRegisterRequest() {}

    public void start() {
    }
}
