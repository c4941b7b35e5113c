package com.evvitor.mobile.telmex.data.menu;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class MenuViewer extends Form implements ItemStateListener, CommandListener{

	private MenuTree menuTree;
	private Menu menu;
	private MenuListener menuListener; // Notified when the menu selection is finished.
	private Command cmdFinish = new Command("Terminar", Command.OK, 1);
	private Command cmdBack;
	private javax.microedition.lcdui.ChoiceGroup cgSubMenu; // Used to show the user the children menu. 
	private Hashtable itemMap; // Key element is the lcdui Item; Value is the MenuItem.
	/**
	 * Ordered from the root down to the current menu, e.g. root 0, child 3, grandchild 7 gives {0,
	 * 3, 7}.
	 */
	private short[] menuPath; // Stores the ids of the nodes to root.
	
	public MenuViewer() {
		super("");
		cmdBack = new Command("Atras", Command.BACK, 1);
		cgSubMenu = new javax.microedition.lcdui.ChoiceGroup("Submenu", javax.microedition.lcdui.ChoiceGroup.MULTIPLE);
		itemMap = new Hashtable();
		addCommand(cmdBack);
		addCommand(cmdFinish);
		setCommandListener(this);
		setItemStateListener(this);
	}
	
	public void setMenuTree(MenuTree menuTree, MenuListener menuListener) {
		this.menuTree=menuTree;
		this.menuListener=menuListener;
		setMenu(this.menuTree.root);
	}
	
	private void setMenu(Menu menu) {
		this.menu=menu;
		//Update the path.
		Vector v = new Vector();
		v.addElement(new Short(menu.getID()));
		Menu m=menu.getParent();
		while(m!=null) {
			v.addElement(new Short(m.getID()));
			m=m.getParent();
		}
		//v stores the ids in reverse order.
		this.menuPath=new short[v.size()];
		// Reverses v, which holds the current menu first; for v = {7, 3, 0} this fills menuPath =
		// {0, 3, 7}.
		for (int i = menuPath.length - 1 ; i >= 0; i--) {
			menuPath[menuPath.length-1-i]=((Short)v.elementAt(i)).shortValue();
		}
		configureForm();
	}
	
	/**
	 * Clears the form, the submenu group and the item map before rebuilding, so stale lcdui items
	 * never map to old MenuItems.
	 */
	private void configureForm() {
		this.setTitle("");
		this.deleteAll();
		cgSubMenu.deleteAll();
		itemMap.clear();
		if(menu==null)
			return;
		
		this.setTitle(menu.getName());
		//First add the submenu choice group.
		if(!menu.isLeaf()) {
			//Add the children.
			cgSubMenu.deleteAll();
			for (int i = 0; i < menu.getChildrenCount(); i++) {
				Menu currMenu=menu.getChild(i);
				cgSubMenu.append(currMenu.getName(), null);
			}
			//Add the choicegroup to the screen.
			append(cgSubMenu);
		}
		//Now add the menu items.
		for (int i = 0; i < menu.getItems().length; i++) {
			MenuItem menuItem=menu.getItems()[i];
			if(menuItem instanceof TextField) {
				TextField abstractItem=(TextField)menuItem;
				javax.microedition.lcdui.TextField tf=createTextField(abstractItem);
				itemMap.put(tf, abstractItem);
				append(tf);
				
			}else if (menuItem instanceof com.evvitor.mobile.telmex.data.menu.ChoiceGroup) {
				com.evvitor.mobile.telmex.data.menu.ChoiceGroup abstractItem=(com.evvitor.mobile.telmex.data.menu.ChoiceGroup)menuItem;
				javax.microedition.lcdui.ChoiceGroup cg=createChoiceGroup(abstractItem);
				itemMap.put(cg, abstractItem);
				append(cg);				
			}
		}
	}

	
	public void commandAction(Command c, Displayable d) {
		if(d==this){
			if(c==cmdBack){
				// At the root, Back ends the selection instead of navigating, mirroring the Finish
				// command.
				if(menu.getParent()!=null)
					setMenu(menu.getParent());
				else if (menuListener!=null)
					menuListener.menuSelectionFinished(menuTree);
			}else if (c==cmdFinish){
				menuListener.menuSelectionFinished(menuTree);
			}
		}
	}

	public void itemStateChanged(Item changedItem) {
		// Picking any submenu entry navigates immediately; the first selected flag decides, and
		// the rebuilt form drops the selection.
		if(changedItem==cgSubMenu) { //The changed item is the subitem ChoiceGroup.
			int menuSelected=0;
			boolean[] selection = new boolean[cgSubMenu.size()];
			cgSubMenu.getSelectedFlags(selection);
			for ( ; menuSelected < selection.length; menuSelected++) { // Find the position of the menu selected.
				if(selection[menuSelected]) {
					//Now that the user selected a menu set that menu.
					setMenu(menu.getChild(menuSelected));
					return; // Break the for statement.
				}
			}
			return;
		}

		//Get the correspondent MenuItem.
		MenuItem menuItem=(MenuItem)itemMap.get(changedItem);
		// Items not found in itemMap give null and fall through both branches.
		if(menuItem instanceof TextField) {
			TextField abstractItem=(TextField)menuItem;
			itemStateChanged((javax.microedition.lcdui.TextField)changedItem, abstractItem);
			//Get the selection model.
			Selection selection=getSelection(menuPath, abstractItem);
			//Add the selection to the selection manager.
			manageSelection(menuTree.selectionManager, selection,abstractItem);
			
		}else if (menuItem instanceof com.evvitor.mobile.telmex.data.menu.ChoiceGroup) {
			com.evvitor.mobile.telmex.data.menu.ChoiceGroup abstractItem=(com.evvitor.mobile.telmex.data.menu.ChoiceGroup)menuItem;
			itemStateChanged((javax.microedition.lcdui.ChoiceGroup)changedItem, abstractItem);
			//Get the selection model.
			Selection[] selection=getSelection(menuPath, abstractItem);
			//Add the selection to the selection manager.
			manageSelection(menuTree.selectionManager, selection,abstractItem);
		}
	}
	
	public static javax.microedition.lcdui.TextField createTextField(TextField abstractItem) {
		int type=javax.microedition.lcdui.TextField.ANY;
		if(abstractItem.getType()==TextField.NUMERIC)
			type=javax.microedition.lcdui.TextField.NUMERIC;
		// A null string is shown as empty; the field's maximum size comes from getLength.
		return new javax.microedition.lcdui.TextField(abstractItem.getLabel(), abstractItem.getString()==null?"":abstractItem.getString(), abstractItem.getLength(), type);
	}
	
	public static javax.microedition.lcdui.ChoiceGroup createChoiceGroup(com.evvitor.mobile.telmex.data.menu.ChoiceGroup abstractItem) {
		int choiceType=javax.microedition.lcdui.ChoiceGroup.EXCLUSIVE;
		if(abstractItem.getType()==com.evvitor.mobile.telmex.data.menu.ChoiceGroup.MULTIPLE)
			choiceType=javax.microedition.lcdui.ChoiceGroup.MULTIPLE;
		else if(abstractItem.getType()==com.evvitor.mobile.telmex.data.menu.ChoiceGroup.POPUP)
			choiceType=javax.microedition.lcdui.ChoiceGroup.POPUP;
		
		//Create the ChoiceGroup with the corresponding elements.
		javax.microedition.lcdui.ChoiceGroup cg = new javax.microedition.lcdui.ChoiceGroup(abstractItem.getLabel(), choiceType);
		// EXCLUSIVE and POPUP groups get a leading "--" entry meaning no choice, so lcdui indices
		// are one higher than data indices.
		if(abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.EXCLUSIVE|| 
				abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.POPUP)
			cg.append("--", null);
		
		for (int i = 0; i < abstractItem.getData().length; i++) {
			cg.append(abstractItem.getData()[i].toString(), null);
		}
		//Set the selection.
		if(cg.size()>0){
			if(abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.EXCLUSIVE|| 
					abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.POPUP){
				// getSelectedIndex returns -1 when nothing is chosen, so +1 selects the "--" entry
				// at index 0.
				cg.setSelectedIndex(abstractItem.getSelectedIndex()+1, true);
			}else if(abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.MULTIPLE){
				// Relies on the flags array having one entry per data element, with no placeholder
				// in MULTIPLE groups.
				cg.setSelectedFlags(abstractItem.getSelectedFlags());
			}
		}
		
		return cg;
	}

	
	public static void itemStateChanged(javax.microedition.lcdui.TextField changedItem,TextField abstractItem) {
		// An empty field is stored as null, which getSelection treats as no selection.
		abstractItem.setString(changedItem.getString().length()==0?null:changedItem.getString());
	}
	
//	 This method copies the selected items into the menu ChoiceGroup.
	public static void itemStateChanged(javax.microedition.lcdui.ChoiceGroup changedItem,com.evvitor.mobile.telmex.data.menu.ChoiceGroup abstractItem) {
		if(abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.EXCLUSIVE || 
				abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.POPUP){
			// Undoes the "--" offset; index 0 becomes -1, which clears every flag.
			int selection=changedItem.getSelectedIndex()-1;
			if(selection<0){
				boolean[] flags=abstractItem.getSelectedFlags();
				for (int i = 0; i < flags.length; i++) {
					flags[i]=false;
				}
				abstractItem.setSelectedFlags(flags);
			}else{
				boolean[] flags=abstractItem.getSelectedFlags();
				// Clears the previous choice first so at most one flag stays set.
				if(abstractItem.getSelectedIndex()>=0)
					flags[abstractItem.getSelectedIndex()]=false;
				flags[selection]=true;
				abstractItem.setSelectedFlags(flags);
			}
		}else if (abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.MULTIPLE){
			boolean[] flags=abstractItem.getSelectedFlags();
			// Copies the lcdui flags straight into the existing array; lengths match because
			// MULTIPLE groups have no placeholder.
			changedItem.getSelectedFlags(flags);
			abstractItem.setSelectedFlags(flags);
		}
	}
	
	// This method returns the selected items.
	public static Selection getSelection(short[] menuPath,TextField abstractItem) {
		 if(abstractItem.getString()==null)
			 return null;
		return new Selection(menuPath,abstractItem.getID(),abstractItem.getData(), abstractItem.getString());
	}
	
	// This method returns the selected items.
	public static Selection[] getSelection(short[] menuPath,com.evvitor.mobile.telmex.data.menu.ChoiceGroup abstractItem) {
		/*
		 *  If the selection type is multiple: since the user can choose many options, all of them are added 
		 *  to the selection manager as independent elements.
		 */ 
		if(abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.MULTIPLE) {
			Vector vSelections =new Vector();
			for (int j = 0; j < abstractItem.getSelectedFlags().length; j++) {
				if(abstractItem.getSelectedFlags()[j]) {
					// Every selected option becomes its own Selection with the data element as
					// owner and its index as value.
					vSelections.addElement(new Selection(menuPath,abstractItem.getID(),abstractItem.getData()[j], j));
				}
			}
			Selection[] selections = new Selection[vSelections.size()]; 
			vSelections.copyInto(selections);
			return selections;
		/*
		 * If the selection type is EXCLUSIVE: since the user can only choose one option
		 * the selection list will contains only one element. (the selection) or no elements
		 * if nothing was selected. 
		 */
		} else if (abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.EXCLUSIVE||
				abstractItem.getType() == com.evvitor.mobile.telmex.data.menu.ChoiceGroup.POPUP) {
			int index = abstractItem.getSelectedIndex();
			if(index<0)
				return new Selection[0];
			Selection selection = new Selection(menuPath,abstractItem.getID(),abstractItem.getData()[index], index);
			return new Selection[] {selection};
		} else
			return null;
		
	}
	
	/**
	 *  This method manage an item selection in the selection manager model. This makes that only one selection
	 *  for each menu item is in the selection manager. ex. If a user select an option in a text field many
	 *  times the selection manager send only the last selection using this method.
	 */
	
	public static void 	manageSelection(SelectionManager selManager, Selection newSelection,TextField abstractItem) {
		//Delete last selection
		selManager.deleteSelection(abstractItem.getID());
		//Insert the new selection in the selection manager model.
		if(newSelection!=null)
			selManager.addSelection(newSelection);
	}
	
	/**
	 * All previous selections for the item are removed first, so only the latest state is kept;
	 * null or empty input just clears them.
	 */
	public static void 	manageSelection(SelectionManager selManager, Selection[] newSelection,com.evvitor.mobile.telmex.data.menu.ChoiceGroup abstractItem) {
		selManager.deleteSelection(abstractItem.getID());
		if(newSelection==null || newSelection.length<=0)
			return;
		//Insert the new selection in the selection manager model.
		selManager.addSelections(newSelection);
	}
	
}
