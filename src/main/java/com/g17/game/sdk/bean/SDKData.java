package com.g17.game.sdk.bean;

/**
 * Fields such as versionName, resMD5 and netTypeInfo are public as well as having setters, so they
 * can change without going through them.
 */
public class SDKData extends DeviceInfo {

    /** 资源路径 */
    private String resPath;

    /** 代码路径 */
    private String dexPath;

    /** 应用key */
    private String appkey;

    /** 应用的秘钥 */
    private String appSecret;

    /** 渠道ID */
    private String channelid;

    /** redirect URL */
    private String redirectURL;

    private String weiboKey;

    /** 用户微博信息 redirect and scope */
    private String weiboRedirectUrl, weiboScope;

    /** 网络类型信息 */
    public String netTypeInfo;

    /** 版本名称 */
    public String versionName;

    /** 应用名称 */
    public String appName;

    /** 版本编码 */
    public int versionCode;

    /** 应用包名 */
    public String packgeName;
    
    /** 是否自己运行 */
    public static boolean RUN_MYSELF = false;
    
    /** 运行中的sdkVersion */
    public static int sdkVersion = 100000;
    
    /** 是否有新版本的sdk配置 */
    public static boolean isNewer = false;

    /**
     * 资源文件的md5
     */
    public String resMD5;

    /**
     * dex文件的md5
     */
    public String dexMD5;

    /** 是否显示浮动按钮 */
    private boolean isFloatingButtonOn = true;

    /**
     * 是否发布
     */
    private boolean isPublish = true;

    /**
     * @return 返回 isFloatingButtonOn
     */
    public boolean isFloatingButtonOn() {
        // Defaults to true, so the floating button shows unless setFloatingButtonOn(false) is
        // called.
        return isFloatingButtonOn;
    }

    /**
     * @param 对 isFloatingButtonOn 进行赋值
     */
    public void setFloatingButtonOn(boolean isFloatingButtonOn) {
        this.isFloatingButtonOn = isFloatingButtonOn;
    }

    /**
     * @return 返回 isPublish
     */
    public boolean isPublish() {
        // Also defaults to true.
        return isPublish;
    }

    /**
     * @param 对 isPublish 进行赋值
     */
    public void setPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    /**
     * @return 返回 appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return 返回 appkey
     */
    public String getAppkey() {
        return appkey;
    }

    /**
     * @return 返回 appSecret
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * @return 返回 channelid
     */
    public String getChannelid() {
        return channelid;
    }

    /**
     * @return 返回 dexMD5
     */
    public String getDexMD5() {
        return dexMD5;
    }

    /**
     * @return 返回 dexPath
     */
    public String getDexPath() {
        return dexPath;
    }

    /**
     * @return 返回 netTypeInfo
     */
    public String getNetTypeInfo() {
        return netTypeInfo;
    }

    /**
     * @return 返回 packgeName
     */
    public String getPackgeName() {
        return packgeName;
    }

    /**
     * @return 返回 redirectURL
     */
    public String getRedirectURL() {
        return redirectURL;
    }

    /**
     * @return 返回 resMD5
     */
    public String getResMD5() {
        return resMD5;
    }

    /**
     * @return 返回 resPath
     */
    public String getResPath() {
        return resPath;
    }

    /**
     * @return 返回 sdkVersion
     */
    public int getSdkVersion() {
        // sdkVersion is static, so this reads the value shared by every SDKData instance: 100000
        // until something sets it.
        return sdkVersion;
    }

    /**
     * @return 返回 versionCode
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @return 返回 versionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @param 对 appName 进行赋值
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @param 对 appkey 进行赋值
     */
    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * @param 对 appSecret 进行赋值
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * @param 对 channelid 进行赋值
     */
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    /**
     * @return 返回 weiboKey
     */
    public String getWeiboKey() {
        return weiboKey;
    }

    /**
     * @param 对 weiboKey 进行赋值
     */
    public void setWeiboKey(String weiboKey) {
        this.weiboKey = weiboKey;
    }

    /**
     * @return 返回 weiboRedirectUrl
     */
    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    /**
     * @param 对 weiboRedirectUrl 进行赋值
     */
    public void setWeiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    /**
     * @return 返回 weiboScope
     */
    public String getWeiboScope() {
        return weiboScope;
    }

    /**
     * @param 对 weiboScope 进行赋值
     */
    public void setWeiboScope(String weiboScope) {
        this.weiboScope = weiboScope;
    }

    /**
     * @param 对 dexMD5 进行赋值
     */
    public void setDexMD5(String dexMD5) {
        this.dexMD5 = dexMD5;
    }

    /**
     * @param 对 dexPath 进行赋值
     */
    public void setDexPath(String dexPath) {
        this.dexPath = dexPath;
    }

    /**
     * @param 对 netTypeInfo 进行赋值
     */
    public void setNetTypeInfo(String netTypeInfo) {
        this.netTypeInfo = netTypeInfo;
    }

    /**
     * @param 对 packgeName 进行赋值
     */
    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    /**
     * @param 对 redirectURL 进行赋值
     */
    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    /**
     * @param 对 resMD5 进行赋值
     */
    public void setResMD5(String resMD5) {
        this.resMD5 = resMD5;
    }

    /**
     * @param 对 resPath 进行赋值
     */
    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    /**
     * @param 对 sdkVersion 进行赋值
     */
    public void setSdkVersion(int version) {
        // Writes the static field, so setting it on one instance changes what every instance and
        // SDKData.sdkVersion report.
        sdkVersion = version;
    }

    /**
     * @param 对 versionCode 进行赋值
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @param 对 versionName 进行赋值
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Only the two paths, appkey and channelid are printed; appSecret, weiboKey and the MD5
        // values are left out.
        return "SDKData [resPath=" + resPath + ", dexPath=" + dexPath + ", appkey=" + appkey + ", channelid=" + channelid + "]";
    }

}
