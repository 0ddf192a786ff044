/*
 * Gathers the fields of a payment order for serialization. The fields use boxed types, so a field
 * that was never set stays null and can be told apart from zero.
 */
package com.g17.game.sdk.api.bean;

import java.io.Serializable;

public class OrderParams implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The example game passes 600L here together with server id 1.
   */
  private Long amount;
  private Integer serverId;
  private String subject;
  private String desc;
  private String pt;

  public Long getAmount() {
    return amount;
  }

  public String getDesc() {
    return desc;
  }

  public String getPt() {
    return pt;
  }

  public Integer getServerId() {
    return serverId;
  }

  public String getSubject() {
    return subject;
  }

  public void setAmount(Long amount) {
    this.amount = amount;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setPt(String pt) {
    this.pt = pt;
  }

  public void setServerId(Integer serverId) {
    this.serverId = serverId;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }
}
