package com.evvitor.mobile.telmex.data.menu;

/**
 * Represents a tree of menu pages and the selection made by the user.
 *
 */
public class MenuTree {

	public Menu root;
	public SelectionManager selectionManager;
	public MenuTree(Menu root, SelectionManager selectionManager) {
		this.root=root;
		this.selectionManager=selectionManager;
	}
	
}
