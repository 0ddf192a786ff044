/*
 * A serializable settings bundle with three nested parts: ExitInfo for the exit screen's banner,
 * icon and buttons; NotificationInfo for a single notice; and ServerCode, which holds three codes
 * that all start at one shared default. It also has two UpdateInfo slots: the remote one is filled
 * only through its setter, while the local one is rebuilt from a file path by
 * updateLocalUpdateInfo. G17GameSDKConfig installs a default instance and may replace it with
 * updateConfigurationInfo.
 */
package com.g17.game.sdk.bean;

import android.content.Context;
import android.text.TextUtils;

import com.g17.game.sdk.api.G17Config;
import com.g17.game.sdk.api.bean.UpdateInfo;

import java.io.File;
import java.io.Serializable;

public class ConfigurationInfo implements Serializable {

  public static class ExitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String banner_src;
    private String banner_link;
    private String icon_url;
    private String icon_link;
    private String button;

    private String right_btn_name;
    private String right_btn_link;

    /**
     * The only ExitInfo field with an initial value; it keeps that value until setBtn_link is
     * called. Every other field stays null until it is set.
     */
    private String btn_link = "http://www.baidu.com";
    private String left_btn_name;
    private String left_btn_link;


    public String getBanner_src() {
      return banner_src;
    }

    public void setBanner_src(String banner_src) {
      this.banner_src = banner_src;
    }

    public String getBanner_link() {
      return banner_link;
    }

    public void setBanner_link(String banner_link) {
      this.banner_link = banner_link;
    }

    public String getRight_btn_name() {
      return right_btn_name;
    }

    public void setRight_btn_name(String right_btn_name) {
      this.right_btn_name = right_btn_name;
    }

    public String getRight_btn_link() {
      return right_btn_link;
    }

    public void setRight_btn_link(String right_btn_link) {
      this.right_btn_link = right_btn_link;
    }

    public String getLeft_btn_name() {
      return left_btn_name;
    }

    public void setLeft_btn_name(String left_btn_name) {
      this.left_btn_name = left_btn_name;
    }

    public String getLeft_btn_link() {
      return left_btn_link;
    }

    public void setLeft_btn_link(String left_btn_link) {
      this.left_btn_link = left_btn_link;
    }

    public String getBtn_link() {
      return btn_link;
    }

    public String getButton() {
      return button;
    }

    /**
     * Treats banner_src, not icon_url, as a local file path; returns null when banner_src is null
     * or empty.
     */
    public File getIconFile() {
      return !TextUtils.isEmpty(banner_src) ? new File(banner_src) : null;
    }

    public String getIcon_link() {
      return icon_link;
    }

    public String getIcon_url() {
      return icon_url;
    }

    /**
     * Checks the disk on every call, so the result changes once the file appears or is deleted;
     * returns the absolute path, or null.
     */
    public String getLocalIconPath() {
      File iconFile = getIconFile();
      return (iconFile != null && iconFile.exists()) ? iconFile.getAbsolutePath() : null;
    }

    /**
     * True only when banner_src names a file that exists right now; icon_url and icon_link are not
     * consulted.
     */
    public boolean hasDownloadIcon() {
      return !TextUtils.isEmpty(getLocalIconPath());
    }

    public void setBtn_link(String btn_link) {
      this.btn_link = btn_link;
    }

    public void setButton(String button) {
      this.button = button;
    }

    public void setIcon_link(String icon_link) {
      this.icon_link = icon_link;
    }

    public void setIcon_url(String icon_url) {
      this.icon_url = icon_url;
    }

    @Override
    public String toString() {
      // Leaves out the banner and the left and right button fields.
      StringBuffer sb = new StringBuffer();
      sb.append("ExitInfo [");
      sb.append("button=");
      sb.append(button);
      sb.append(", icon_url=");
      sb.append(icon_url);
      sb.append(", icon_link=");
      sb.append(getIcon_link());
      sb.append(", btn_link=");
      sb.append(getBtn_link());
      sb.append("]");
      return sb.toString();
    }
  }

  public static class NotificationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and time_long are primitives, so they read 0 until set.
     */
    private long id;

    private String appkey;
    private String title;
    private String content;
    private String link;
    private String icon_url;
    private long time_long;

    public String getAppkey() {
      return appkey;
    }

    public String getContent() {
      return content;
    }

    public String getIcon_url() {
      return icon_url;
    }

    public long getId() {
      return id;
    }

    public String getLink() {
      return link;
    }

    public long getTime_long() {
      return time_long;
    }

    public String getTitle() {
      return title;
    }

    public void setAppkey(String appkey) {
      this.appkey = appkey;
    }

    public void setContent(String content) {
      this.content = content;
    }

    public void setIcon_url(String icon_url) {
      this.icon_url = icon_url;
    }

    public void setId(long id) {
      this.id = id;
    }

    public void setLink(String link) {
      this.link = link;
    }

    public void setTime_long(long time_long) {
      this.time_long = time_long;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("NotificationInfo [id=");
      sb.append(id);
      sb.append(", appkey=");
      sb.append(appkey);
      sb.append(", title=");
      sb.append(title);
      sb.append(", content=");
      sb.append(content);
      sb.append(", link=");
      sb.append(link);
      sb.append(", icon_url=");
      sb.append(icon_url);
      sb.append(", time_long=");
      sb.append(time_long);
      sb.append("]");
      return sb.toString();
    }
  }

  public static class ServerCode implements Serializable {
    /**
     * Starting value for all three codes, so a fresh ServerCode never returns null unless a setter
     * stores null.
     */
    public static final String DEFAULT_CODE = "1069009010040";

    private static final long serialVersionUID = 1L;

    private String cucc = DEFAULT_CODE;
    private String ctcc = DEFAULT_CODE;
    private String cmcc = DEFAULT_CODE;

    public String getCmcc() {
      return cmcc;
    }

    public String getCtcc() {
      return ctcc;
    }

    public String getCucc() {
      return cucc;
    }

    public void setCmcc(String cmcc) {
      this.cmcc = cmcc;
    }

    public void setCtcc(String ctcc) {
      this.ctcc = ctcc;
    }

    public void setCucc(String cucc) {
      this.cucc = cucc;
    }

    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("ServerCode [cmcc=");
      sb.append(cmcc);
      sb.append(", cucc=");
      sb.append(cucc);
      sb.append(", ctcc=");
      sb.append(ctcc);
      sb.append("]");
      return sb.toString();
    }
  }

  private static final long serialVersionUID = 1L;

  private ServerCode server_code;

  private ExitInfo exit_info;

  private NotificationInfo notification;
  
  /**
   * Neither UpdateInfo slot is set by default, and toString prints neither of them.
   */
  private UpdateInfo remoteUpdateInfo;
  
  private UpdateInfo localUpdateInfo;

  public ExitInfo getExit_info() {
    return exit_info;
  }

  public NotificationInfo getNotification() {
    return notification;
  }

  public ServerCode getServer_code() {
    return server_code;
  }

  public void setExit_info(ExitInfo exit_info) {
    this.exit_info = exit_info;
  }

  public void setNotification(NotificationInfo notification) {
    this.notification = notification;
  }

  public void setServer_code(ServerCode server_code) {
    this.server_code = server_code;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("ConfigurationInfo [");
    sb.append("server_code="); // 渠道服Code
    sb.append(server_code);
    sb.append(", exit_info="); // 退出界面的配置信息
    sb.append(exit_info);
    sb.append(", notification="); // 通知信息
    sb.append(notification);
    sb.append("]");

    return sb.toString();
  }

  /**
   * @return the localUpdateInfo
   */
  public UpdateInfo getLocalUpdateInfo() {
    return localUpdateInfo;
  }

  /**
   * @param localUpdateInfo the localUpdateInfo to set
   */
  public void setLocalUpdateInfo(UpdateInfo localUpdateInfo) {
    this.localUpdateInfo = localUpdateInfo;
  }
  
  public void updateLocalUpdateInfo(Context context,String path) {
    // Builds a fresh UpdateInfo that carries only the version code G17Config reads for this
    // context and path, then replaces any earlier local info; the other UpdateInfo fields keep
    // their defaults.
    UpdateInfo info = new UpdateInfo();
    info.setVersion_code(G17Config.getVersionCode(context,path));
    this.localUpdateInfo = info;
  }
  

  /**
   * @return the remoteUpdateInfo
   */
  public UpdateInfo getRemoteUpdateInfo() {
    return remoteUpdateInfo;
  }

  /**
   * @param remoteUpdateInfo the remoteUpdateInfo to set
   */
  public void setRemoteUpdateInfo(UpdateInfo remoteUpdateInfo) {
    this.remoteUpdateInfo = remoteUpdateInfo;
  }

}
