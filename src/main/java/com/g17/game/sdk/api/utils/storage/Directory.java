/*
 * Forms a node in the folder tree that DirectoryManager turns into paths. The children list is
 * live and belongs to the node.
 */
package com.g17.game.sdk.api.utils.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * A named folder of a given type, with its subfolders.
 */
public class Directory {

	private DirType type;
	private String name;
	private List<Directory> children = new ArrayList<Directory>();

	public Directory(DirType type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * Returns the new child rather than this node, so a chained call builds one level deeper.
	 */
	public Directory addChild(DirType type, String name) {
		Directory child = new Directory(type, name);
		children.add(child);
		return child;
	}

	public DirType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public List<Directory> getChildren() {
		return children;
	}
}
