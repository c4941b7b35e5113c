package com.evvitor.mobile.telmex.data.menu;

public interface MenuListener {

	/**
	 * Notifies the listener that tree selection has finished. This method will 
	 * be invoked when the user clicks the finish button or goes back from
	 * the root menu.
	 */
	public void menuSelectionFinished(MenuTree menuTree);
	
}
