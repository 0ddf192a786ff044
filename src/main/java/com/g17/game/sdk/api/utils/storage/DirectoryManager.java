/*
 * Turns a DirectoryContext's tree into absolute paths held in a static singleton. The paths are
 * computed once when init runs. Calling init again replaces the instance, and before the first
 * init getInstance returns null.
 */
package com.g17.game.sdk.api.utils.storage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths of a DirectoryContext's folders, by type. init must run before getInstance.
 */
public class DirectoryManager {

	private static DirectoryManager instance;

	private Map<DirType, String> paths = new HashMap<DirType, String>();

	private DirectoryManager(DirectoryContext context) {
		addPaths(context.getBaseDir(), context.initDirectories());
	}

	public static void init(DirectoryContext context) {
		instance = new DirectoryManager(context);
	}

	public static DirectoryManager getInstance() {
		return instance;
	}

	/**
	 * Example: base "/files" with folder "sdk" holding a "download" child maps DOWNLOAD to
	 * "/files/sdk/download". When a type appears twice, the later folder's path wins.
	 */
	private void addPaths(String parent, List<Directory> directories) {
		for (Directory directory : directories) {
			String path = parent + File.separator + directory.getName();
			paths.put(directory.getType(), path);
			addPaths(path, directory.getChildren());
		}
	}

	/**
	 * mkdirs also creates any missing parents, and its result is ignored, so a folder that cannot
	 * be made is skipped without notice.
	 */
	public void createAll() {
		for (String path : paths.values()) {
			new File(path).mkdirs();
		}
	}

	/**
	 * A type that is not in the layout gives null.
	 */
	public String getDir(DirType type) {
		return paths.get(type);
	}
}
