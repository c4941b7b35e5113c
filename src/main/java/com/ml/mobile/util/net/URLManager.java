/*
 * Keeps requests in a binary record store and sends them later, showing the results on a summary
 * form. saveURL stores one serialized HttpURL per record. The send command opens a confirmation
 * dialog. On YES, send() starts a thread that resets the counters and walks the stored records
 * through send(list). Each unsent record starts an HttpClientProcess. Its processFinished callback
 * removes the record on success and moves on to the next one, so requests go out one after
 * another. When the records run out or the server is found unreachable, setData copies the shared
 * counters into the form.
 */
package com.ml.mobile.util.net;

import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.io.ByteArrayDataOutputStream;
import com.ml.mobile.io.rms.binary.BinaryRecordStore;
import com.ml.mobile.io.rms.binary.RecordList;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.YesNoDialog;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStoreException;

public class URLManager implements Module, CommandListener {

    BinaryRecordStore urlStore;
    /**
     * serverOnline and the three counters are reset at the start of each send run. The client
     * callbacks change them, and setData shows them.
     */
    boolean serverOnline;
    int okPackages;
    int errorPackages;
    int deleted;
    private Form frmSummary;
    private StringItem lblServerOnline;
    private StringItem lblPending;
    private StringItem lblOK;
    private StringItem lblError;
    private StringItem lblDeleted;
    private Command cmdSend;
    private Command cmdDeleteAll;
    private Command cmdBack;
    private YesNoDialog confirm;
    /**
     * mode records which confirmation is open: 0 for send and 1 for the delete request.
     * commandAction reads it when YES arrives.
     */
    private byte mode;

    /**
     * The dialog's listener is this object, so its commands come back to commandAction with d ==
     * confirm.
     */
    public URLManager(String recordStoreName) throws RecordStoreException {
        urlStore = new BinaryRecordStore(recordStoreName);
        frmSummary = new Form("URL Manager");
        lblServerOnline = new StringItem("Servidor en linea: ","");
        lblPending = new StringItem("Pendientes: ","");
        lblOK = new StringItem("OK: ","");
        lblError = new StringItem("Error: ","");
        lblDeleted = new StringItem("Borrados: ","");
        cmdSend = new Command("Enviar", Command.ITEM, 1);
        cmdDeleteAll = new Command("Borrar", Command.ITEM, 2);
        cmdBack = new Command("Atras", Command.CANCEL, 3);
        frmSummary.append(lblServerOnline);
        frmSummary.append(lblPending);
        frmSummary.append(lblOK);
        frmSummary.append(lblError);
        frmSummary.append(lblDeleted);
        frmSummary.addCommand(cmdSend);
        frmSummary.addCommand(cmdDeleteAll);
        frmSummary.addCommand(cmdBack);
        confirm=new YesNoDialog();
        confirm.setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d) {
        if (d == frmSummary) {
            if (cmd == cmdSend) {
                mode=0;
                confirm.setTitle("Enviar?");
                confirm.setMessage("Esta seguro que desea enviar los datos?");
                Application.setCurrent(confirm);
            } else if (cmd == cmdDeleteAll) {
                mode=1;
                confirm.setTitle("Borrar?");
                confirm.setMessage("Esta seguro que desea borrar todos los datos?");
                Application.setCurrent(confirm);
            }
        } else if(d==confirm){
            if(cmd==YesNoDialog.YES){
                if(mode==0){
                    try {
                        send();
                    } catch (Exception ex) {
                        Debug.printStackTrace(ex);
                    }
                } else if(mode==1){

                }
            } else {
                // Any dialog command other than YES goes back to the summary form.
                Application.setCurrent(frmSummary);
            }
        }
    }

    /**
     * The ID is set before serializing, so the stored bytes carry the ID that send later passes to
     * update and delete.
     */
    public void saveURL(HttpURL url) throws IOException, RecordStoreException {
        url.setID(urlStore.getNextRecordID());
        ByteArrayDataOutputStream bados = ByteArrayDataOutputStream.create();
        url.writeObject(bados);
        urlStore.write(bados.toArray());
        bados.close();
    }

    // Sends the stored URLs one at a time; each finished request continues with the next record.
    final void send(final RecordList list) throws IOException, RecordStoreException {
        // With no records left, the run ends and the form is refreshed.
        if (!list.hasMoreRecords()) {
            sendProcessFinished();
            return;
        }
        final HttpURL url = (HttpURL) new HttpURL.Reader().readObject(list.nextRecord(), null);
        // A record already marked sent is removed without a request, and the next one is handled
        // by a direct call. A long run of such records nests one call per record.
        if (url.isSent()) {
            urlStore.delete(url.getID());
            deleted++;
            send(list);
            return;
        }
        (new HttpClientProcess(url) {

            private boolean ok;

            public void exceptionCaught(Exception e) {
                Debug.printStackTrace(e);

            }

            public void processFinished() {
                try {
                    // ok reflects only the last package received. An OK package sets it and an
                    // error package clears it.
                    if (ok) {
                        url.setSent(true);
                        ByteArrayDataOutputStream bados = ByteArrayDataOutputStream.create();
                        url.writeObject(bados);
                        urlStore.update(url.getID(), bados.toArray());
                        bados.close();
                        urlStore.delete(url.getID());
                        deleted++;
                    }
                    // When unreachableServer has cleared serverOnline, the remaining records are
                    // left in the store and the run ends.
                    if (serverOnline && list.hasMoreRecords()) {
                        send(list);
                    } else {
                        sendProcessFinished();
                    }
                } catch (Exception e1) {
                    Debug.printStackTrace(e1);
                }
            }

            public void processStarted() {
            }

            // A package that is neither OK nor ERROR leaves ok and the counters unchanged.
            public boolean packageReceived(int total, int received, Package pack) {
                if (pack.getType() == Package.TYPE_OK) {
                    okPackages++;
                    ok = true;
                } else if (pack.getType() == Package.TYPE_ERROR) {
                    errorPackages++;
                    ok = false;
                }
                return false;
            }

            public void unreachableServer() {
                serverOnline = false;
            }
        }).start();
    }

    final void sendProcessFinished() {
        setData();
    }

    /**
     * A failure is only logged, and the labels after the failing one keep their old text.
     */
    private void setData(){
        try {
            lblServerOnline.setText(serverOnline ? "Si" : "No");
            lblPending.setText("" + urlStore.getSize());
            lblOK.setText("" + okPackages);
            lblError.setText("" + errorPackages);
            lblDeleted.setText("" + deleted);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * The work runs on a new thread, so the command handler returns at once. The counters are
     * reset there before the records are read.
     */
    public void send() throws RecordStoreException, IOException {
        ModuleManager.showMessage("Espere","Preparandose para enviar datos...");
        new Thread(){
            public void run() {
                try {
                    serverOnline = true;
                    okPackages = 0;
                    errorPackages = 0;
                    deleted = 0;
                    RecordList rl = urlStore.read(null, null);
                    ModuleManager.showMessage("Espere","Espere mientras se envian los datos...");
                    send(rl);
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }

            }
        }.start();

    }

    /**
     * An error while closing the store is ignored.
     */
    public void close() {
        try {
            urlStore.close();
        } catch (RecordStoreException e) {
        }

    }

    public void destroy() {
    }

    public Displayable getDisplayable() {
        return frmSummary;
    }

    public void pause() {
    }
}
