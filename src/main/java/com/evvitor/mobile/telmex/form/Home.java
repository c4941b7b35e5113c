/*
 * Main menu shown as a multiple-choice list, where checking an entry acts as choosing it. Entries
 * with the negative local codes switch the list between the main menu and its two submenus. Any
 * other code is passed to ModuleManager.setCurrent after this menu pauses. currentMenu always
 * names the array whose texts are shown, and getDisplayable rebuilds the main menu after each
 * pause.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.lang.Option;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.evvitor.mobile.telmex.data.Global;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Menu principal de la aplicacion.
 */
public class Home implements Module, ItemStateListener {

	/**
	 * These codes are handled inside itemStateChanged and are never passed to ModuleManager.
	 */
	private static final byte MENU_PRINCIPAL = -1;
	private static final byte CONSULTA = -2;
	private static final byte DIGITACION = -3;

	private static final Option[] menu = {
		new Option("Consulta", CONSULTA),
		new Option("Digitacion", DIGITACION),
		new Option("Agendamiento", Global.MODULE_AGENDAMIENTO),
		new Option("Informe OTs", Global.MODULE_INFORME_OT)
	};

	private static final Option[] submenuConsulta = {
		new Option("HHPP", Global.MODULE_HOME_PASS),
		new Option("Cliente", Global.MODULE_CONSULTA_CLIENTE),
		new Option("Menu principal", MENU_PRINCIPAL)
	};

	private static final Option[] submenuDigitacion = {
		new Option("Nueva Venta", Global.MODULE_DIGITACION_CLIENTE),
		new Option("Menu principal", MENU_PRINCIPAL)
	};

	private Form frmMenu;
	private ChoiceGroup cgMenu;
	private Option[] currentMenu;

	private boolean paused = true;

	public Home() {
		frmMenu = new Form("Menu");
		cgMenu = new ChoiceGroup("Acciones", ChoiceGroup.MULTIPLE);

		frmMenu.append(cgMenu);
		frmMenu.setItemStateListener(this);
	}

	public void itemStateChanged(Item item) {
		if(item == cgMenu) {
			Option option;
			// Sized from currentMenu, which matches the list's entry count because both are always
			// replaced together.
			boolean[] selected = new boolean[currentMenu.length];

			cgMenu.getSelectedFlags(selected);

			// Only the first checked entry is acted on; the loop breaks right after handling it.
			for(int i = 0; i < selected.length; i++) {
				if(selected[i]) {
					option = currentMenu[i];

					if (option.code == CONSULTA) {
						// deleteAll also drops the check marks, so the new submenu appears with
						// nothing selected.
						cgMenu.deleteAll();
						currentMenu = submenuConsulta;

						for (int j = 0; j < currentMenu.length; j++) {
							cgMenu.append(currentMenu[j].text, null);
						}
					} else if(option.code == DIGITACION) {
						cgMenu.deleteAll();
						currentMenu = submenuDigitacion;

						for (int j = 0; j < currentMenu.length; j++) {
							cgMenu.append(currentMenu[j].text, null);
						}
					} else if(option.code == MENU_PRINCIPAL) {
						cgMenu.deleteAll();
						currentMenu = menu;

						for (int j = 0; j < currentMenu.length; j++) {
							cgMenu.append(currentMenu[j].text, null);
						}
					} else {
						// pause empties the list before the module switch, and getDisplayable
						// fills in the main menu again on return.
						pause();
						ModuleManager.setCurrent((short) option.code);

						selected[i] = false;
						cgMenu.setSelectedFlags(selected);
					}

					break;
				}
			}
		}
	}

	public void destroy() {
	}

	public Displayable getDisplayable() {
		// Filling only when paused keeps the entries from being appended twice when the form is
		// shown again without a pause.
		if(paused) {
			currentMenu = menu;

			for(int i = 0; i < currentMenu.length; i++) {
				cgMenu.append(currentMenu[i].text, null);
			}

			paused = false;
		}

		return frmMenu;
	}

	public void pause() {
		paused = true;
		cgMenu.deleteAll();
		Util.gc();
	}
}
