package com.evvitor.mobile.telmex.form;

import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Global;

import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;

/**
 * One login request. The result alert goes to the sync manager when the login succeeds, or back to
 * the login form otherwise.
 */
class LoginProcess extends HttpClientProcess {
    private String title;
    private boolean exit;
    private int packages;
    private final Login login;

    LoginProcess(Login login, HttpURL url) {
        super(url);
        this.login = login;
        title = "";
        packages = 0;
    }

    // This method is executed when an unexpected exception occurs.
    public void exceptionCaught(Exception e) {
        // Cleared exit sends the alert back to the login form.
        error = true;
        exit = false;
        title = "Login (error)";
        messages.addElement("Ha ocurrido una excepcion.");
        messages.addElement("Clase: " + e.getClass().toString());
        messages.addElement("Mensaje: " + e.getMessage());
    }

    // This method is executed when the process has finished.
    public void processFinished() {
        // No package received while online means the server did not answer.
        if(online && packages == 0) {
            error = true;
            exit = false;
            title = "Login (error)";
            messages.addElement("No hay respuesta del servidor.");
        }

        // Create an alert.
        Alert al = null;

        if(error)
            al = Util.createErrorAlert(title, getMessages());
        else
            al = Util.createInfoAlert(title, getMessages());

        // Set this alert as the current displayable.
        if(exit)
            Application.setCurrent(al, ModuleManager.getDisplayable(Global.MODULE_SYNC_MANAGER));
        else
            Application.setCurrent(al, login.frmLogin);
    }

    // This method is executed before the communications started.
    public void processStarted() {
    }

    // This method is executed when a package is received.
    public boolean packageReceived(int total, int received, Package pkg) {
        // Counted before parsing, so even a malformed package means the server answered.
        packages++;

        try {
            // If we received a valid package, then we exit the current display.
            if(pkg.getType() == Package.TYPE_OK) {
                exit = true;
                title = "Login";

                // Extract the user id, the version and the message from the data.
                DataInputStream dataIn = pkg.getDataInputStream();

                // USER_ID is stored before the version check, so it is set even when the version
                // is rejected.
                Global.USER_ID = dataIn.readUTF();

                // The reply is read as three UTF strings in this order: user id, version, message.
                String version = dataIn.readUTF();
                String message = dataIn.readUTF();

                dataIn.close();

                // Check that the version is right.
                if(Global.VERSION.equals(version) == false) {
                    exit = false;
                    error = true;
                    messages.addElement(message);
                    return false;
                }

                // Add some message.
                messages.addElement("La informacion se ha recibido correctamente.");
                return true;
            } else if(pkg.getType() == Package.TYPE_ERROR) {
                // Type 2 is taken to be an ErrorPackage; the cast failing would land in the catch
                // below.
                ErrorPackage ep = (ErrorPackage)pkg;

                error = true;
                exit = false;
                title = "Login";

                // Extract the error message from the data.
                DataInputStream dataIn = ep.getDataInputStream();

                // An empty body still yields a readable line before the error id.
                if(dataIn.available() > 0)
                    messages.addElement(dataIn.readUTF());
                else
                    messages.addElement("Error desconocido al enviar datos.");

                dataIn.close();

                messages.addElement("Error ID: " + ep.getErrorID());
                return false;
            } else {
                // If we received an invalid type of package, display an error message.
                error = true;
                exit = false;
                title = "Error";
                messages.addElement("Se ha recibido tipo de paquete invalido.");
                messages.addElement("Tipo: " + pkg.getType());
                return false;
            }
        } catch(Exception e) {
            exceptionCaught(e);
            // Returning false after any failure stops further packages from being handled.
            return false;
        }
    }

    // Executed if there is no communication with the server.
    public void unreachableServer() {
        error = true;
        exit = false;
        online = false;
        title = "Login (error)";
        messages.addElement("No hay conexion con el servidor.");
    }
}
