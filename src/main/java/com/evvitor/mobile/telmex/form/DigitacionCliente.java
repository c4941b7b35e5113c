/*
 * Collects the client's data for a new sale and, optionally, a referral, then publishes them
 * through Global before switching to the new-sale module. getDisplayable opens the form only when
 * Global holds a sale-enabled property unit and a client from an earlier query. It then loads the
 * client-type and title lists, prefills the fields from that client and clears Global.cliente. OK
 * and Referido both run crearCliente, which checks the fields in order and returns null after
 * showing an alert at the first gap; Referido then opens a second form whose OK builds the
 * Referido. Cancel on the main form clears all Global sale values and returns home.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.Referido;
import com.evvitor.mobile.telmex.data.TipoCliente;
import com.evvitor.mobile.telmex.data.Titulo;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Digitadora de los datos del cliente.
 */
public class DigitacionCliente implements Module, CommandListener {

    /**
     * cmdOK and cmdCancel are added to both forms; commandAction tells the forms apart by the
     * displayable, not by the command.
     */
    private Command cmdOK = new Command("OK", Command.OK, 1);
    private Command cmdCancel = new Command("Cancelar", Command.CANCEL, 2);

    private Form frmCliente = new Form("Cliente");
    private ChoiceGroup cgTipoCliente = new ChoiceGroup("Tipo Cliente", ChoiceGroup.POPUP);
    private ChoiceGroup cgTipoID = new ChoiceGroup("Tipo ID", ChoiceGroup.POPUP);
    private TextField txtIdentificacion = new TextField("Identificacion", "", 20, TextField.ANY);
    private TextField txtNombre = new TextField("Nombre", "", 100, TextField.ANY);
    private TextField txtApellido1 = new TextField("Apellido 1", "", 100, TextField.ANY);
    private TextField txtApellido2 = new TextField("Apellido 2", "", 100, TextField.ANY);
    private ChoiceGroup cgTitulo = new ChoiceGroup("Titulo", ChoiceGroup.POPUP);
    private TextField txtDireccion = new TextField("Direccion", "", 100, TextField.UNEDITABLE);
    private TextField txtTelefonoCasa = new TextField("Telefono casa", "", 15, TextField.ANY);
    private TextField txtTelefonoOficina = new TextField("Telefono oficina / Celular", "", 15, TextField.ANY);
    private TextField txtNotaOT = new TextField("Nota OT", "", 100, TextField.ANY);

    /**
     * Same type and priority as cmdOK but a separate object, so the identity comparisons in
     * commandAction keep the two apart.
     */
    private Command cmdReferido = new Command("Referido", Command.OK, 1);

    private Form frmReferido;
    private TextField txtNombreReferido;
    private TextField txtTelefonoReferido;
    private TextField txtCuentaReferido;

    /**
     * Copied from the queried client in getDisplayable and passed unchanged into the new Cliente,
     * since the main form shows no field for them.
     */
    private String identificacion;
    private int tipoID;

    public DigitacionCliente() {
        frmCliente.append(cgTipoCliente);
        frmCliente.append(txtNombre);
        frmCliente.append(txtApellido1);
        frmCliente.append(txtApellido2);
        frmCliente.append(cgTitulo);
        frmCliente.append(txtDireccion);
        frmCliente.append(txtTelefonoCasa);
        frmCliente.append(txtTelefonoOficina);
        frmCliente.append(txtNotaOT);

        frmCliente.addCommand(cmdOK);
        frmCliente.addCommand(cmdReferido);
        frmCliente.addCommand(cmdCancel);
        frmCliente.setCommandListener(this);

        frmReferido = new Form("Referido");
        txtNombreReferido = new TextField("Nombre", "", 100, TextField.ANY);
        txtTelefonoReferido = new TextField("Telefono", "", 100, TextField.ANY);
        txtCuentaReferido = new TextField("Cuenta", "", 100, TextField.ANY);

        frmReferido.append(txtNombreReferido);
        frmReferido.append(txtTelefonoReferido);
        frmReferido.append(txtCuentaReferido);

        frmReferido.addCommand(cmdOK);
        frmReferido.addCommand(cmdCancel);
        frmReferido.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        if(displayable == frmCliente) {
            if(command == cmdOK) {
                try {
                    // A null result means crearCliente has already shown an alert about the
                    // missing field, so the form stays open as it is.
                    Global.cliente = crearCliente();

                    if(Global.cliente != null) {
                        // An empty note is stored as null instead of an empty string.
                        Global.notaOT = txtNotaOT.getString().length() == 0 ? null : txtNotaOT.getString();
                        pause();
                        ModuleManager.setCurrent(Global.MODULE_NUEVA_VENTA);
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            } else if (command == cmdReferido) {
                // The client is checked and stored before the referral form opens, so a referral
                // never exists without a client; the main form is not paused here, so its fields
                // are still filled after a Cancel on the referral form.
                try {
                    Global.cliente = crearCliente();

                    if(Global.cliente != null) {
                        Global.notaOT = txtNotaOT.getString().length() == 0 ? null : txtNotaOT.getString();
                        Application.setCurrent(frmReferido);
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            } else if(command == cmdCancel) {
                // Cancel drops the whole sale in progress: property unit, client, referral and
                // note.
                Global.homePass = null;
                Global.unidadPredial = null;
                Global.cliente = null;
                Global.referido = null;
                Global.notaOT = null;

                pause();
                ModuleManager.setCurrent(Global.MODULE_HOME);
            }
        } else if(displayable == frmReferido) {
            if(command == cmdOK) {
                try {
                    Global.referido = crearReferido();

                    if(Global.referido != null) {
                        pause();
                        ModuleManager.setCurrent(Global.MODULE_NUEVA_VENTA);
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            } else if (command == cmdCancel) {
                // Only the referral is discarded; Global.cliente keeps the client stored by the
                // Referido step.
                Global.referido = null;
                Application.setCurrent(frmCliente);
            }
        }
    }

    /**
     * Checks, in order, client type, name, first surname, title and home phone; the first gap
     * shows an alert over frmCliente and yields null, while the second surname may be empty.
     * Example: with a name but no first surname, the result is null with the first-surname
     * message, and the title is never read.
     */
    private Cliente crearCliente() throws Exception {
        TipoCliente tipoCliente = null;
        String nombre = null;
        String apellido1 = null;
        String apellido2 = null;
        Titulo titulo = null;
        String telefonoCasa = null;
        String telefonoOficina = null;

        if(cgTipoCliente.getSelectedIndex() < 0) {
            Util.showErrorAlert("Error", "Debe seleccionar el tipo de cliente.", frmCliente);
            return null;
        }
        // The popup index equals the index into Global.getTipoClientes(), because loadTiposCliente
        // appends the types in that order.
        tipoCliente = getTipoCliente(cgTipoCliente.getSelectedIndex());

        if(txtNombre.getString().length() == 0) {
            Util.showErrorAlert("Error", "Debe digitar el nombre del cliente.", frmCliente);
            return null;
        }
        nombre = txtNombre.getString();

        if(txtApellido1.getString().length() == 0) {
            Util.showErrorAlert("Error", "Debe digitar el primer apellido del cliente.", frmCliente);
            return null;
        }
        apellido1 = txtApellido1.getString();
        apellido2 = txtApellido2.getString();

        if(cgTitulo.getSelectedIndex() < 0) {
            Util.showErrorAlert("Error", "Debe seleccionar el titulo del cliente.", frmCliente);
            return null;
        }
        titulo = getTitulo(cgTitulo.getSelectedIndex());

        if(txtTelefonoCasa.getString().length() == 0) {
            Util.showErrorAlert("Error", "Debe digitar el telefono del cliente.", frmCliente);
            return null;
        }
        telefonoCasa = txtTelefonoCasa.getString();

        if(txtTelefonoCasa.getString().length() == 0) {
            telefonoOficina = "";
        } else {
            telefonoOficina = txtTelefonoOficina.getString();
        }

        Debug.println("Tipo id: " + tipoID + " - Id: " + identificacion + " tipoCliente.codigo: " + tipoCliente.codigo);

        // The address object comes from the property unit in Global; txtDireccion is uneditable
        // and only shows its label.
        return new Cliente((short) 0,
          tipoCliente.codigo,
          tipoID,
          identificacion,
          nombre,
          apellido1,
          apellido2,
          titulo,
          "",
          "",
          Global.unidadPredial.direccion,
          "",
                  telefonoCasa,
                  telefonoOficina,
                  "",
                  "",
                  "",
                  "");
    }

    /**
     * Same pattern as crearCliente: name, phone and account are all required, checked in that
     * order, and the first gap shows an alert over frmReferido and yields null.
     */
    private Referido crearReferido() throws Exception {
        String nombre = null;
        String telefono = null;
        String cuenta = null;

        if(txtNombreReferido.getString().length() == 0) {
            Util.showErrorAlert("Error", "Debe digitar el nombre del referido.", frmReferido);
            return null;
        }
        nombre = txtNombreReferido.getString();

        if(txtTelefonoReferido.getString().length() == 0) {
            Util.showErrorAlert("Error", "Debe digitar el telefono del referido.", frmReferido);
            return null;
        }
        telefono = txtTelefonoReferido.getString();

        if(txtCuentaReferido.getString().length() == 0) {
            Util.showErrorAlert("Error", "Debe digitar la cuenta del referido.", frmReferido);
            return null;
        }
        cuenta = txtCuentaReferido.getString();

        return new Referido(nombre, telefono, cuenta);
    }

    /**
     * Appends one entry per record of Content.titulos, decoding each record, so entry i of
     * cgTitulo matches getTitulo(i); a failure partway through keeps the titles already appended.
     */
    private void loadTitulos() {
        try {
            cgTitulo.deleteAll();

            for(int i = 0; i < Content.titulos.getSize(); i++) {
                cgTitulo.append(getTitulo(i).nombre, null);
            }
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    private void loadTiposCliente() {
        try {
            cgTipoCliente.deleteAll();

            // getTipoClientes is called again on each pass, and the popup follows the array order.
            for(int i = 0; i < Global.getTipoClientes().length; i++) {
                cgTipoCliente.append(Global.getTipoClientes()[i].nombre, null);
            }
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Decodes the record again from the data source on every call; nothing is cached here.
     */
    private Titulo getTitulo(int i) throws Exception {
        return ((Titulo) new Titulo.Reader().readObject(Content.titulos.read(i), ObjectReaderFactoryPool.getInstance()));
    }

    private TipoCliente getTipoCliente(int i) throws Exception {
        return Global.getTipoClientes()[i];
    }

    public void destroy() {}

    /**
     * Returns null after showing an error alert over the home-pass or client-query module when a
     * precondition fails, so callers must cope with null and must not show alerts on top of this
     * module.
     */
    public Displayable getDisplayable() {
        Debug.println("Warning: This module may return a null displayable, don't use with alerts.");

        if(Global.unidadPredial == null) {
            Util.showErrorAlert("Error", "Debe consultar el home pass antes de digitar la informacion del cliente.", ModuleManager.getDisplayable(Global.MODULE_HOME_PASS));
        } else if(!Global.unidadPredial.ventaHabilitada) {
            Util.showErrorAlert("Error", "No se puede digitar la informacion del cliente. ", ModuleManager.getDisplayable(Global.MODULE_HOME_PASS));
        } else {
            // A client must have been queried first; it is consumed below, so entering again needs
            // a new query or a client stored by OK or Referido.
            if(Global.cliente != null) {
                loadTiposCliente();
                loadTitulos();
                txtDireccion.setString(Global.unidadPredial.direccion.label);

                if(Global.cliente != null) {
                    identificacion = Global.cliente.identificacion;
                    tipoID = Global.cliente.tipoDoc;

                    txtNombre.setString(Global.cliente.nombre);
                    txtApellido1.setString(Global.cliente.apellido1);
                    txtApellido2.setString(Global.cliente.apellido2);

                    try {
                        if(Global.cliente.titulo != null) {
                            // Finds the queried client's title by code, decoding each record in
                            // turn; with no match the popup keeps its default selection.
                            for(int i = 0; i < cgTitulo.size(); i++) {
                                if(getTitulo(i).codigo == Global.cliente.titulo.codigo) {
                                    cgTitulo.setSelectedIndex(i, true);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                    }

                    txtTelefonoCasa.setString(Global.cliente.telefonoCasa);
                    txtTelefonoOficina.setString(Global.cliente.telefonoOficina);

                    // Global.cliente stays null from here until OK or Referido stores the client
                    // built from the form.
                    Global.cliente = null;
                }
                return frmCliente;
            } else {
                Util.showErrorAlert("Error", "Debe consultar el cliente antes de digitar la informacion del cliente.", ModuleManager.getDisplayable(Global.MODULE_CONSULTA_CLIENTE));
            }
        }

        return null;
    }

    /**
     * The lists are emptied as well as the text fields; getDisplayable fills them again on the
     * next visit.
     */
    public void pause() {
        cgTipoID.deleteAll();
        txtIdentificacion.setString("");
        txtNombre.setString("");
        txtApellido1.setString("");
        txtApellido2.setString("");
        cgTitulo.deleteAll();
        cgTipoCliente.deleteAll();
        txtDireccion.setString("");
        txtTelefonoCasa.setString("");
        txtTelefonoOficina.setString("");
    }
}
