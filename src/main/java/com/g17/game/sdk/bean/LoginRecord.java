/*
 * Stores an account and a password. setPassword and getPassword pass the value through unchanged,
 * while setPasswordWithEncrypt stores the AesEncrypt output; getPasswordWithDecrypt decrypts
 * whatever is stored, so it expects a value saved through the encrypting setter.
 */
package com.g17.game.sdk.bean;

import com.sina.weibo.sdk.utils.AesEncrypt;

import java.io.Serializable;

public class LoginRecord implements Serializable {

  private static final long serialVersionUID = 1L;

  private String account;
  private String password;

  public LoginRecord() {}

  public LoginRecord(String account, String password) {
    this.account = account;
    this.password = password;
  }

  public String getAccount() {
    return account;
  }

  public String getPassword() {
    return password;
  }

  public String getPasswordWithDecrypt() {
    return AesEncrypt.Decrypt(password);
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPasswordWithEncrypt(String password) {
    this.password = AesEncrypt.Encrypt(password);
  }
}
