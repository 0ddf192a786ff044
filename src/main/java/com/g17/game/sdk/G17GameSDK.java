/*
 * Static entry point that a game calls for init, login, account binding, ordering, exit, web pages
 * and app-update checks. Each action first stores the caller's callback in G17GameSDKAPI's
 * listener table under a fixed integer key, then starts an activity or request. A matching hit
 * method later looks up the same key to deliver the result, so registration has to happen before
 * the flow that ends in that hit. Shared static state (the init flag, gMainContext, the exit guard
 * and the assistant flag) lives here and is read and written without locking. init builds the
 * configuration that the other calls read through G17GameSDKConfig.
 */
package com.g17.game.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.g17.game.sdk.api.G17Config;
import com.g17.game.sdk.api.G17GameSDKAPI;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.bean.OrderParams;
import com.g17.game.sdk.api.bean.UpdateInfo;
import com.g17.game.sdk.api.callback.SinaGameCallBack;
import com.g17.game.sdk.api.utils.SystemApiUtil;
import com.g17.game.sdk.api.utils.ToastUtils;
import com.g17.game.sdk.general.ExitActivity;
import com.g17.game.sdk.h5.G17WebActivity;
import com.g17.game.sdk.http.RequestPoolFactory;
import com.g17.game.sdk.http.SinaGameSDKDefaultHttpListener;
import com.g17.game.sdk.login.G17LoginActivity;
import com.g17.game.sdk.login.manager.LocalAccountManager;
import com.g17.game.sdk.order.activity.OrderActivity;
import com.g17.game.sdk.pay.manager.PayManager;
import com.g17.game.sdk.update.UpdateGameActivity;
import com.g17.game.sdk.update.UpdateManager;
import com.g17.game.sdk.utils.ImageLoaderUtils;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.ServiceUtil;
import com.g17.game.sdk.utils.SystemDevice;
import com.g17.game.sdk.utils.TimeUtil;
import com.g17.game.sdk.utils.UIUtil;
import com.g17.game.sdk.welcome.WelcomeActivity;
import com.g17.game.sdk.widget.floating_button.SDKAssistantView;
import com.litesuits.http.data.Json;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

import java.io.File;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class G17GameSDK {
    private static final String TAG = "G17GameSDK";
    /**
     * Set only after every step of init succeeds; while it is false, each init call repeats the
     * one-time config, image and time setup.
     */
    public static AtomicBoolean init = new AtomicBoolean();
    /**
     * Written by login with the context it was given.
     */
    public static Context gMainContext = null;

    /**
     * Keeps exit from starting a second exit activity. Nothing in this class sets it back to
     * false, so while it stays true exit only re-registers the callback.
     */
    public static boolean gExitActivityOn = false;

    /**
     * Makes sure the floating assistant pops up at most once while this class is loaded, on the
     * first loginHit that happens with the floating-button setting on.
     */
    private static boolean sdkAssistantInitialized = false;

    /**
     * Only fast-play accounts go to the binding screen. Any other account type gets a toast whose
     * text comes from the plugin package's own resources. With no last used account nothing
     * happens and the callback is never called.
     */
    public static void bindAccount(Context context, SinaGameCallBack callBack) {
        Account account = LocalAccountManager.getInstance().getLastUsedAccountPrivate();
        if (account != null) {
            if (!account.isUserTypeFastPlay()) {
                DLPluginPackage pluginPackage = DLPluginManager.getInstance(context).getPackage("com.g17.game.sdk");
                if (pluginPackage != null)
                    ToastUtils.showToastTip(context, pluginPackage.resources.getText(R.string.sina_game_bind_account_alert_user_type));
            } else {
                // Registered before the activity starts, so bindHit finds it under the same key.
                G17GameSDKAPI.registerListener(712, callBack);
                BindUserActivity.start(context);
            }
        }
    }

    /**
     * Delivers a binding result to the callback stored under 712. A code of 1 carrying an Account
     * is converted to the public user object first; any other code or message passes through
     * unchanged. The callback stays registered after use.
     */
    public static void bindHit(int code, Object msg) {
        SinaGameCallBack call_back = G17GameSDKAPI.callBacks.get(712);
        if (call_back != null) {
            if (1 == code && msg instanceof Account) {
                Account account = (Account) msg;
                call_back.onResult(code, ServiceUtil.account2SinaUser(account));
            } else {
                call_back.onResult(code, msg);
            }
        }
    }

    public static void checkUpdate(Context context) {
    }

    private static void crashReport(Context context) {
    }

    /**
     * The callback is replaced on every call, even when the exit screen is already up, so the
     * latest caller receives exitHit's result.
     */
    public static void exit(Context context, SinaGameCallBack callBack) {
        G17GameSDKAPI.registerListener(1002, callBack);
        if (!gExitActivityOn) {
            gExitActivityOn = true;
            ExitActivity.start(context);
        }
    }

    public static void exitHit(int code, Object msg) {
        SinaGameCallBack sinaCallBack = G17GameSDKAPI.callBacks.get(1002);
        if (sinaCallBack != null) {
            sinaCallBack.onResult(code, msg);
        }
    }

    public static String getChannelId(Context context) {
        return G17GameSDKConfig.getSdkData().getChannelid();
    }

    /**
     * channelId must not be null, which is why init filters null before calling. An empty string
     * leaves the stored channel as it was. The context is unused, so init passes null.
     */
    public static void setChannelId(Context context, String channelId) {
        if (!channelId.equals("")) {
            G17GameSDKConfig.getSdkData().setChannelid(channelId);
        }
    }


    /**
     * Returns null unless there is a last used account with a non-null user id.
     */
    public static String getLastUsedAccountName(Context context) {
        String lastUsedAccountName = null;
        Account account = G17GameSDKConfig.getLastUsedAccount();
        if (account != null && account.getUser_id() != null) {
            lastUsedAccountName = account.getAccountName();
        }

        return lastUsedAccountName;
    }

    public static String getMachineId(Context context) {
        return SystemDevice.getDeviceId(context);
    }

    /**
     * The callback is registered on every call, and any throwable in the try block is reported to
     * it through commonHit under 502 with code 2 and the throwable's text. The try block runs even
     * after a successful init, so repeated calls reload the local update info, reapply the channel
     * and start a new app-update check.
     */
    public static void init(Context context, String jsonPath, String channelId, SinaGameCallBack callBack) {
        G17GameSDKAPI.registerListener(502, callBack);
        if (!init.get()) {
            G17GameSDKConfig.getInstance().build(context);
            crashReport(context);
            ImageLoaderUtils.initImageDisplayer(context);
            TimeUtil.initTime();
        }

        try {
            UIUtil.initUIUtil(context);
            RequestPoolFactory.getInstance();
            G17GameSDKConfig.getConfigurationInfo().updateLocalUpdateInfo(context, jsonPath);

            //init Channel ID
            if (channelId != null) {
                setChannelId(null, channelId);
            }

            // Runs the app-update check without a caller callback; its outcome goes out through
            // appInnerUpdateHit.
            checkAppUpdate(context, null);

            // Reached only if nothing above threw, so a failed init leaves the flag false and the
            // first-phase setup repeats on the next call.
            init.set(true);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
            G17GameSDKAPI.commonHit(502, 2, throwable.toString());
        }
    }

    /**
     * Counts as logged in when a last used account exists and its user id is non-null; an empty id
     * still counts.
     */
    public static boolean isLogin() {
        boolean isLoggedIn = false;
        Account account = LocalAccountManager.getInstance().getLastUsedAccountPrivate();
        if (account != null && account.getUser_id() != null) {
            isLoggedIn = true;
        }

        return isLoggedIn;
    }

    public static void logEnable(boolean enable) {
    }

    /**
     * A remembered account with a user id goes to the welcome screen instead of the login form.
     */
    public static void login(Context context, SinaGameCallBack callBack) {
        G17GameSDKAPI.registerListener(702, callBack);
        Account last_account = LocalAccountManager.getInstance().getLastUsedAccountPrivate();
        gMainContext = context;

        if (last_account != null && last_account.getUser_id() != null) {
            WelcomeActivity.start(context, last_account);
        } else {
            G17LoginActivity.start(context);
        }
    }

    /**
     * After delivering the result, this removes the listeners under 701 and 702. Each login call's
     * callback therefore receives at most one result, and a later loginHit with no new login
     * delivers nothing. As in bindHit, a code of 1 with an Account is converted before delivery.
     */
    public static void loginHit(int code, Context context, Object msg) {
        if (!sdkAssistantInitialized && G17GameSDKConfig.getSdkData().isFloatingButtonOn()) {
            Log.d(TAG, "sdk button init success. ");
            sdkAssistantInitialized = true;
            SDKAssistantView.popupOn(context);
        }

        SinaGameCallBack callback = G17GameSDKAPI.callBacks.get(702);
        if (callback != null) {
            if (1 == code && msg instanceof Account) {
                Account account = (Account) msg;
                callback.onResult(code, ServiceUtil.account2SinaUser(account));
            } else {
                callback.onResult(code, msg);
            }
        }

        G17GameSDKAPI.unRegisterListener(701);
        G17GameSDKAPI.unRegisterListener(702);
    }

    public static void loginPreHit(Context context, int code, Object msg) {
    }

    /**
     * Does nothing when isLogin finds no account with a user id.
     */
    public static void logout(Context context) {
        if (isLogin()) {
            LocalAccountManager.getInstance().logoutCurrentUser();
        }
    }

    /**
     * Overload without a pt value, so pt stays null in the order parameters.
     */
    public static void order(Context context, Long amount, Integer server_id, String subject, String desc, SinaGameCallBack callBack) {
        order(context, amount, server_id, subject, desc, null, callBack);
    }

    /**
     * Amounts of zero or less are ignored, and no callback is ever called for them. A fast-play
     * account is sent through binding first, and the order screen opens once the binding callback
     * fires, whatever its result code. Because bindAccount registers that inner callback under
     * 712, it replaces any callback the game had registered for binding.
     */
    public static void order(final Context context, final Long amount, final Integer server_id, final String subject, final String desc, final String pt, SinaGameCallBack callBack) {
        if (amount > 0) {
            G17GameSDKAPI.registerListener(802, callBack);

            Account account = LocalAccountManager.getInstance().getLastUsedAccountPrivate();
            if (account.isUserTypeFastPlay()) {
                bindAccount(context, new SinaGameCallBack() {
                    @Override
                    public void onResult(int code, Object msg) {
                        orderDirect(context, amount, server_id, subject, desc, pt);
                    }
                });
            } else {
                orderDirect(context, amount, server_id, subject, desc, pt);
            }
        }
    }

    /**
     * Resets PayManager, then hands the collected parameters to OrderActivity. The result comes
     * back through orderHit, which forwards it to the callback under 802 via commonHit.
     */
    public static void orderDirect(Context context, Long amount, Integer server_id, String subject, String desc, String pt) {
        PayManager.reset();
        OrderParams orderParams = new OrderParams();
        orderParams.setAmount(amount);
        orderParams.setServerId(server_id);
        orderParams.setSubject(subject);
        orderParams.setDesc(desc);
        orderParams.setPt(pt);

        OrderActivity.start(context, orderParams);
    }

    public static void orderHit(int resultCode, Object msg) {
        G17GameSDKAPI.commonHit(802, resultCode, msg);
    }

    public static void onPause(Context context) {
        SDKHandler.onPause();
    }

    public static void onResume(Context context) {
        SDKHandler.onResume();
    }

    /**
     * Builds a query from appkey, token, user id and show_uid, then opens the unsigned URL in the
     * SDK's web activity. The TreeMap keeps the keys in sorted order for whatever iterates it. A
     * last used account is required, and it is fetched once per parameter.
     */
    public static void h5UserInfo(Context context, String showUid) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
        params.put("token", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getToken());
        params.put("user_id", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getUser_id());
        params.put("show_uid", showUid);

        String url = G17GameSDKConfig.generateUrlNoSign(params, G17GameSDKConfig.USER_INFO_URL);
        Log.d(TAG, G17GameSDKConfig.USER_INFO_URL);
        G17WebActivity.start(context, url);
    }

    /**
     * Same parameter pattern as h5UserInfo, with guild_id in place of show_uid, aimed at the guild
     * info page.
     */
    public static void h5GuildInfo(Context context, String guildId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
        params.put("token", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getToken());
        params.put("user_id", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getUser_id());
        params.put("guild_id", guildId);

        String url = G17GameSDKConfig.generateUrlNoSign(params, G17GameSDKConfig.GUILD_INFO_URL);
        Log.d(TAG, G17GameSDKConfig.GUILD_INFO_URL);
        G17WebActivity.start(context, url);
    }

    /**
     * Sends only the three base parameters, with no target id.
     */
    public static void h5GuildReward(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
        params.put("token", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getToken());
        params.put("user_id", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getUser_id());

        String url = G17GameSDKConfig.generateUrlNoSign(params, G17GameSDKConfig.GUILD_REWARD_URL);
        G17WebActivity.start(context, url);
    }

    /**
     * Sends only the three base parameters, with no target id.
     */
    public static void h5BbsIndex(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appkey", G17GameSDKConfig.getSdkData().getAppkey());
        params.put("token", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getToken());
        params.put("user_id", LocalAccountManager.getInstance().getLastUsedAccountPrivate().getUser_id());


        String url = G17GameSDKConfig.generateUrlNoSign(params, G17GameSDKConfig.BBS_INDEX_URL);
        G17WebActivity.start(context, url);
    }

    /**
     * Uses key 812, separate from order's 802, so pay and order callbacks don't overwrite each
     * other.
     */
    public static void pay(Context context, SinaGameCallBack callBack) {
        G17GameSDKAPI.registerListener(812, callBack);
        PayManager.startPayActivity(context);
    }

    public static void reportSoCrash(SinaGameCallBack callBack) {
    }

    /**
     * The callback waits under 602 while UpdateManager fetches the SDK version configuration.
     */
    public static void checkSdkUpdate(Context ctx, SinaGameCallBack callBack) {
        G17GameSDKAPI.registerListener(602, callBack);
        UpdateManager.getInstance().updateSDKVersionConfigInfo(ctx);
    }

    /**
     * The update URL is the manifest meta-data value com.g17.game.sdk.APP_UPDATE, followed
     * directly by the channel id, a file separator and version.html. For example, root "R/" and
     * channel "c1" give "R/c1/version.html", so the root must end with its own separator.
     */
    public static void checkAppUpdate(final Context context, SinaGameCallBack callback) {
        G17GameSDKAPI.registerListener(606, callback);

        String updateRoot = SystemApiUtil.getApplicationMetaDataString(context, "com.g17.game.sdk.APP_UPDATE");
        String pathUrl = updateRoot == null ? null : updateRoot + getChannelId(context) + File.separator + "version.html";
        if(pathUrl != null) {
            RequestPoolFactory.excuteRequest(pathUrl, new SinaGameSDKDefaultHttpListener() {
                @Override
                public void onSuccessHandler(String s) {
                    // Parses the JSON body into UpdateInfo, then compares it with the installed
                    // version code before deciding.
                    UpdateInfo updateInfo = Json.get().toObject(s, UpdateInfo.class);
                    updateInfo = checkAppUpdateInfo(context, updateInfo);

                    if(updateInfo.isUpdate()) {
                        String downloadFilePath = updateInfo.getRes_url();
                        // Keeps only the file name after the last separator of the remote URL and
                        // places it in the SDK download folder. For example, a res_url ending in
                        // "/pkg/game.apk" becomes the download folder plus "/game.apk".
                        int idx = downloadFilePath.lastIndexOf(File.separator);
                        downloadFilePath = G17Config.getDownloadFolder() + File.separator + downloadFilePath.substring(idx+1);
                        updateInfo.setLocal_path(downloadFilePath);
                        UpdateGameActivity.start(context, updateInfo);
                    }else{
                        // no update needed
                        G17GameSDKAPI.appInnerUpdateHit(3, null);
                    }
                }

                @Override
                public void onFailureHandler(HttpException e, Response<String> r) {
                    // update check failed
                    G17GameSDKAPI.appInnerUpdateHit(2, null);
                }
            });
        } else {

            // Missing meta-data is reported with the same code as the no-update case, and no
            // request is made.
            G17GameSDKAPI.appInnerUpdateHit(3, null);
        }
    }

    /**
     * Sets the update flag to the remote update type only when the installed versionCode is lower
     * than the remote one; an equal or higher version sets it to 0. For example, installed 5
     * against remote 6 with update type 2 gives flag 2, while installed 6 gives 0.
     */
    private static UpdateInfo checkAppUpdateInfo(Context context, UpdateInfo updateInfo) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = info.versionCode;
        Log.d("plugin tag", "current version code: " + versionCode + ", remote: " + updateInfo.getVersion_code());
        if (versionCode < updateInfo.getVersion_code()) {
            updateInfo.setUpdate_flag(updateInfo.getUpdate_type());
        } else {
            updateInfo.setUpdate_flag(0);
        }
        return updateInfo;
    }
}
