/*
 * Models the user account in a server reply and derives the names the UI and login screens use.
 * The stored password is kept in encrypted form: setPwdWithEncrypt encrypts it and
 * getPwdWithDecrypt reverses that. updateAccountInfo must run after the fields are filled, or
 * account_name stays unset.
 */
package com.g17.game.sdk.api.bean;

import android.text.TextUtils;

import com.g17.game.sdk.utils.StringUtils;
import com.sina.weibo.sdk.utils.AesEncrypt;

import java.io.Serializable;

/**
 * The user account the server answers with. pwd is kept encrypted; account_name is derived by
 * updateAccountInfo.
 */
public class Account implements Serializable {

  private static final long serialVersionUID = 1L;

  public static final int USER_TYPE_FAST_PLAY = 1;
  public static final int USER_TYPE_MOBILE = 2;

  /**
   * Nested profile part of the reply; only the large avatar is kept.
   */
  public static class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar_large;

    public String getAvatar_large() {
      return avatar_large;
    }
  }

  private String user_id;
  private String token;
  private int usertype;
  private String user_name;
  private String account_name;
  private String mobile;
  /**
   * Holds the AES ciphertext; getPwd returns it exactly as stored.
   */
  private String pwd;
  private User user;

  public String getAccountName() {
    return account_name;
  }

  /**
   * Fast-play accounts have no name to log in with.
   */
  public String getLoginAccountName() {
    return isUserTypeFastPlay() ? null : account_name;
  }

  public String getMobile() {
    return mobile;
  }

  public String getPwd() {
    return pwd;
  }

  public String getPwdWithDecrypt() {
    return AesEncrypt.Decrypt(pwd);
  }

  public String getSuid() {
    return user_id;
  }

  public String getToken() {
    return token;
  }

  public User getUser() {
    return user;
  }

  public String getUser_id() {
    return user_id;
  }

  public int getUsertype() {
    return usertype;
  }

  /**
   * The user name, else the mobile number with its middle digits hidden, else the user id.
   */
  public String getWelcomName() {
    // Example: an empty user_name with a mobile set shows the mobile with its middle digits
    // masked; with neither set, the raw user id is shown.
    if (!TextUtils.isEmpty(user_name)) {
      return user_name;
    }
    if (!TextUtils.isEmpty(mobile)) {
      return StringUtils.hidePhoneNumberWithStar(mobile);
    }
    return user_id;
  }

  /**
   * Accounts of this SDK's server are never old-SDK accounts.
   */
  public boolean isOldSdkUser() {
    return false;
  }

  public boolean isUserTypeFastPlay() {
    return usertype == USER_TYPE_FAST_PLAY;
  }

  public boolean isUserTypeMobile() {
    return usertype == USER_TYPE_MOBILE;
  }

  public void setAccountName(String account_name) {
    this.account_name = account_name;
  }

  /**
   * Encryption happens on the way in, so pwd never holds plain text when it is set through this
   * method.
   */
  public void setPwdWithEncrypt(String pwd) {
    this.pwd = AesEncrypt.Encrypt(pwd);
  }

  public void setUsertype(int usertype) {
    this.usertype = usertype;
  }

  /**
   * The account name is the user name, else the mobile number, else the user id.
   */
  public void updateAccountInfo() {
    // Uses the same order as getWelcomName, but here the mobile number is kept unmasked, since
    // this value is a login name.
    if (!TextUtils.isEmpty(user_name)) {
      account_name = user_name;
    } else if (!TextUtils.isEmpty(mobile)) {
      account_name = mobile;
    } else {
      account_name = user_id;
    }
  }
}
