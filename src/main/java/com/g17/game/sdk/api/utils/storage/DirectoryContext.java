/*
 * Forms the root of a folder layout. Subclasses return the top-level folders from initDirectories,
 * and DirectoryManager resolves them under baseDir.
 */
package com.g17.game.sdk.api.utils.storage;

import java.util.List;

/**
 * A folder layout under baseDir: subclasses list the top folders, each with its children.
 */
public abstract class DirectoryContext {

	private String baseDir;

	public DirectoryContext(String baseDir) {
		this.baseDir = baseDir;
	}

	public String getBaseDir() {
		return baseDir;
	}

	protected abstract List<Directory> initDirectories();

	/**
	 * Appends the folder to the list being built and returns it, so children can be hung from it.
	 */
	protected Directory addChild(List<Directory> directories, DirType type, String name) {
		Directory directory = new Directory(type, name);
		directories.add(directory);
		return directory;
	}
}
