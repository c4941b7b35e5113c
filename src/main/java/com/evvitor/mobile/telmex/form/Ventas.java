/*
 * Sale form that lists the current account's available products as a multiple-choice group. It
 * mirrors the ticked names into a read-only text field, joined with " + ". getDisplayable rebuilds
 * the choices from Global.cuenta each time the form is shown and returns null when there is no
 * account. itemStateChanged rebuilds the summary from the selection flags.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.evvitor.mobile.telmex.data.Global;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class Ventas implements CommandListener, ItemStateListener, Module {
    private boolean paused = true;
    private Command cmdOK, cmdBack;
    private Form frmVenta;
    private ChoiceGroup cgProductos;
    private TextField txtProductos;

    public Ventas() {
        this.cmdOK = new Command("OK", Command.OK, 1);
        this.cmdBack = new Command("Atras", Command.BACK, 1);
        this.frmVenta = new Form("Venta");

        this.cgProductos = new ChoiceGroup("Productos", Choice.MULTIPLE);
        this.txtProductos = new TextField("Productos", "", 2048, TextField.UNEDITABLE);

        this.frmVenta.append(this.cgProductos);
        this.frmVenta.append(this.txtProductos);

        this.frmVenta.addCommand(this.cmdOK);
        this.frmVenta.addCommand(this.cmdBack);
        this.frmVenta.setCommandListener(this);
        this.frmVenta.setItemStateListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (displayable == this.frmVenta) {

        }
    }

    public void itemStateChanged(Item item) {
        if (item == this.cgProductos) {
            // Flag index i lines up with productosDisponibles[i] because getDisplayable appended
            // the choices in that order.
            boolean selected[] = new boolean[this.cgProductos.size()];
            this.cgProductos.getSelectedFlags(selected);

            String name = "";

            for (int i = 0; i < Global.cuenta.productosDisponibles.length; i++) {
                if (selected[i]) {
                    // The separator goes in only once a name is present, so ticking the first and
                    // third of A, B and C gives "A + C".
                    name = name + (name.length() == 0 ? "" : " + ") + Global.cuenta.productosDisponibles[i].nombre;
                }
            }

            this.txtProductos.setString(name);
        }
    }

    public Displayable getDisplayable() {
        Debug.println("Warning: This module may return a null displayable, don't use with alerts.");

        if (Global.cuenta == null) {
            // With no account there is nothing to list, so null is returned instead of the form.
            return null;
        }

        // Deleting first keeps repeated displays from duplicating entries, and earlier ticks are
        // dropped with them.
        this.cgProductos.deleteAll();

        for (int i = 0; i < Global.cuenta.productosDisponibles.length; i++) {
            this.cgProductos.append(Global.cuenta.productosDisponibles[i].nombre, null);
        }

        return this.frmVenta;
    }

    public void destroy() {
    }

    public void pause() {
    }
}
