/*
 * Lists the kinds of folder; DirectoryManager keeps one path per kind.
 */
package com.g17.game.sdk.api.utils.storage;

public enum DirType {
	RESURCE, LOG, HTTP, SCREENSHOT, DEX, RES, DOWNLOAD, USER, CACHE, DATA
}
