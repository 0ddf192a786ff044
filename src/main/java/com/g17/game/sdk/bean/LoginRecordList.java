/*
 * A serializable holder for a list of LoginRecord; getRecords returns the live list, so callers
 * change it in place, and setRecords can replace it, even with null.
 */
package com.g17.game.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginRecordList implements Serializable {

  private static final long serialVersionUID = 1L;

  private ArrayList<LoginRecord> records;

  public LoginRecordList() {
    records = new ArrayList<LoginRecord>();
  }

  public ArrayList<LoginRecord> getRecords() {
    return records;
  }

  public void setRecords(ArrayList<LoginRecord> records) {
    this.records = records;
  }
}
