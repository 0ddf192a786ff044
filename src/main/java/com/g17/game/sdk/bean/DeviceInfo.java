/*
 * Holds a device's id, IP and MAC; setting the id also stores two derived forms of it.
 */
package com.g17.game.sdk.bean;

import android.util.Base64;

import com.litesuits.http.utils.HexUtil;
import com.litesuits.http.utils.MD5Util;

/**
 * 游戏设备信息
 * 
 */
public class DeviceInfo {
  private String deviceId;
  private String deviceIdMd5;
  private String deviceIdBase64;
  private String ip;
  private String mac;

  // 设备ID
  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceIdMd5() {
    return deviceIdMd5;
  }

  public String getDeviceIdBase64() {
    return deviceIdBase64;
  }

  // 设备IP
  public String getIp() {
    return ip;
  }

  // 设备MAC地址信息
  public String getMac() {
    return mac;
  }

  // 设置设备ID
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    setDeviceIdMd5(deviceId);
  }

  /**
   * Takes the raw id, not a hash. Null clears both derived fields; otherwise the MD5 becomes 32
   * hex characters, and those characters are Base64-encoded with Base64.DEFAULT. For 32 bytes that
   * gives 44 characters followed by the newline that DEFAULT appends.
   */
  public void setDeviceIdMd5(String deviceId) {
    if (deviceId == null) {
      this.deviceIdMd5 = null;
      this.deviceIdBase64 = null;
    } else {
      this.deviceIdMd5 = HexUtil.encodeHexStr(MD5Util.md5(deviceId));
      this.deviceIdBase64 = Base64.encodeToString(this.deviceIdMd5.getBytes(),
          Base64.DEFAULT);
    }
  }

  // 设置设备ip
  public void setIp(String ip) {
    this.ip = ip;
  }

  // 设置设备mac
  public void setMac(String mac) {
    this.mac = mac;
  }

}
