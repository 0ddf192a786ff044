/*
 * Callback through which every SDK result reaches the game, as a code plus an object whose type
 * depends on the call.
 */
package com.g17.game.sdk.api.callback;

/**
 * How the SDK answers the game: code 1 success, 2 failure, 3 cancel or no update.
 */
public interface SinaGameCallBack {
    void onResult(int code, Object msg);
}
