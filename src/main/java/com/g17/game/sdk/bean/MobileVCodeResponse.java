/*
 * Carries one string id, written with setId and read with getId.
 */
package com.g17.game.sdk.bean;

/**
 * 手机验证码请求入口返回对象
 */
public class MobileVCodeResponse {
  /*
   * 验证码ID
   */
  private String id;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

}
