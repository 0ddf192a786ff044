/*
 * An order id with a status string.
 */
package com.g17.game.sdk.bean;

import java.io.Serializable;

public class OrderStatus implements Serializable {

  private static final long serialVersionUID = 1L;

  private String order_id;
  private String status;

  private final String PAY_INFO_UPDATE_SUCCESS = "success";

  public String getOrder_id() {
    return order_id;
  }

  public String getStatus() {
    return status;
  }

  /**
   * True only when status is exactly "success", and the check is case-sensitive; a null status
   * returns false because equals is called on the constant.
   */
  public boolean updateSuccess() {
    return PAY_INFO_UPDATE_SUCCESS.equals(status);
  }

  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
