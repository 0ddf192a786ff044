/*
 * Carries the mobile number field of a server reply.
 */
package com.g17.game.sdk.bean;

/**
 * 发送验证码的返回对象
 */
public class HttpResponseInfo {

  private String mobile;

  public String getMobile() {
    return mobile;
  }
}
