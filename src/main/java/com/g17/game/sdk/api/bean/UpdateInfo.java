/*
 * Describes an offered version: where to fetch it, how to check it, and whether it must be
 * applied. G17Config.getVersionCode reads version_code from such a JSON.
 */
package com.g17.game.sdk.api.bean;

import java.io.Serializable;

/**
 * A version on offer: update_type 1 is a forced update; update_flag 0 means no update.
 */
public class UpdateInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private int version_code;
  private int update_type;
  private int update_flag;
  private String res_url;
  private String local_path;
  /**
   * Can be checked against a downloaded file with DownloadUtil.checkMD5.
   */
  private String file_md5;
  private long file_size;

  public String getFile_md5() {
    return file_md5;
  }

  public long getFile_size() {
    return file_size;
  }

  public String getLocal_path() {
    return local_path;
  }

  public String getRes_url() {
    return res_url;
  }

  public int getUpdate_type() {
    return update_type;
  }

  public int getVersion_code() {
    return version_code;
  }

  /**
   * Any non-zero flag counts as an update, not just 1.
   */
  public boolean isUpdate() {
    return update_flag != 0;
  }

  public void setLocal_path(String local_path) {
    this.local_path = local_path;
  }

  public void setUpdate_flag(int update_flag) {
    this.update_flag = update_flag;
  }

  public void setVersion_code(int version_code) {
    this.version_code = version_code;
  }
}
