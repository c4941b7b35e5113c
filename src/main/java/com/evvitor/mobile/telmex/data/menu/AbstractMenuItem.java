/*
 * Gives each menu item a short ID, taken from a static counter shared by all item types unless one
 * is supplied.
 */
package com.evvitor.mobile.telmex.data.menu;

public abstract class AbstractMenuItem implements MenuItem{

	private short id;
	private static short idCounter=0;
	protected AbstractMenuItem() {
		this(idCounter++);
	}
	protected AbstractMenuItem(short id) {
		this.id=id;
	}
	
	
	public static void resetIDCounter(){
		idCounter=0;
	}
	
	public short getID() {
		return id;
	}

}
