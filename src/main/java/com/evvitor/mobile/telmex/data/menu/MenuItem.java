package com.evvitor.mobile.telmex.data.menu;

import com.ml.mobile.io.Serializable;

public interface MenuItem extends Serializable{

	
	/**
	 * Returns the ID of this MenuItem. The ID is used 
	 * to correctly set the selections.
	 */
	public short getID(); 
}
