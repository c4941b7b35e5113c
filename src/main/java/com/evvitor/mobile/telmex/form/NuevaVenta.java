/*
 * Runs a sale as a chain of screens and server requests. getDisplayable checks the client and
 * starts syncProductos, which downloads the service menu into menuTree and then shows frmVenta.
 * The Servicios command opens the menu viewer, which calls menuSelectionFinished to fill the
 * choice groups on both forms. OK on frmVenta sends the selection to calcularRenta, which fills
 * txtRenta and shows frmRenta. OK there sends the sale with the contract number to confirmarVenta.
 * menuTree's selection manager and several Global fields hold the state shared by these steps, so
 * the menu must be downloaded before either OK command can work.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.Referido;
import com.evvitor.mobile.telmex.data.Servicio;
import com.evvitor.mobile.telmex.data.menu.Menu;
import com.evvitor.mobile.telmex.data.menu.MenuListener;
import com.evvitor.mobile.telmex.data.menu.MenuTree;
import com.evvitor.mobile.telmex.data.menu.MenuViewer;
import com.evvitor.mobile.telmex.data.menu.Selection;
import com.evvitor.mobile.telmex.data.menu.SelectionManager;
import com.evvitor.mobile.telmex.url.UrlFactory;

import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Listens for commands on both forms, is the Module that the module manager shows and pauses, and
 * is the MenuListener that the menu viewer calls back when a selection is done.
 */
public class NuevaVenta implements CommandListener, Module, MenuListener {
    /**
     * The same OK and back command objects are added to both forms, so commandAction checks the
     * displayable first and the command second.
     */
    private Command cmdOK = new Command("OK", Command.OK, 2);
    private Command cmdBack = new Command("Atras", Command.BACK, 1);
    

    Form frmVenta = new Form("Venta");
    private ChoiceGroup cgServicios = new ChoiceGroup("Servicios", Choice.EXCLUSIVE);
    /**
     * Opens the menu viewer on menuTree; it is only added to frmVenta.
     */
    private Command cmdMenuServicios = new Command("Servicios", Command.OK, 1);
    /**
     * Null until an OK package in syncProductos builds it. processStarted and pause set it back to
     * null. Its selection manager is the only source of the services and amounts that
     * commandAction sends.
     */
    MenuTree menuTree;
    private MenuViewer frmMenuServicios;
    
    Form frmRenta;
    /**
     * Mirrors cgServicios so the rent form shows the same labels next to the rent.
     */
    private ChoiceGroup cgServiciosSeleccionados;
    private TextField txtNumeroContrato;
    /**
     * Uneditable; its text is only set from the reply that calcularRenta receives.
     */
    TextField txtRenta;

    /**
     * Builds both forms once and registers this object as their command listener. The forms are
     * reused for every sale, and pause only empties their choice groups.
     */
    public NuevaVenta() {
        frmVenta.append(cgServicios);
        frmVenta.addCommand(cmdMenuServicios);
        frmVenta.addCommand(cmdOK);
        frmVenta.addCommand(cmdBack);
        frmVenta.setCommandListener(this);
        frmRenta = new Form("Renta");
        cgServiciosSeleccionados = new ChoiceGroup("Servicios", Choice.EXCLUSIVE);
        txtRenta = new TextField("Renta", "", 2048, TextField.UNEDITABLE);
        // At most 15 characters, with input limited to numbers by the NUMERIC constraint.
        txtNumeroContrato = new TextField("# Contrato", "", 15, TextField.NUMERIC);
        frmRenta.append(cgServiciosSeleccionados);
        frmRenta.append(txtNumeroContrato);
        frmRenta.append(txtRenta);
        frmRenta.append("IVA incluido");
        frmRenta.addCommand(cmdOK);
        frmRenta.addCommand(cmdBack);
        frmRenta.setCommandListener(this);
        frmMenuServicios = new MenuViewer();
    }
    
    public void menuSelectionFinished(MenuTree menuTree) {
        // update selected items.
        this.cgServicios.deleteAll();
        this.cgServiciosSeleccionados.deleteAll();
        
        // The order of this list sets the order of entries in both choice groups.
        Selection[] selection = menuTree.selectionManager.getSelectionList();
        Servicio[] servicios = new Servicio[selection.length];
        
        for (int i = 0; i < selection.length; i++) {
            // The cast assumes that every selection owner is a Servicio; any other owner throws
            // ClassCastException.
            servicios[i] = (Servicio) selection[i].getOwner();
            String name = servicios[i].nombre;
            // Text selections carry a value, which is shown after the service name, e.g.
            // "Name: 3".
            if (selection[i].getType() == Selection.TYPE_TEXT) {
                name = name + ": " + selection[i].getValue();
            }
            // The same label goes to both groups, so frmRenta lists exactly what frmVenta shows.
            cgServicios.append(name, null);
            cgServiciosSeleccionados.append(name, null);
        }

        
        // return to the sale form
        Application.setCurrent(frmVenta);
    }
       
    public void commandAction(Command cmd, Displayable displayable) {
        if (displayable == frmVenta) {
            if (cmd == cmdBack) {
                // pause empties the choice groups and drops menuTree before control passes to
                // client entry, so the next visit starts with no menu and no selections.
                this.pause();
                ModuleManager.setCurrent(Global.MODULE_DIGITACION_CLIENTE);
            } else if (cmd == cmdOK) {
                // Services and values are read again from the tree, not from the choice group
                // labels, so the server gets the raw values rather than the "Name: value" text.
                Selection[] seleccion = this.menuTree.selectionManager.getSelectionList();
                Servicio[] servicios = new Servicio[seleccion.length];
                String[] montos = new String[servicios.length];
                for (int i = 0; i < seleccion.length; i++) {
                    servicios[i] = (Servicio) seleccion[i].getOwner();
                    // Each amount is sent as the string form of the selection's value.
                    montos[i] = seleccion[i].getValue().toString();
                }

                // With an empty selection no request is made and the user stays on frmVenta.
                if (servicios == null || servicios.length == 0) {
                    Util.showErrorAlert("!!!", "Debe seleccionar al menos un producto.", this.frmVenta);
                    return;
                }

                // The stratum comes from Global.unidadPredial and the community from the client's
                // address, so both must be set by this point.
                this.calcularRenta(
                    servicios,
                    montos,
                    Global.unidadPredial.estrato,
                    Global.cliente.direccion.comunidad);
            } else if (cmd == cmdMenuServicios) {
                // Null while the menu download is still running, after a failed download, or after
                // pause.
                if (menuTree == null) {
                    Util.showErrorAlert("Error", "No hay menu de servicios,", this.frmVenta);
                    return;
                }
                // Passing this as the listener is what makes menuSelectionFinished run when the
                // user finishes in the viewer.
                frmMenuServicios.setMenuTree(menuTree, this);
                Application.setCurrent(frmMenuServicios);
            }
        } else if (displayable == frmRenta) {
            if (cmd == cmdBack) {
                // Going back keeps the selections and the contract number as they are.
                Application.setCurrent(frmVenta);
            } else if (cmd == cmdOK) {
                // Only an empty field is rejected; the NUMERIC constraint on the field limits
                // which characters can be typed.
                if (txtNumeroContrato.getString().length() == 0) {
                    Util.showErrorAlert("Error", "Debe digitar el numero de contrato.", this.frmRenta);
                    return;
                }
                
                // The selection is read again here, so the sale uses whatever the tree holds now,
                // in the same way as the rent request.
                Selection[] seleccion = this.menuTree.selectionManager.getSelectionList();
                Servicio[] servicios = new Servicio[seleccion.length];
                String[] montos = new String[servicios.length];
                for (int i = 0; i < seleccion.length; i++) {
                    servicios[i] = (Servicio) seleccion[i].getOwner();
                    montos[i] = seleccion[i].getValue().toString();
                }
                // The request combines the selected services with the client, referral, work-order
                // note and property data stored in Global.
                this.confirmarVenta(
                    servicios,
                    montos,
                    Global.cliente,
                    Global.referido,
                    Global.notaOT,
                    Global.unidadPredial.estrato,
                    Global.unidadPredial.code,
                    this.txtNumeroContrato.getString());
            }
        }
    }
    
    /**
     * Registers the sale. On success it clears the current client data and moves on to scheduling.
     * On failure it returns to the rent form so the user can retry.
     */
    private void confirmarVenta(
        Servicio[] servicios,
        String[] montos,
        Cliente cliente,
        Referido referido,
        String notaOT,
        String estrato,
        String code,
        String numero_contrato) {
        // The waiting screen stays up until processFinished replaces it with an alert.
        Util.showMessageDisplayable("Calculando", "Espere mientras se registra la venta...");
        HttpURL url = UrlFactory.createConfirmarVentaURL(
            Global.USER_ID,
            cliente,
            referido,
            notaOT,
            estrato,
            code,
            servicios,
            montos,
            numero_contrato);
        // error, online and messages are inherited from HttpClientProcess; title, exit and the
        // counters belong to this one request.
        HttpClientProcess proc = new HttpClientProcess(url) {
            private String title = "";
            // Defaults to false; only an OK package sets it to true, and exit decides which screen
            // follows the alert.
            private boolean exit;
            // Counts every package whatever its type, so processFinished can tell "no reply" apart
            // from "error reply".
            private int packages = 0;
            private String numeroCuenta;
            private String ordenTrabajo;
            
            // Marks the request as failed and records the exception class and message so they
            // appear in the final alert.
            public void exceptionCaught(Exception exc) {
                error = true;
                exit = false;
                title = "Venta (error)";
                messages.addElement("Ha ocurrido una excepcion.");
                messages.addElement("Clase: " + exc.getClass().toString());
                messages.addElement("Mensaje: " + exc.getMessage());
                Debug.printStackTrace(exc);
            }

            public void processFinished() {
                // online is still true here when the server was reached. Zero packages then means
                // it answered with nothing, so this case is reported as its own error.
                if (online && packages == 0) {
                    error = true;
                    exit = false;
                    title = "Venta (error)";
                    messages.addElement("No hay respuesta del servidor.");
                }
                Alert alert;
                // The error flag alone picks the alert style. A run with no failure keeps error
                // false and gets an info alert.
                if (error) {
                    alert = Util.createErrorAlert(title, getMessages());
                } else {
                    alert = Util.createInfoAlert(title, getMessages());
                }
                if (exit) {
                    // These globals are cleared so the next sale needs fresh client entry;
                    // getDisplayable rejects a null Global.cliente.
                    Global.homePass = null;
                    Global.unidadPredial = null;
                    Global.cliente = null;
                
                    // prepare next displayable.
                    NuevaVenta.this.pause();
                    // The alert is shown first and then the scheduling screen. The work order stored
                    // in Global.ordenTrabajo is kept for that screen.
                    Application.setCurrent(
                        alert,
                        ModuleManager.getDisplayable(Global.MODULE_AGENDAMIENTO));
                } else {
                    // On failure the work order is cleared, so none from an earlier response is
                    // left in Global.
                    Global.ordenTrabajo = null;
                    // Back to the rent form, with the contract number and selections still in
                    // place so the user can retry.
                    Application.setCurrent(alert, NuevaVenta.this.frmRenta);
                }
            }

            public void processStarted() {
            }

            // An OK package means success, an error package carries a server error, and any other
            // type is treated as invalid. The method returns true only for an OK package.
            public boolean packageReceived(int total, int received, Package pack) {
                // Counted before the type check, so an error package also stops processFinished
                // from adding the "no reply" message.
                packages++;
                try {
                    if (pack.getType() == Package.TYPE_OK) {
                        exit = true;
                        title = "Venta";
                        // The OK payload holds two UTF strings in a fixed order: the account
                        // number first, then the work order.
                        DataInputStream input_stream = pack.getDataInputStream();
                        this.numeroCuenta = input_stream.readUTF();
                        this.ordenTrabajo = input_stream.readUTF();
                        // The work order is stored in Global so the scheduling module can read it
                        // after the alert.
                        Global.ordenTrabajo = this.ordenTrabajo;
                        messages.addElement("El numero de cuenta es: " + this.numeroCuenta);
                        messages.addElement("La orden de trabajo es: " + this.ordenTrabajo);
                        messages.addElement("A continuacion se hara el agendamiento de la orden de trabajo.");
                        return true;
                    } else if (pack.getType() == Package.TYPE_ERROR) {
                        // The cast assumes that a package typed as an error is always an
                        // ErrorPackage instance.
                        ErrorPackage err_pack = (ErrorPackage) pack;
                        error = true;
                        exit = false;
                        title = "Venta (error)";
                        DataInputStream input_stream = err_pack.getDataInputStream();
                        // An error package with an empty body gets a generic message, instead of
                        // readUTF throwing on a stream with nothing in it.
                        if (input_stream.available() > 0) {
                            messages.addElement(input_stream.readUTF());
                        } else {
                            messages.addElement("Error desconocido al enviar datos.");
                        }
                        input_stream.close();
                        messages.addElement("Error ID: " + err_pack.getErrorID());
                        return false;
                    } else {
                        error = true;
                        exit = false;
                        title = "Venta (error)";
                        messages.addElement("Se ha recibido tipo de paquete invalido.");
                        // The unknown type number is shown so it can be identified from the alert.
                        messages.addElement("Tipo: " + pack.getType());
                        return false;
                    }
                } catch (Exception exc) {
                    // A read failure is routed through exceptionCaught, so it sets error and adds
                    // the same three lines as any other exception.
                    exceptionCaught(exc);
                    return false;
                }
            }

            public void unreachableServer() {
                error = true;
                exit = false;
                // Setting online to false makes processFinished skip the "no reply" message, so
                // only the connection error is shown.
                this.online = false;
                title = "Venta (error)";
                messages.addElement("No hay conexion con el servidor.");
            }
        };
        proc.start();
    }
    
    /**
     * Asks the server for the monthly rent of the chosen services. An OK reply fills txtRenta and
     * moves on to frmRenta; any other outcome returns to frmVenta.
     */
    private void calcularRenta(
        Servicio[] servicios,
        String[] montos,
        String estrato,
        int comunidad) {
        Util.showMessageDisplayable("Calculando", "Espere mientras se calcula en valor de la renta...");
        HttpURL url = UrlFactory.createCalcularRentaURL(
            Global.USER_ID,
            estrato,
            comunidad,
            servicios,
            montos);
        // Same pattern as the sale request, but exit only chooses between the two forms and no
        // globals change.
        HttpClientProcess proc = new HttpClientProcess(url) {
            private String title = "";
            private boolean exit;
            private int packages = 0;
            
            public void exceptionCaught(Exception exc) {
                error = true;
                exit = false;
                title = "Renta (error)";
                messages.addElement("Ha ocurrido una excepcion.");
                messages.addElement("Clase: " + exc.getClass().toString());
                messages.addElement("Mensaje: " + exc.getMessage());
                Debug.printStackTrace(exc);
            }

            public void processFinished() {
                if (online && packages == 0) {
                    error = true;
                    exit = false;
                    title = "Renta (error)";
                    messages.addElement("No hay respuesta del servidor.");
                }
                Alert alert;
                if (error) {
                    alert = Util.createErrorAlert(title, getMessages());
                } else {
                    alert = Util.createInfoAlert(title, getMessages());
                }
                // exit is true only after an OK package has filled txtRenta, so frmRenta is never
                // shown with a rent from a failed request.
                if (exit) {
                    Application.setCurrent(alert, NuevaVenta.this.frmRenta);
                } else {
                    Application.setCurrent(alert, NuevaVenta.this.frmVenta);
                }
            }

            public void processStarted() {
            }

            public boolean packageReceived(int total, int received, Package pack) {
                packages++;
                try {
                    if (pack.getType() == Package.TYPE_OK) {
                        exit = true;
                        title = "Renta";
                        // The OK payload is a single UTF string, shown as it arrives in the
                        // uneditable rent field.
                        NuevaVenta.this.txtRenta.setString(pack.getDataInputStream().readUTF());
                        messages.addElement("La informacion se ha recibido correctamente.");
                        return true;
                    } else if (pack.getType() == Package.TYPE_ERROR) {
                        ErrorPackage err_pack = (ErrorPackage) pack;
                        error = true;
                        exit = false;
                        title = "Renta (error)";
                        DataInputStream input_stream = err_pack.getDataInputStream();
                        if (input_stream.available() > 0) {
                            messages.addElement(input_stream.readUTF());
                        } else {
                            messages.addElement("Error desconocido al enviar datos.");
                        }
                        // The error stream is closed only in this branch; the OK branch reads its
                        // stream without closing it.
                        input_stream.close();
                        messages.addElement("Error ID: " + err_pack.getErrorID());
                        return false;
                    } else {
                        error = true;
                        exit = false;
                        title = "Renta (error)";
                        messages.addElement("Se ha recibido tipo de paquete invalido.");
                        messages.addElement("Tipo: " + pack.getType());
                        return false;
                    }
                } catch (Exception exc) {
                    exceptionCaught(exc);
                    return false;
                }
            }

            // Marks the request offline so processFinished reports only this message and goes back
            // to frmVenta.
            public void unreachableServer() {
                error = true;
                exit = false;
                this.online = false;
                title = "Renta (error)";
                messages.addElement("No hay conexion con el servidor.");
            }
        };
        proc.start();

    }
    
    /**
     * Downloads the service menu for this stratum and community. On success it shows the sale
     * form; otherwise it returns to client entry.
     */
    private void syncProductos(
        String estrato,
        int comunidad) {
        Util.showMessageDisplayable("Menu", "Espere mientras se recibe el menu de servicios...");
        HttpURL url = UrlFactory.createConsultarProductosURL(Global.USER_ID, estrato, comunidad);
        // A new Menu.Reader is created in processStarted for each download, before any package
        // arrives.
        HttpClientProcess proc = new HttpClientProcess(url) {
            private String title = "";
            private boolean exit;
            private int packages = 0;
            // Set in processStarted; packageReceived relies on that call having run first.
            private ObjectReader reader;

            public void exceptionCaught(Exception exc) {
                error = true;
                exit = false;
                title = "Productos (error)";
                messages.addElement("Ha ocurrido una excepcion.");
                messages.addElement("Clase: " + exc.getClass().toString());
                messages.addElement("Mensaje: " + exc.getMessage());
                Debug.printStackTrace(exc);
            }
            
            // On success the sale form is shown; on any failure control returns to the
            // client-entry module rather than to a form with no menu.
            public void processFinished() {
                if (online && packages == 0) {
                    error = true;
                    exit = false;
                    title = "Productos (error)";
                    messages.addElement("No hay respuesta del servidor.");
                }
                Alert alert;
                if (error) {
                    alert = Util.createErrorAlert(title, getMessages());
                } else {
                    alert = Util.createInfoAlert(title, getMessages());
                }
                if (exit) {
                    Application.setCurrent(alert, NuevaVenta.this.frmVenta);
                } else {
                    Application.setCurrent(
                        alert,
                        ModuleManager.getDisplayable(Global.MODULE_DIGITACION_CLIENTE));
                }
            }

            public void processStarted() {
                this.reader = new Menu.Reader();
                // Cleared at the start, so a failed or empty download leaves menuTree null, and
                // the Servicios command then shows its error.
                menuTree = null;
            }

            public boolean packageReceived(int total, int received, Package pack) {
                packages++;
                try {
                    if (pack.getType() == Package.TYPE_OK) {
                        exit = true;
                        title = "Productos";
                        // The reader decodes the Menu from the package stream, using the shared
                        // factory pool to build the nested objects.
                        Menu menu = (Menu) this.reader.readObject(
                            pack.getDataInputStream(),
                            ObjectReaderFactoryPool.getInstance());
                        // A new SelectionManager is created each time, so selections from an
                        // earlier menu never carry over to a new download.
                        menuTree = new MenuTree(
                            menu,
                            new SelectionManager());
                        messages.addElement("La informacion se ha recibido correctamente.");
                        return true;
                    } else if (pack.getType() == Package.TYPE_ERROR) {
                        ErrorPackage err_pack = (ErrorPackage) pack;
                        error = true;
                        exit = false;
                        title = "Productos (error)";
                        DataInputStream input_stream = err_pack.getDataInputStream();
                        if (input_stream.available() > 0) {
                            messages.addElement(input_stream.readUTF());
                        } else {
                            messages.addElement("Error desconocido al enviar datos.");
                        }
                        input_stream.close();
                        messages.addElement("Error ID: " + err_pack.getErrorID());
                        return false;
                    } else {
                        error = true;
                        exit = false;
                        title = "Productos (error)";
                        messages.addElement("Se ha recibido tipo de paquete invalido.");
                        messages.addElement("Tipo: " + pack.getType());
                        return false;
                    }
                } catch (Exception exc) {
                    exceptionCaught(exc);
                    return false;
                }
            }

            // Here the failure screen is the client-entry module, the same one processFinished
            // uses for every other failure.
            public void unreachableServer() {
                error = true;
                exit = false;
                this.online = false;
                title = "Productos (error)";
                messages.addElement("No hay conexion con el servidor.");
            }
        };
        // The request runs after this method returns; getDisplayable gives back the waiting screen
        // without waiting for it.
        proc.start();
    }


    /**
     * Module entry point. It returns null when no client data exists, after showing an error alert
     * over Home; callers must handle that null. Otherwise it starts the menu download and
     * returns the waiting screen, and the download callback replaces that screen later.
     */
    public Displayable getDisplayable() {
        Debug.println("Warning: This module may return a null displayable, don't use with alerts.");
        // Only the client is checked here; Global.unidadPredial is read on the next statement with
        // no null check.
        if (Global.cliente == null) {
            Util.showErrorAlert("Error", "Debe digitar primero la informacion del cliente.", ModuleManager.getDisplayable(Global.MODULE_HOME));
            return null;
        }
        
        this.syncProductos(
            Global.unidadPredial.estrato,
            Global.cliente.direccion.comunidad);
        // The waiting screen returned here is replaced by syncProductos' alert and next screen
        // once the download ends.
        return Util.getMessageDisplayable();
    }
    
    /**
     * Nothing is released; the forms and commands live as long as this object.
     */
    public void destroy() {
    }
    
    /**
     * Called on back from the sale form and after a successful sale. It empties both choice groups
     * and drops menuTree, so stale services can neither be shown nor sent.
     */
    public void pause() {
        this.cgServicios.deleteAll();
        this.cgServiciosSeleccionados.deleteAll();
        this.menuTree = null;
    }
}
