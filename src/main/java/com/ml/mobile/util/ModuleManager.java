package com.ml.mobile.util;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * This Class is in charge to managment of application modules,
 * it has all references to module and theirs Display Object.
 */
public class ModuleManager {
    /**
     * Modules keyed by their Short id. Adding a module under an id that is already used replaces
     * the earlier one.
     */
    private static Hashtable modules;
    private static Form frmMessage;
    private static Gauge lblMessage;
    /**
     * -1 means no module yet. lastModuleID is the module that was current before the latest
     * setCurrent call.
     */
    private static short currentModuleID = -1, lastModuleID = -1;

    static {
        modules = new Hashtable();
        frmMessage = new Form("");
        lblMessage = new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        frmMessage.append(lblMessage);
    }

    public static void showMessage(String title, String message) {
        Application.setCurrent(getMessageForm(title, message));
    }

    /**
     * One form and gauge are shared by every call, so each call changes what any earlier caller is
     * showing.
     */
    public static Form getMessageForm(String title, String message) {
        frmMessage.setTitle(title);
        lblMessage.setLabel(message);
        return frmMessage;
    }

    /**
     * Add a module into the modules list
     *
     * @param ID     // The unique identifier of the module
     * @param module // The module referenced by ID
     */
    public static void addModule(short ID, Module module) {
        modules.put(new Short(ID), module);
    }

    /**
     * Return the displayable of module associate with ID
     *
     * @param ID the unique module identifier
     * @return Displayable the referenced displayable
     */
    public static Displayable getDisplayable(short ID) {
        // An id that was never added gives null, and this line then throws NullPointerException.
        return ((Module) modules.get(new Short(ID))).getDisplayable();
    }

    /**
     * Return the Module associated with ID
     *
     * @param ID the unique module identifier
     * @return Module Instance
     */
    public static Module getModule(short ID) {
        return (Module) modules.get(new Short(ID));
    }

    /**
     * Modules stay in the table after destroy, so later lookups still return destroyed modules.
     */
    public static void destroyAll() {
        Enumeration e = modules.keys();
        while (e.hasMoreElements()) {
            ((Module) modules.get(e.nextElement())).destroy();
        }
    }

    public static void setCurrent(short ID) {
        // The ids are updated before the lookup, so an unknown id still changes them even though
        // the lookup throws.
        lastModuleID = currentModuleID;
        currentModuleID = ID;
        Application.setCurrent(getDisplayable(ID));
    }

    public static short getLastModuleID() {
        return lastModuleID;
    }

}
