/*
 * Lays out the SDK's folders for DirectoryManager: a hidden root ".g17gamesdk", created through
 * addChild with the returned list, and nine typed subfolders (log, http, screenshot, dex, res,
 * download, user, cache, data). The subfolders are attached to the root, not to the list itself.
 */
package com.g17.game.sdk;

import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.Directory;
import com.g17.game.sdk.api.utils.storage.DirectoryContext;

import java.util.ArrayList;
import java.util.List;

public class SinaGameSDKDirContext extends DirectoryContext {
  public SinaGameSDKDirContext(String baseDir) {
    super(baseDir);
  }

  @Override
  protected List<Directory> initDirectories() {
    List<Directory> directories = new ArrayList<Directory>();
    Directory rootDir = addChild(directories, DirType.RESURCE, ".g17gamesdk");
    rootDir.addChild(DirType.LOG, "log");
    rootDir.addChild(DirType.HTTP, "http");
    rootDir.addChild(DirType.SCREENSHOT, "screenshot");
    rootDir.addChild(DirType.DEX, "dex");
    rootDir.addChild(DirType.RES, "res");
    rootDir.addChild(DirType.DOWNLOAD, "download");
    rootDir.addChild(DirType.USER, "user");
    rootDir.addChild(DirType.CACHE, "cache");
    rootDir.addChild(DirType.DATA, "data");
    return directories;
  }
}
