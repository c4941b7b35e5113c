package com.evvitor.mobile.telmex.form;

import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.url.UrlFactory;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Login screen module: checks the two fields, then starts a background process that reports back
 * to this form.
 */
public class Login implements Module, CommandListener {
    private final String LOGIN_INFO_RMS = "login/info";

    Form frmLogin = new Form("Login");

    /**
     * Both fields cap input at 100 characters; the login check only rejects an empty string.
     */
    private TextField txtUsername = new TextField("Usuario: ", "", 100, TextField.ANY);
    private TextField txtPassword = new TextField("Contraseña: ", "", 100, TextField.PASSWORD);

    private Command cmdLogin = new Command("Entrar", Command.OK, 1);
    private Command cmdTestConn = new Command("Test", Command.OK, 2);
    private Command cmdExit = new Command("Salir", Command.EXIT, 2);

    public Login() {
        // Append the elements to the form.
        frmLogin.append(txtUsername);
        frmLogin.append(txtPassword);

        // Add the commands to the form.
        frmLogin.addCommand(cmdLogin);
        frmLogin.addCommand(cmdTestConn);
        frmLogin.addCommand(cmdExit);

        // Set this as the Command listener.
        frmLogin.setCommandListener(this);
    }

    /**
     * Commands from any other displayable are ignored, so a stale callback cannot run a login
     * while another screen is shown.
     */
    public void commandAction(Command cmd, Displayable d) {
        // Do nothing if this is not the current displayable.
        if(d != frmLogin) return;

        if(cmd == cmdLogin) {
            // Any failure while building the URL or starting the process is shown over this form
            // instead of escaping the listener.
            try {
                login();
            } catch(Exception e) {
                // Display some alert.
                Util.showErrorAlert("Error", "Ha ocurrido una excepcion", frmLogin);
                Debug.printStackTrace(e);
            }
        } else if(cmd == cmdTestConn) {
            try {
                testConn();
            } catch(Exception e) {
                // Display some alert.
                Util.showErrorAlert("Error", "Ha ocurrido una excepcion", frmLogin);
                Debug.printStackTrace(e);
            }
        } else if(cmd == cmdExit) {
            // Exit the application.
            Application.getMidlet().notifyDestroyed();
        }
    }

    public void destroy() {
    }

    public Displayable getDisplayable() {
        return frmLogin;
    }

    public void pause() {
    }

    /**
     * Empty username is checked before empty password, so only the first missing field is
     * reported.
     */
    private void login()
    throws Exception {
        // If the username is empty, display some alert.
        if(txtUsername.getString().length() == 0) {
            Util.showInfoAlert(Application.getDisplay(), "Error", "Debe introducir un nombre de usuario.", frmLogin);

            return;
        }

        // If the password is empty, display some other alert.
        if(txtPassword.getString().length() == 0) {
            Util.showInfoAlert(Application.getDisplay(), "Error", "Debe introducir una contraseña.", frmLogin);
            return;
        }

        // Show a message.
        ModuleManager.showMessage("Login", "Espere...");

        // Create the URL.
        HttpURL url = UrlFactory.createLoginURL(txtUsername.getString(), txtPassword.getString());

        // Start the process.
        (new LoginProcess(this, url)).start();
    }

    private void testConn()
    throws Exception {
        // Show a message.
        ModuleManager.showMessage("Test", "Espere...");

        // Create the URL.
        HttpURL url = UrlFactory.createTestURL();

        // Start the process.
        (new TestConnectionProcess(this, url)).start();
    }
}
