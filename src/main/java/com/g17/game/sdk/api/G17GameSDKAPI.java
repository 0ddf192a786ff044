/*
 * Holds a static registry from a numeric id to the game's callback and sends each result to
 * whichever callback is registered under that id. Registering an id again replaces the earlier
 * callback. A result for an id with no callback is dropped without notice.
 */
package com.g17.game.sdk.api;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.callback.SinaGameCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's callbacks, kept by id (702 login, 802 order, 602 SDK update, 606 app update, ...).
 */
public class G17GameSDKAPI {

    /**
     * The map is a plain HashMap, shared by all callers without synchronisation.
     */
    public static Map<Integer, SinaGameCallBack> callBacks = new HashMap<Integer, SinaGameCallBack>();

    public static void registerListener(int id, SinaGameCallBack callBack) {
        callBacks.put(id, callBack);
    }

    public static void unRegisterListener(int id) {
        callBacks.remove(id);
    }

    public static void commonHit(int id, int code, Object msg) {
        SinaGameCallBack callBack = callBacks.get(id);
        if (callBack != null) {
            callBack.onResult(code, msg);
        }
    }

    /**
     * Shortcuts for the two update ids, so update code never spells out 606 or 602.
     */
    public static void appInnerUpdateHit(int code, Object obj) {
        commonHit(606, code, obj);
    }

    public static void sdkInnerUpdateHit(int code, Object obj) {
        commonHit(602, code, obj);
    }

    public static boolean isPortrait() {
        return G17GameSDKConfig.isPortrait();
    }
}
