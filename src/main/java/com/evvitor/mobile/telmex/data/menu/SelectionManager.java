package com.evvitor.mobile.telmex.data.menu;

import java.util.Hashtable;
import java.util.Vector;

public class SelectionManager {

	/**
	 * Keys are the item ID turned into a string, e.g. ID 5 becomes "5".
	 */
	private Hashtable selections; //Key = Menu item Id; Value = A vector that contains the selections of that abstract item.
	/**
	 * Keeps every selection in insertion order for getSelectionList and menu lookups.
	 */
	private Vector selectionList;
	
	public SelectionManager() {
		selections=new Hashtable();
		selectionList=new Vector();
	}
	
	
	/**
	 * Returns if the menu with the specified ID is selected.
	 */
	public boolean isMenuSelected(short menuID) {
		Selection sel=null;
		for (int i = 0; i < selectionList.size(); i++) {
			sel=(Selection)selectionList.elementAt(i);
			for (int j = 0; j < sel.getMenuPath().length; j++) {
				if(sel.getMenuPath()[j]==menuID)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the MenuItem with the specified menuID is already selected.
	 */
	public boolean isMenuItemSelected(short menuItemID) {
		return selections.containsKey(""+menuItemID);
	}
	
	/**
	 * Deletes the selection associated with the menuItemID. This method will delete
	 * the all the selections with that ID. See the "deleteSelection(Selection selection)"
	 * method to delete a selection securely.
	 */
	public boolean deleteSelection(short menuItemID) {
		selections.remove(""+menuItemID);
		Selection sel=null;
		boolean flag=false;
		for (int i = 0; i < selectionList.size(); i++) {
			sel=(Selection)selectionList.elementAt(i);
			if(sel.getMenuItemID()==menuItemID) {
				selectionList.removeElementAt(i);
				// Steps back after removal so the element shifted into slot i is not skipped.
				i--;
				flag=true;
			}
		}
		return flag;
	}
	
	/**
	 * Deletes the selection from the selection manager.
	 */
	public boolean deleteSelection(Selection selection) {
		boolean flag=false;
		if(isMenuItemSelected(selection.getMenuItemID())) {
			Vector vSelection=(Vector)selections.get(""+selection.getMenuItemID());
			flag=vSelection.removeElement(selection);
			if(vSelection.size()==0) {
				selections.remove(""+selection.getMenuItemID());
			}
		}
		// Returns true only if removed from both structures; the list removal always runs.
		return selectionList.removeElement(selection) && flag;
	}
	
	/**
	 * Adds the selection to the selection manager.
	 */
	public void addSelection(Selection selection){
		//If the selection is already in the manager delete it from manager.
		deleteSelection(selection);
		
		Vector vSelection = null;
		if(isMenuItemSelected(selection.getMenuItemID())) {
			vSelection= (Vector)selections.get(""+selection.getMenuItemID());
		}else{
			vSelection=new Vector();
		}
		vSelection.addElement(selection);
		// Re-putting an existing vector is harmless and also covers the new-vector case.
		selections.put(""+selection.getMenuItemID(), vSelection);
		selectionList.addElement(selection);
	}
	
	/**
	 * Add the selections to the selection manager. This method is equivalent to the 
	 * addSelection(selections[i]) method of any selections[i] where i = 0 to selections.length;
	 */
	public void addSelections(Selection[] selections){
		for (int i = 0; i < selections.length; i++) {
			addSelection(selections[i]);
		}
	}
	
	/**
	 * Get all the selection made by the user.
	 */
	public Selection[] getSelectionList() {
		Selection[] selections = new Selection[selectionList.size()];
		selectionList.copyInto(selections);
		return selections;
	}
	
	/**
	 * Return all the selections associated with the MenuItem with ID=menuItemID
	 */
	public Selection[] getSelectionList(short menuItemID) {
		if(isMenuItemSelected(menuItemID)){
			Vector vSelection= (Vector)selections.get(""+menuItemID);
			Selection[] selections = new Selection[vSelection.size()];
			vSelection.copyInto(selections);
			return selections;
		}
		return new Selection[0];
	}
	
	
}
