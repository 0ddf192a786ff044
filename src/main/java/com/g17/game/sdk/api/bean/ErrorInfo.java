/*
 * Holds the code and message of a server reply as read-only values.
 */
package com.g17.game.sdk.api.bean;

/**
 * code and msg of a server reply; code 0 is success.
 */
public class ErrorInfo {

  private int code;
  private String msg;

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }
}
