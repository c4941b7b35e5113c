package com.evvitor.mobile.telmex.form;

import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;

import javax.microedition.lcdui.Alert;

/**
 * Connectivity probe that always returns to the login form whatever the outcome.
 */
class TestConnectionProcess extends HttpClientProcess {
    private String title;
    private boolean exit;
    private int packages;

    private final Login login;

    TestConnectionProcess(Login login, HttpURL url) {
        super(url);
        this.login = login;
        title = "";
        // packages starts at 1 and is never incremented, so the no-answer branch in
        // processFinished does not run.
        packages = 1;
    }

    // This method is executed when an unexpected exception occurs.
    public void exceptionCaught(Exception e) {
        // The success text from processStarted is dropped, as in unreachableServer.
        messages.removeAllElements();
        error = true;
        exit = false;
        title = "Test (error)";
        messages.addElement("Ha ocurrido una excepcion.");
        messages.addElement("Clase: " + e.getClass().toString());
        messages.addElement("Mensaje: " + e.getMessage());
    }

    // This method is executed when the process has finished.
    public void processFinished() {
        if(online && packages == 0) {
            error = true;
            exit = false;
            title = "Test (error)";
            messages.addElement("No hay respuesta del servidor.");
        }

        // Create an alert.
        Alert al = null;

        if(error)
            al = Util.createErrorAlert(title, getMessages());
        else
            al = Util.createInfoAlert(title, getMessages());

        // Set this alert as the current displayable.
        Application.setCurrent(al, login.frmLogin);
    }

    // This method is executed before the communications start.
    public void processStarted() {
        // The success text is set up front; unreachableServer and exceptionCaught clear it and
        // substitute their failure text.
        title = "Test (OK)";
        messages.removeAllElements();
        messages.addElement("Estableció comunicación con un servidor externo, es decir que cuenta con datos en el celular. Si presenta problemas en la aplicación, posiblemente el error se encuentre en el servidor de la aplicación y es necesario comunicarse con soporte.");
    }

    // This method is executed when a package is received.
    public boolean packageReceived(int total, int received, Package pkg) {
        // Every package is accepted and only adds a confirmation line; its contents are not read.
        messages.addElement("La informacion se ha recibido correctamente.");
        return true;
    }

    // Executed if there is no communication with the server.
    public void unreachableServer() {
        error = true;
        exit = false;
        online = false;
        title = "Test (error)";
        // Clearing drops the success text from processStarted so only the failure explanation is
        // shown.
        messages.removeAllElements();
        messages.addElement("No estableció comunicación con un servidor externo, es decir que posiblemente NO cuenta con datos en el celular o esta en un lugar de no cobertura. Seguramente esto NO va a permitir el buen funcionamiento de la aplicación");
    }
}
