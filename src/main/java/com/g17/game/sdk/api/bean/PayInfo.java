/*
 * Describes one payment option as read-only, serializable data. payType is boxed, so an option
 * without a type reads as null.
 */
package com.g17.game.sdk.api.bean;

import java.io.Serializable;

/**
 * One way to pay an order: its type (5 web pay, 12 Alipay), its action (a page or an order text)
 * and its icon.
 */
public class PayInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private Integer payType;
  private String payAction;
  private String payIconUrl;

  public String getPayAction() {
    return payAction;
  }

  public String getPayIconUrl() {
    return payIconUrl;
  }

  public Integer getPayType() {
    return payType;
  }
}
