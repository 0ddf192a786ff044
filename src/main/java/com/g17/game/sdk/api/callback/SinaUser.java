/*
 * Carries the logged-in user's details for the game in a plain mutable holder with a getter and a
 * setter for each field.
 */
package com.g17.game.sdk.api.callback;

/**
 * The logged-in user as the game receives it.
 */
public class SinaUser {

    private String id;
    private String suid;
    private String deviceId;
    private String appKey;
    private String token;
    private String userName;
    private int userType;
    private String userIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * Prints only id, userName and userType, so the token, suid, device id, app key and icon never
     * reach logs through this method.
     */
    @Override
    public String toString() {
        return "SinaUser [id=" + id + ", userName=" + userName + ", userType=" + userType + "]";
    }
}
