/*
 * Holds process-wide SDK state in one instance that is created on first use. build reads the host
 * app's manifest metadata, device id and screen orientation once, creates the SDK's storage
 * folders and installs a default ConfigurationInfo; static getters then hand that state to the
 * rest of the SDK. The static helpers turn a key-sorted TreeMap of parameters into query strings
 * and request URLs against the endpoint constants, optionally adding an MD5 sign made from the raw
 * values, the app key and the secret. build must have run before anything signs or reads
 * getSdkData, because generateSign dereferences the SDKData directly.
 */
package com.g17.game.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.utils.SystemApiUtil;
import com.g17.game.sdk.api.utils.storage.CommonUtil;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;
import com.g17.game.sdk.bean.ConfigurationInfo;
import com.g17.game.sdk.bean.SDKData;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.StringUtils;
import com.g17.game.sdk.utils.SystemDevice;
import com.litesuits.http.utils.HexUtil;
import com.litesuits.http.utils.MD5Util;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class G17GameSDKConfig {
  /**
   * Holder idiom: the JVM initializes Holder, and so creates the single instance, only when
   * getInstance first touches it, and class initialization runs exactly once even if several
   * threads call getInstance concurrently.
   */
  private static class Holder {
    public static G17GameSDKConfig instance = new G17GameSDKConfig();
  }

  // 游戏索引页
  public static final String BASE_URL="https://www.game-portal.example/open/";
  /**
   * Each endpoint is BASE_URL plus a relative path, so changing BASE_URL moves every endpoint at
   * once.
   */
  public static final String GUILD_INFO_URL=BASE_URL+"page/guildInfo";
  public static final String GUILD_REWARD_URL=BASE_URL+"page/guildReward";
  public static final String BBS_INDEX_URL=BASE_URL+"page/bbsIndex";
  public static final String USER_INFO_URL=BASE_URL+"page/userInfo";


  // 游客登录
  public static final String VISITOR_LOGIN_URL = BASE_URL + "passport/deviceReg";
  

  // 普通账号登陆
  public static final String NORMAL_LOGIN_URL = BASE_URL + "passport/login";
  // 绑定普通账号
  public static final String NORMAL_BIND_URL = BASE_URL + "passport/userNameBind";
  // 注册普通账号
  public static final String NORMAL_REGISTER_URL = BASE_URL + "passport/userNameReg";
  // 使用手机号注册和登陆的 申请验证码
  public static final String SEND_PHONE_CODE_URL = BASE_URL + "passport/sendPhoneCode";
  // 使用手机号注册
  public static final String MOBILE_REGISTER_URL = BASE_URL + "passport/phoneReg";
  
  // 绑定手机号
  public static final String MOBILE_BIND_URL = BASE_URL + "passport/phoneBind";
  // 用户退出
  public static final String EXIT_URL = BASE_URL + "game/quitInfo";
  // 更新
  public static final String SDK_VERSION_URL = BASE_URL + "game/sdkVersion";
  // 微博登陆
  public static final String WEIBO_LOGIN_URL = BASE_URL + "passport/weiboLogin";
  
  // SDK Checkin
  public static final String LOGIN_CHECKIN_URL = BASE_URL + "passport/checkin";


  // 登录注册时需要输入验证码
  public static final int ERROR_CODE_SHOW_CAPTCHA = 10010;
  
  // 验证码错误
  public static final int ERROR_CODE_CAPTCHA_ERROR = 10011;
  
  // 请求验证码
  public static final String SDK_CAPTCHA_URL = BASE_URL + "passport/showImgCaptcha";
  
  public static final String BUNDLE_KEY = "BUNDLEKEY";

  public static final String G17_SDK_PACKAGE_NAME = "com.g17.game.sdk";
  
  /**
   * Names of meta-data entries in the host app's manifest, read by loadSDKData through
   * SystemApiUtil; each is the SDK package name plus a suffix, so the app key entry is named
   * com.g17.game.sdk.APP_KEY.
   */
  private static final String METADATA_APPKEY = G17_SDK_PACKAGE_NAME + ".APP_KEY";
  
  private static final String METADATA_APPSECRET = G17_SDK_PACKAGE_NAME + ".APP_SECRET";

  private static final String METADATA_CHANNEL_ID = G17_SDK_PACKAGE_NAME + ".CHANNELID";
  
  /**
   * Read inverted: a true value here makes loadSDKData store publish as false.
   */
  private static final String METADATA_FLOATION_BUTTON_FOR_TEST = G17_SDK_PACKAGE_NAME + ".FLOATING_BUTTON_FOR_TEST";
  
  /**
   * Also inverted: a true value turns floatingButtonOn off.
   */
  private static final String METADATA_FLOATING_BUTTON_OFF = G17_SDK_PACKAGE_NAME + ".FLOATING_BUTTON_OFF";

  //微博key
  private static final String METADATA_WEIBO_KEY = G17_SDK_PACKAGE_NAME + ".WEIBO_KEY";
  //微博回调地址
  private static final String METADATA_WEIBO_REDIRECT_URL = G17_SDK_PACKAGE_NAME + ".WEIBO_REDIRECT_URL";
  //微博scope
  private static final String METADATA_WEIBO_SCOPE = G17_SDK_PACKAGE_NAME + ".WEIBO_SCOPE";

  public static ConfigurationInfo getConfigurationInfo() {
    return getInstance().configurationInfo;
  }

  public static Context getContext() {
    return getInstance().mContext;
  }

  public static G17GameSDKConfig getInstance() {
    return Holder.instance;
  }

  /**
   * Reads through LocalAccountManager on every call; nothing is cached in this class.
   */
  public static Account getLastUsedAccount() {
    return LocalAccountManager.getInstance().getLastUsedAccountPrivate();
  }

  public static int getOrientation() {
    return getInstance().orientation;
  }

  public static SDKData getSdkData() {
    return getInstance().sdkData;
  }

  /**
   * An account whose user id is null or empty counts as logged out.
   */
  public static boolean isLogin() {
    return !TextUtils.isEmpty(getLastUsedAccount().getUser_id());
  }

  /**
   * Any orientation other than landscape counts as portrait, including ORIENTATION_UNDEFINED and
   * the field's default of 0 before build has stored the real value.
   */
  public static boolean isPortrait() {
    return getInstance().orientation != Configuration.ORIENTATION_LANDSCAPE;
  }

  public static void updateAccount(Account account) {
    LocalAccountManager.getInstance().saveAccount(account);
  }

  /**
   * Replaces the whole object, including the default installed by loadConfiguration, without
   * merging; a replacement that lacks exit_info or server_code leaves those getters returning
   * null.
   */
  public static void updateConfigurationInfo(ConfigurationInfo configurationInfo) {
    getInstance().configurationInfo = configurationInfo;
  }
  private static final String WEIBO_KEY_PREFIX = "weibo_";

  /**
   * Both prefixes are stripped with String.replace, which removes every occurrence anywhere in the
   * value and not just a leading one; channel meta-data "c_1001" is stored as "1001".
   */
  private static final String CHANNEL_PREFIX = "c_";
  /**
   * Set only after every step of build has succeeded, so if checkConfig throws the flag stays
   * false and the next build repeats the whole setup.
   */
  private AtomicBoolean init = new AtomicBoolean();

  /**
   * Holds the application context, which lives as long as the process, so keeping it in a static
   * singleton pins no Activity.
   */
  private Context mContext;

  private SDKData sdkData;

  private ConfigurationInfo configurationInfo;

  /**
   * Captured once from the Configuration of the context passed to build; nothing here updates it
   * on a later rotation.
   */
  private int orientation;

  /**
   * Only the app key is required; a missing or empty APP_KEY entry makes build fail, while the
   * secret, channel and the other entries are not checked.
   */
  private void checkConfig() {
    if (TextUtils.isEmpty(sdkData.getAppkey())) {
      throw new RuntimeException("please set META-DATA [appkey]");
    }
  }

  /**
   * On the first successful call this reads everything from the context; later calls skip the
   * block and ignore their context. mContext has to be set before the directory setup and
   * loadSDKData, which both read it, and checkConfig has to follow loadSDKData because it inspects
   * the SDKData that call creates.
   */
  public G17GameSDKConfig build(Context context) {
    G17GameSDKConfig instance = getInstance();
    if (!instance.init.get()) {
      instance.mContext = context.getApplicationContext();
      instance.orientation = context.getResources().getConfiguration().orientation;
      // The directory root comes from CommonUtil.getBasePath of the stored context, and createAll
      // makes the folder tree that SinaGameSDKDirContext lays out.
      DirectoryManager.init(new SinaGameSDKDirContext(CommonUtil.getBasePath(mContext)));
      DirectoryManager.getInstance().createAll();
      instance.loadSDKData();
      instance.checkConfig();
      // 加载配置信息
      instance.loadConfiguration();
      instance.init.set(true);
    }
    return this;
  }

  /**
   * Installs a default configuration: exit button text, the exit button's "EXIT" link, and a
   * ServerCode with its default codes. updateConfigurationInfo replaces it later.
   */
  private void loadConfiguration() {
    ConfigurationInfo configurationInfo = null;

    if (configurationInfo == null) {
      configurationInfo = new ConfigurationInfo();
      ConfigurationInfo.ExitInfo exit_info = new ConfigurationInfo.ExitInfo();
      exit_info.setButton("再玩会吧");
      exit_info.setLeft_btn_link("EXIT");
      configurationInfo.setExit_info(exit_info);

      ConfigurationInfo.ServerCode serverCode = new ConfigurationInfo.ServerCode();
      configurationInfo.setServer_code(serverCode);
    }

    this.configurationInfo = configurationInfo;
  }

  private void loadSDKData() {
    SDKData sdkData = new SDKData();

    // Both flags are negated, so true in FLOATING_BUTTON_OFF gives floatingButtonOn false and true
    // in FLOATING_BUTTON_FOR_TEST gives publish false.
    sdkData.setFloatingButtonOn(!SystemApiUtil.getApplicationMetaDataBoolean(mContext, METADATA_FLOATING_BUTTON_OFF));
    sdkData.setPublish(!SystemApiUtil.getApplicationMetaDataBoolean(mContext, METADATA_FLOATION_BUTTON_FOR_TEST));
    sdkData.setAppkey(SystemApiUtil.getApplicationMetaDataString(mContext, METADATA_APPKEY));
    sdkData.setAppSecret(SystemApiUtil.getApplicationMetaDataString(mContext, METADATA_APPSECRET));
    sdkData.setChannelid(SystemApiUtil.getApplicationMetaDataString(mContext, METADATA_CHANNEL_ID).replace(CHANNEL_PREFIX, ""));
    sdkData.setWeiboKey(SystemApiUtil.getApplicationMetaDataString(mContext, METADATA_WEIBO_KEY).replace(WEIBO_KEY_PREFIX, ""));
    sdkData.setWeiboRedirectUrl(SystemApiUtil.getApplicationMetaDataString(mContext, METADATA_WEIBO_REDIRECT_URL));
    sdkData.setWeiboScope(SystemApiUtil.getApplicationMetaDataString(mContext, METADATA_WEIBO_SCOPE));

    //设备信息
    sdkData.setDeviceId(SystemDevice.getDeviceId(mContext));

    this.sdkData = sdkData;
  }
  
  
  //生成GET请求实用方法
  public static  String  generateUrlParam(TreeMap<String, String> params){
    // A TreeMap iterates its keys in ascending order, so {b=2, a=1} always comes out as "a=1&b=2";
    // generateSign depends on this fixed order. Values are appended raw, a null value is written
    // as the text "null", "&" appears only between pairs, and an empty map gives "".
    StringBuffer urlParamBuffer = new StringBuffer();
    Iterator<String> it = params.keySet().iterator();
    while (it.hasNext()) {
      String key = it.next();
      urlParamBuffer.append(key + "=" + params.get(key));
      if (it.hasNext()) {
        urlParamBuffer.append("&");
      }
    }
      return urlParamBuffer.toString();
  }
  /**
   * A value for a query string, URL-encoded with a space as %20. A null one stays the text "null".
   */
  public static String encodeUrlValue(Object value) {
    return StringUtils.urlEncode(String.valueOf(value)).replace("+", "%20");
  }
  /**
   * The same pairs for the query string, each value encoded. The sign is made from the raw values,
   * which the server reads back after decoding.
   */
  private static String generateEncodedUrlParam(TreeMap<String, String> params) {
    // Only the values are encoded, not the keys, and the copy is again a TreeMap, so the pairs in
    // the URL come out in the same order as in the signed string.
    TreeMap<String, String> encoded = new TreeMap<String, String>();
    for (String key : params.keySet()) {
      encoded.put(key, encodeUrlValue(params.get(key)));
    }
    return generateUrlParam(encoded);
  }
  //签名方法实用方法
  public static String generateSign(TreeMap<String, String> params){
    //需要 appkey appSecret
    SDKData data = G17GameSDKConfig.getSdkData();
    //拼参数字符串
   String paramStr = G17GameSDKConfig.generateUrlParam(params);
    // Worked trace with params {b="x y", a="1"}, app key K and secret S: the string to hash is
    // "a=1&b=x y|" followed by the hex MD5 of "KS", and the sign is the hex MD5 of that whole
    // string. The key and secret are joined with no separator.
    String appkey=data.getAppkey()+data.getAppSecret();
    //appkey
    String appkeyMD5=HexUtil.encodeHexStr(MD5Util.md5(appkey));
    //拼加verify 
    paramStr+="|"+appkeyMD5;
    //再次MD5
    String md5 = HexUtil.encodeHexStr(MD5Util.md5(paramStr));
    //返回最终MD5
    
    Log.d("17g sign md5 : "+md5);
    return md5;
  }
  
  /**
   * Appends "?" unconditionally, so the url passed in must not already carry a query. For the
   * params above the result is url?a=1&b=x%20y&sign= followed by the 32-character hex sign.
   */
  public static String generateUrlWithSign(TreeMap<String, String> params,String url){
    //参数
    String paramStr = G17GameSDKConfig.generateEncodedUrlParam(params);
    //32位md5
    String md5 = G17GameSDKConfig.generateSign(params);
    StringBuffer sb = new StringBuffer(url);
    sb.append("?" + paramStr+"&sign="+md5);
    return sb.toString();
  }
  
  public static String generateUrlNoSign(TreeMap<String, String> params,String url){
    //參數
    String paramStr = G17GameSDKConfig.generateEncodedUrlParam(params);
    //没有签名 不需要 参加上 签名
    StringBuffer sb = new StringBuffer(url);
    sb.append("?" + paramStr);
    return sb.toString();
  }

  @Override
  public String toString() {
    // Prints init, the context and sdkData only; configurationInfo and orientation are left out.
    StringBuilder builder = new StringBuilder();
    builder.append("SinaGameSDKConfig [init=");
    builder.append(init);
    builder.append(", mContext=");
    builder.append(mContext);
    builder.append(", sdkData=");
    builder.append(sdkData);
    builder.append("]");
    return builder.toString();
  }

}
