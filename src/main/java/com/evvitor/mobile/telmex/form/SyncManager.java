/*
 * Downloads a set of lookup contents for the current user in one chained run. The first Continue
 * press asks the server which contents need syncing. The reply bytes are matched against the fixed
 * contents table to build selectedContents. Then selectSyncData picks the URL and target source
 * for contentIndex, syncData streams that content into its source, and confirmDataSync confirms
 * it, advances the index and calls selectSyncData again until the list runs out. Each step is an
 * HttpClientProcess whose callbacks collect messages and an exit flag, and its processFinished
 * chooses the next screen. getDisplayable must run first to arm the initial request.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.lang.Option;
import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.io.DataSource;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.url.UrlFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class SyncManager implements Module, CommandListener {
    /**
     * Intro screen: Continue on it is the only command commandAction handles, and a failed sync
     * request returns here under its error alert.
     */
    Form frmSyncManager = new Form("SyncManager");
    private StringItem lblMessage = new StringItem("", "");
    private Command cmdContinue = new Command("Continuar", Command.OK, 1);
    /**
     * Progress screen for one content download; syncData clears and refills its total and received
     * fields for each content.
     */
    private Form frmSync;
    private StringItem lblSyncMessage;
    TextField txtTotal;
    TextField txtReceived;

    /**
     * selectedContents holds the requested contents in server order. It is reset to an empty array
     * when a request starts and replaced by the parsed list on an OK reply. contentIndex is the
     * position of the content being downloaded, and only confirmDataSync advances it.
     */
    Option[] selectedContents;
    int contentIndex;
    /**
     * Set by getDisplayable and cleared only when the sync request gets an OK package; it decides
     * whether Continue requests the list or starts downloading.
     */
    boolean checkForSync;

    /**
     * Lookup table from sync code to label. getSelectedContents returns only entries of this
     * table, and selectSyncData has a branch for each of its seven codes, so every selected entry
     * reaches one branch.
     */
    private static final Option[] contents = new Option[] { new Option("Calles", Global.SYNC_CALLES), new Option("Apto", Global.SYNC_APTO),
            new Option("Comunidades", Global.SYNC_COMUNIDADES), new Option("Tipos ID", Global.SYNC_TIPOS_ID), new Option("Titulos", Global.SYNC_TITULOS),
            new Option("Tipos de documento", Global.SYNC_TIPOS_DOCUMENTO), new Option("Tipos de cliente", Global.SYNC_TIPOS_CLIENTE) };

    public SyncManager() {
        this.frmSyncManager.append(this.lblMessage);
        this.frmSyncManager.addCommand(this.cmdContinue);
        this.frmSyncManager.setCommandListener(this);

        this.frmSync = new Form("Sync");
        this.lblSyncMessage = new StringItem("", "");
        this.txtTotal = new TextField("Total: ", "", 100, TextField.UNEDITABLE);
        this.txtReceived = new TextField("Recibidos: ", "", 100, TextField.UNEDITABLE);
        this.frmSync.append(this.lblSyncMessage);
        this.frmSync.append(this.txtTotal);
        this.frmSync.append(this.txtReceived);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Exceptions from either path are printed and swallowed, leaving the intro form on screen.
        // With checkForSync still set, after a fresh display or a failed request, the list is
        // requested again.
        if ((displayable == this.frmSyncManager) && (command == this.cmdContinue)) {
            try {
                if (this.checkForSync) {
                    this.executeSyncRequest();
                } else {
                    this.selectSyncData();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Dispatches on the code of selectedContents[contentIndex], pairing each code with its URL
     * builder and Content source, and passes the label and code on for the progress text and the
     * later confirmation. The caller must keep contentIndex below the array length.
     */
    final void selectSyncData() {
        if (this.selectedContents[this.contentIndex].code == Global.SYNC_CALLES) {
            HttpURL url = UrlFactory.createSyncStreetsURL(Global.USER_ID);
            this.syncData(Content.calles, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        } else if (this.selectedContents[this.contentIndex].code == Global.SYNC_APTO) {
            HttpURL url = UrlFactory.createSyncAptoURL(Global.USER_ID);
            this.syncData(Content.apto, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        } else if (this.selectedContents[this.contentIndex].code == Global.SYNC_COMUNIDADES) {
            HttpURL url = UrlFactory.createSyncComunidadesURL(Global.USER_ID);
            this.syncData(Content.comunidades, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        } else if (this.selectedContents[this.contentIndex].code == Global.SYNC_TIPOS_ID) {
            HttpURL url = UrlFactory.createSyncTiposIDURL(Global.USER_ID);
            this.syncData(Content.tiposID, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        } else if (this.selectedContents[this.contentIndex].code == Global.SYNC_TITULOS) {
            HttpURL url = UrlFactory.createSyncTitulosURL(Global.USER_ID);
            this.syncData(Content.titulos, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        } else if (this.selectedContents[this.contentIndex].code == Global.SYNC_TIPOS_DOCUMENTO) {
            HttpURL url = UrlFactory.createSyncTiposDocumentoURL(Global.USER_ID);
            this.syncData(Content.tiposDocumento, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        } else if (this.selectedContents[this.contentIndex].code == Global.SYNC_TIPOS_CLIENTE) {
            HttpURL url = UrlFactory.createSyncTiposClienteURL(Global.USER_ID);
            this.syncData(Content.tiposCliente, url, this.selectedContents[this.contentIndex].text,
                    this.selectedContents[this.contentIndex].code);
        }
    }

    /**
     * Streams one content into source. Only a full download with no error package goes on to
     * confirmDataSync; any failure pauses the module and returns to Login.
     */
    private void syncData(final DataSource source, HttpURL url, final String name, final int syncId) {
        // Clears the counts left by the previous content before the progress form is shown.
        this.txtTotal.setString("");
        this.txtReceived.setString("");
        this.lblSyncMessage.setText("Espere mientras se recibe la informacion de '" + name + "'.");
        Application.setCurrent(this.frmSync);
        // title, exit and packages are per request. exit becomes true only through an OK package,
        // and every error path resets it, so one failure after good packages still ends the chain.
        new HttpClientProcess(url) {
            private String title = "";
            private boolean exit;
            private int packages = 0;

            // Marks the request failed and records the exception class and message.
            // processFinished and packageReceived also route their own exceptions here.
            public void exceptionCaught(Exception exception) {
                this.error = true;
                this.exit = false;
                this.title = "Login (error)";
                this.messages.addElement("Ha ocurrido una excepcion.");
                this.messages.addElement("Clase: " + exception.getClass().toString());
                this.messages.addElement("Mensaje: " + exception.getMessage());
            }

            public void processFinished() {
                try {
                    // The source is told the write ended before the outcome is judged, so this
                    // happens even after a failed download. If it throws, exceptionCaught turns a
                    // completed download into a failure.
                    source.notifyWriteEnd();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    this.exceptionCaught(exception);
                }

                // online is cleared only by unreachableServer. Reaching here still online with
                // zero packages means the connection worked but nothing arrived, which is reported
                // separately from a lost connection.
                if (this.online && (this.packages == 0)) {
                    this.error = true;
                    this.exit = false;
                    this.title = "Login (error)";
                    this.messages.addElement("No hay respuesta del servidor.");
                }

                Alert alert;

                // The alert is built either way but shown only on the failure branch; on success
                // confirmDataSync puts up its own wait screen.
                if (this.error) {
                    alert = Util.createErrorAlert(this.title, this.getMessages());
                } else {
                    alert = Util.createInfoAlert(this.title, this.getMessages());
                }

                if (this.exit) {
                    SyncManager.this.confirmDataSync(syncId, name);
                } else {
                    // pause clears the intro text. The alert is then shown over the Login module's
                    // screen, ending the chain at this content.
                    SyncManager.this.pause();
                    Application.setCurrent(alert, ModuleManager.getDisplayable(Global.MODULE_LOGIN));
                }
            }

            public void processStarted() {
                try {
                    // A failing notifyWriteStart is only printed; the download still goes ahead.
                    source.notifyWriteStart();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            public boolean packageReceived(int total, int received, Package pack) {
                // packages counts every package, error ones included, so the no-response check in
                // processFinished fires only when none arrived at all.
                this.packages++;

                try {
                    if (pack.getType() == Package.TYPE_OK) {
                        this.exit = true;
                        this.title = "Login";

                        // total is shown once, from the first data package; later packages
                        // only update the received count.
                        if (this.packages == 1) {
                            SyncManager.this.txtTotal.setString("" + total);
                        }

                        // Each OK payload is written to source in arrival order before the
                        // received count is shown.
                        source.write(pack.getData());
                        SyncManager.this.txtReceived.setString("" + received);

                        // The success message is added only when the package counts match, so a
                        // stream that stops short finishes with no message.
                        if (total == received) {
                            this.messages.addElement("La informacion se ha recibido correctamente.");
                        }

                        return true;
                    } else if (pack.getType() == Package.TYPE_ERROR) {
                        // The cast assumes a TYPE_ERROR package is an ErrorPackage.
                        ErrorPackage errorPackage = (ErrorPackage) pack;

                        this.error = true;
                        this.exit = false;
                        this.title = "Login (error)";

                        DataInputStream dataInputStream = errorPackage.getDataInputStream();

                        // A UTF message is read only when bytes are available; otherwise a generic
                        // text is used. The error ID line is added in both cases.
                        if (dataInputStream.available() > 0) {
                            this.messages.addElement(dataInputStream.readUTF());
                        } else {
                            this.messages.addElement("Error desconocido al enviar datos.");
                        }

                        dataInputStream.close();

                        this.messages.addElement("Error ID: " + errorPackage.getErrorID());

                        return false;
                    }

                    // Any type other than OK or ERROR counts as a failure, and its numeric type is
                    // added to the messages.
                    this.error = true;
                    this.exit = false;
                    this.title = "Error";
                    this.messages.addElement("Se ha recibido tipo de paquete invalido.");
                    this.messages.addElement("Tipo: " + pack.getType());
                    return false;
                } catch (Exception exception) {
                    // An exception while handling a package becomes a failure message, and the
                    // handler returns false as on the other failure paths.
                    this.exceptionCaught(exception);
                }
                return false;
            }

            public void unreachableServer() {
                // Clearing online here keeps processFinished from also adding the no-response
                // message, so only the connection message shows.
                this.error = true;
                this.exit = false;
                this.online = false;
                this.title = "Login (error)";
                this.messages.addElement("No hay conexion con el servidor.");
            }
        }.start();
    }

    /**
     * Confirms one content to the server. On success it moves to the next content or, after the
     * last, shows the alert over Home; on failure it goes back to Login.
     */
    final void confirmDataSync(int syncId, String name) {
        // A wait screen replaces the progress form until the confirmation finishes.
        Util.showMessageDisplayable("Confirmacion", "Espere mientras se confirma la sincronizacion de '" + name + "'.");
        // syncId is the content code passed through from syncData, so the confirmation names the
        // content that was just written.
        HttpURL url = UrlFactory.createConfirmDataSync(Global.USER_ID, syncId);
        new HttpClientProcess(url) {
            private String title = "";
            private boolean exit;
            private int packages = 0;

            public void exceptionCaught(Exception exception) {
                this.error = true;
                this.exit = false;
                this.title = "Login (error)";
                this.messages.addElement("Ha ocurrido una excepcion.");
                this.messages.addElement("Clase: " + exception.getClass().toString());
                this.messages.addElement("Mensaje: " + exception.getMessage());
            }

            public void processFinished() {
                // As in syncData, an online request with zero packages is reported as no response.
                if (this.online && (this.packages == 0)) {
                    this.error = true;
                    this.exit = false;
                    this.title = "Login (error)";
                    this.messages.addElement("No hay respuesta del servidor.");
                }

                Alert alert;

                if (this.error) {
                    alert = Util.createErrorAlert(this.title, this.getMessages());
                } else {
                    alert = Util.createInfoAlert(this.title, this.getMessages());
                }

                if (this.exit) {
                    // Advancing the index only after a confirmed content is what drives the chain.
                    // With three selected contents the index goes 0, 1, 2 through selectSyncData.
                    // When it reaches 3, the alert with the last confirmation message is shown
                    // over Home.
                    SyncManager.this.contentIndex++;

                    if (SyncManager.this.contentIndex < SyncManager.this.selectedContents.length) {
                        SyncManager.this.selectSyncData();
                    } else { // No more data to sync.
                        SyncManager.this.pause();
                        Application.setCurrent(alert, ModuleManager.getDisplayable(Global.MODULE_HOME));
                    }
                } else {
                    // On failure Login is shown directly, and the alert built above with the
                    // collected messages is not displayed.
                    SyncManager.this.pause();
                    ModuleManager.setCurrent(Global.MODULE_LOGIN);
                }
            }

            public void processStarted() {
                // Nothing to initialize here.
            }

            public boolean packageReceived(int total, int received, Package pack) {
                this.packages++;

                try {
                    if (pack.getType() == Package.TYPE_OK) {
                        this.exit = true;
                        this.title = "Login";

                        // One confirmation message is added per OK package, and that message is
                        // what the final Home alert shows.
                        this.messages.addElement("Se ha confirmado la sincronizacion.");
                        return true;
                    } else if (pack.getType() == Package.TYPE_ERROR) {
                        ErrorPackage errorPackage = (ErrorPackage) pack;

                        this.error = true;
                        this.exit = false;
                        this.title = "Login (error)";

                        DataInputStream dataInputStream = errorPackage.getDataInputStream();

                        if (dataInputStream.available() > 0) {
                            this.messages.addElement(dataInputStream.readUTF());
                        } else {
                            this.messages.addElement("Error desconocido al enviar datos.");
                        }

                        dataInputStream.close();

                        this.messages.addElement("Error ID: " + errorPackage.getErrorID());

                        return false;
                    }

                    this.error = true;
                    this.exit = false;
                    this.title = "Error";
                    this.messages.addElement("Se ha recibido tipo de paquete invalido.");
                    this.messages.addElement("Tipo: " + pack.getType());
                    return false;
                } catch (Exception exception) {
                    this.exceptionCaught(exception);
                }
                return false;
            }

            public void unreachableServer() {
                this.error = true;
                this.exit = false;
                this.online = false;
                this.title = "Login (error)";
                this.messages.addElement("No hay conexion con el servidor.");
            }
        }.start();
    }

    /**
     * Asks the server which contents need syncing. On success it starts the chain at index 0; if
     * the list is empty it shows the alert over Home.
     */
    private void executeSyncRequest() throws IOException {
        // This wait screen stays up until processFinished picks the next screen.
        Util.showMessageDisplayable("SyncManager", "Espere mientras se reciben los datos...");
        HttpURL url = UrlFactory.createSyncManagerURL(Global.USER_ID);
        new HttpClientProcess(url) {
            private String title = "";
            private boolean exit;
            private int packages = 0;

            public void exceptionCaught(Exception exception) {
                this.error = true;
                this.exit = false;
                this.title = "SyncManager (error)";
                this.messages.addElement("Ha ocurrido una excepcion.");
                this.messages.addElement("Clase: " + exception.getClass().toString());
                this.messages.addElement("Mensaje: " + exception.getMessage());
            }

            public void processFinished() {
                if (this.online && (this.packages == 0)) {
                    this.error = true;
                    this.exit = false;
                    this.title = "SyncManager (error)";
                    this.messages.addElement("No hay respuesta del servidor.");
                }

                Alert alert;

                if (this.error) {
                    alert = Util.createErrorAlert(this.title, this.getMessages());
                } else {
                    alert = Util.createInfoAlert(this.title, this.getMessages());
                }

                if (this.exit) {
                    // An empty list means the server sent no code found in contents; the success
                    // alert then goes straight over Home.
                    if (SyncManager.this.selectedContents.length > 0) {
                        SyncManager.this.selectSyncData();
                    } else {
                        SyncManager.this.pause();
                        Application.setCurrent(alert, ModuleManager.getDisplayable(Global.MODULE_HOME));
                    }
                } else { // An error occurred.
                    // A failure returns to the intro form with checkForSync still set, so the next
                    // Continue retries the request.
                    Application.setCurrent(alert, SyncManager.this.frmSyncManager);
                }
            }

            public void processStarted() {
                // Resetting before any package arrives keeps a failed request from leaving an
                // earlier list in place.
                SyncManager.this.selectedContents = new Option[0];
            }

            public boolean packageReceived(int total, int received, Package pack) {
                this.packages++;

                try {
                    if (pack.getType() == Package.TYPE_OK) {
                        this.exit = true;
                        this.title = "SyncManager";

                        this.messages.addElement("La informacion se ha recibido correctamente.");
                        // Each payload byte is one sync code. Clearing checkForSync and zeroing
                        // contentIndex here makes a later Continue on the intro form download from
                        // the first content instead of requesting the list again.
                        SyncManager.this.selectedContents = SyncManager.this.getSelectedContents(pack.getData());
                        SyncManager.this.checkForSync = false;
                        SyncManager.this.contentIndex = 0;
                        return true;
                    } else if (pack.getType() == Package.TYPE_ERROR) {
                        ErrorPackage errorPackage = (ErrorPackage) pack;

                        this.error = true;
                        this.exit = false;
                        this.title = "SyncManager (error)";

                        DataInputStream dataInputStream = errorPackage.getDataInputStream();

                        if (dataInputStream.available() > 0) {
                            this.messages.addElement(dataInputStream.readUTF());
                        } else {
                            this.messages.addElement("Error desconocido al enviar datos.");
                        }

                        dataInputStream.close();

                        this.messages.addElement("Error ID: " + errorPackage.getErrorID());

                        return false;
                    }

                    this.error = true;
                    this.exit = false;
                    this.title = "Error";
                    this.messages.addElement("Se ha recibido tipo de paquete invalido.");
                    this.messages.addElement("Tipo: " + pack.getType());
                    return false;
                } catch (Exception exception) {
                    this.exceptionCaught(exception);
                }
                return false;
            }

            public void unreachableServer() {
                this.error = true;
                this.exit = false;
                this.online = false;
                this.title = "Login (error)";
                this.messages.addElement("No hay conexion con el servidor.");
            }
        }.start();
    }

    /**
     * Turns each payload byte into the contents entry with that code, keeping payload order and
     * duplicates. Bytes with no match are skipped but still logged. For example, in a three-byte
     * payload whose second byte matches no entry, the result holds two options in payload order
     * and the log lists all three values. Bytes are signed, so only codes from -128 to 127 can
     * match.
     */
    final Option[] getSelectedContents(byte[] syncIDs) {
        Vector vector = new Vector();

        String log = "";

        for (int i = 0; i < syncIDs.length; i++) {
            log = log + (i == 0 ? "" : ", ") + syncIDs[i];

            for (int j = 0; j < SyncManager.contents.length; j++) {
                if (SyncManager.contents[j].code == syncIDs[i]) {
                    vector.addElement(SyncManager.contents[j]);
                    // Stopping at the first match makes each byte add at most one option.
                    break;
                }
            }
        }

        // The array is sized to the matches found, which is zero for an empty or wholly unknown
        // payload.
        Option[] options = new Option[vector.size()];
        vector.copyInto(options);
        Debug.println("Sync IDs = [" + log + "]");
        return options;
    }

    public void destroy() {
    }

    public Displayable getDisplayable() {
        // Each display restores the intro text and arms checkForSync, so Continue always starts
        // with a fresh sync request.
        this.lblMessage.setText("El administrador de sicronización de datos verificara si hay datos para sincronizar.");
        this.checkForSync = true;
        return this.frmSyncManager;
    }

    public void pause() {
        // Only the intro text is cleared; selectedContents, contentIndex and checkForSync keep
        // their values.
        this.lblMessage.setText("");
    }
}
