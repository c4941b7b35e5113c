package com.evvitor.mobile.telmex.data.menu;

public class Selection {

	public final static byte TYPE_LIST_SELECTION = 0; // The value is the index.
	public final static byte TYPE_TEXT = 1; // The value is the string typed.
	
	private short[] menuPath;
	private short menuItemID;
	private Object owner;
	private Object value;
	private byte selectionType;
	
	/**
	 * The menu path array is kept by reference, not copied.
	 */
	protected Selection(short[] menuPath,short menuItemID,Object owner, Object value, byte type){
		this.menuPath=menuPath;
		this.menuItemID=menuItemID;
		this.owner=owner;		
		this.value=value;
		this.selectionType=type;
		
	}
	
	/**
	 * @param menuPath A short array that contains the ids of the menus to the root. From the higher level to the lower.
	 * @param menuItemID The ID of the menuItem selected.
	 * @param owner The instance of the menuItem selected.
	 * @param selection The index of the element selected.
	 */
	public Selection (short[] menuPath,short menuItemID,Object owner, int selection){
		this(menuPath, menuItemID, owner, new Integer(selection), TYPE_LIST_SELECTION);
	}
	
	public Selection(short[] menuPath,short menuItemID,Object owner, String text){
		this(menuPath, menuItemID, owner, text, TYPE_TEXT);
	}
	
	public short[] getMenuPath() {
		return menuPath;
	}
	
	public short getMenuItemID() {
		return menuItemID;
	}
	
	public Object getOwner() {
		return owner;
	}
	
	public Object getValue() {
		return value;
	}
	
	public byte getType(){
		return selectionType;
	}
	
	/**
	 * Ovewrites the equals method for the selection class. Two selections are equals
	 * if the have the same menuItemID and the same owner object.
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof Selection))
			return false;
		Selection sel = (Selection)obj;
		if(this.menuItemID==sel.menuItemID && this.owner.equals(sel.owner))
				return true;
		return false;
	}
}
