/*
 * Builds a tree of menus, each with a name, an array of menu items and ordered child menus whose
 * parent link is set on adding. A menu serializes depth first: ID, name, item count, each item
 * after its reader key, then child count and each child in turn. Menus take IDs from their own
 * static counter, separate from the items' counter.
 */
package com.evvitor.mobile.telmex.data.menu;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Menu implements Serializable{

	private static short idCounter=0;
	private short id;
	private Vector children;
	private Menu parent;
	private MenuItem[] items;
	private String name;
	
	public Menu(String name) {
		this(name, new MenuItem[] {});
	}
	
	public Menu(String name,MenuItem[] items){
		this(idCounter++, name, items); 
	}

	/**
	 * Items must be non-null, though an empty array is allowed; the child list starts empty, so a
	 * new menu is a leaf.
	 */
	public Menu(short id, String name, MenuItem[] items) {
		if(items==null)
			throw new IllegalArgumentException("Items list can\u00b4t be null.");
		this.id=id;
		this.name=name;
		this.items=items;
		children=new Vector();
	}
	
	
	
	public static void resetIDCounter(){
		idCounter=0;
	}
	
	public short getID() {
		return id;
	}
	public boolean isLeaf() {
		return children.size()==0;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Setting parent here is what lets getParent walk from a node back to the root.
	 */
	public void addChild(Menu child) {
		child.parent=this;
		children.addElement(child);
	}
	public Menu getParent() {
		return parent;
	}
	public MenuItem[] getItems() {
		return items;
	}
	public int getChildrenCount() {
		return children.size();
	}
	public Menu getChild(int i) {
		return (Menu)children.elementAt(i);
	}

	public short getReaderKey() {
		// Must match Reader.getKey, which also returns 12.
		return 12;
	}

	public void writeObject(DataOutputStream dos) throws IOException {
		dos.writeShort(id);
		dos.writeUTF(name);
		dos.writeInt(items.length);
		for (int i = 0; i < items.length; i++) {
			dos.writeShort(items[i].getReaderKey());
			items[i].writeObject(dos);			
		}
		dos.writeInt(getChildrenCount());
		// Children are written without a reader key because the reader always decodes them with
		// Menu.Reader.
		for (int i = 0; i < getChildrenCount(); i++) {
			getChild(i).writeObject(dos);
		}
	}
	
	public static class Reader implements ObjectReader{

		public int getKey() {
			return 12;
		}
		public Serializable readObject(DataInputStream dis, ObjectReaderFactory rf) throws IOException {
			MenuItem[] items=null;
			short id=dis.readShort();
			String name=dis.readUTF();
			
			int itemCount=dis.readInt();
			if(itemCount<0)
				throw new IOException("Invalid item count: "+itemCount);
			Vector vItems=new Vector();
			for (int i = 0; i < itemCount; i++) {
				vItems.addElement((MenuItem)rf.getObjectReader(dis.readShort()).readObject(dis, rf));
			}
			items=new MenuItem[vItems.size()];
			vItems.copyInto(items);
			Menu menu=new Menu(id, name, items);
			//Load its children.
			ObjectReader reader = new Menu.Reader();
			int childrenCount=dis.readInt();
			if(childrenCount<0)
				throw new IOException("Invalid children count: "+childrenCount);
			for (int i = 0; i < childrenCount; i++) {
				menu.addChild((Menu)reader.readObject(dis,rf));
			}
			return menu;
		}
		
	}
	
	
}
