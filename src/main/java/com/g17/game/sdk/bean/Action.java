/*
 * A serializable pair of display text and a link, with plain getters and setters and no
 * validation.
 */
package com.g17.game.sdk.bean;

import java.io.Serializable;

public class Action implements Serializable {

  private static final long serialVersionUID = 1L;

  private String content;
  private String link;

  public String getContent() {
    return content;
  }

  public String getLink() {
    return link;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setLink(String link) {
    this.link = link;
  }
}
