/*
 * A serializable order record that keeps its amounts and payment type as strings. The status is a
 * boxed Integer.
 */
package com.g17.game.sdk.bean;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
  private String order_id;
  private String order_uid;
  private Integer order_status;
  private String actual_amount;
  private String amount;
  private String pt;
  
  public OrderInfo() {
    // Starts at -1, so a new order can be told apart from one whose status has been set;
    // setOrder_status can still store null, which would unbox badly in int arithmetic.
    this.order_status = -1;
  }
  
  public String getActual_amount() {
    return actual_amount;
  }
  public String getAmount() {
    return amount;
  }
  public String getOrder_id() {
    return order_id;
  }
  public Integer getOrder_status() {
    return order_status;
  }
  public String getOrder_uid() {
    return order_uid;
  }
  public String getPt() {
    return pt;
  }
  public void setActual_amount(String actual_amount) {
    this.actual_amount = actual_amount;
  }
  public void setAmount(String amount) {
    this.amount = amount;
  }
  public void setOrder_id(String order_id) {
    this.order_id = order_id;
  }
  public void setOrder_status(Integer order_status) {
    this.order_status = order_status;
  }
  public void setOrder_uid(String order_uid) {
    this.order_uid = order_uid;
  }
  /**
   * Stores the payment argument in pt; getPt reads it back.
   */
  public void setPt(String payment) {
    this.pt = payment;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("OrderInfo [");
    sb.append("order_status=");
    sb.append(order_status);
    sb.append(", actual_amount=");
    sb.append(actual_amount);
    sb.append(", order_uid=");
    sb.append(order_uid);
    sb.append(", amount=");
    sb.append(amount);
    sb.append(", pt=");
    sb.append(pt);
    sb.append("]");
    return sb.toString();
  }
}
