/*
 * Shows the user's work orders (OTs) in a popup list and copies the fields of the selected order
 * into five text fields. The first getDisplayable after construction or after pause starts
 * consultarOTs, an asynchronous HTTP request. Its callbacks decode each OK package into an OT and
 * collect messages. In processFinished they pass the orders to setOTs and show a result alert that
 * returns to the form. The back command clears the sale state held in Global, pauses and switches
 * to the home module, and pause empties both the fields and the list so the next visit fetches
 * again.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.UpdateListener;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.OT;
import com.evvitor.mobile.telmex.url.UrlFactory;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Consulta las OTs.
 */
public class ConsultaOTs implements Module, CommandListener, ItemStateListener,
		UpdateListener {

	/**
	 * True until the orders have been requested once; getDisplayable clears it after starting the
	 * request, so later calls (for example when an alert returns to this form) don't fetch again,
	 * and pause sets it back.
	 */
	private boolean paused = true;

	private Command cmdBack = new Command("Atras", Command.BACK, 1);

	Form frmOTs = new Form("OTs");
	private ChoiceGroup cgOts = new ChoiceGroup("Numero Cuenta", ChoiceGroup.POPUP);
	private TextField txtNumeroCuenta = new TextField("Numero Cuenta", "", 100, TextField.ANY);
	private TextField txtNumeroOT = new TextField("Numero OT", "", 100, TextField.ANY);
	private TextField txtEstadoRR = new TextField("Estado RR", "", 100, TextField.ANY);
	private TextField txtEstadoAG = new TextField("Estado AG", "", 100, TextField.ANY);
	private TextField txtFechaAG = new TextField("fecha AG", "", 100, TextField.ANY);

	/**
	 * Kept parallel to cgOts: entry i of the choice group describes ots[i], which itemStateChanged
	 * relies on when it indexes this array with the selected index.
	 */
	private OT[] ots;

	public ConsultaOTs() {
		frmOTs.append(cgOts);
		frmOTs.append(txtNumeroCuenta);
		frmOTs.append(txtNumeroOT);
		frmOTs.append(txtEstadoRR);
		frmOTs.append(txtEstadoAG);
		frmOTs.append(txtFechaAG);
		
		frmOTs.addCommand(cmdBack);
		frmOTs.setCommandListener(this);
		frmOTs.setItemStateListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (displayable == frmOTs) {
			if (command == cmdBack) {

				// Leaving this screen drops the home pass, property unit and client kept in
				// Global, so the next module starts without a selection.
				Global.homePass = null;
				Global.unidadPredial = null;
				Global.cliente = null;

				pause();
				ModuleManager.setCurrent(Global.MODULE_HOME);
			}
		}
	}

	public void itemStateChanged(Item item) {
		if (item == cgOts) {
			// An empty list reports -1, as after pause loads a zero-length array; returning here
			// keeps that value from being used as an index into ots.
			if (cgOts.getSelectedIndex() < 0) {
				return ;
			}
			OT ot = ots[cgOts.getSelectedIndex()];
			txtNumeroCuenta.setString(ot.numeroCta);
			txtNumeroOT.setString(ot.numeroOt);
			txtEstadoRR.setString(ot.estadoRR);
			txtEstadoAG.setString(ot.estadoAG);
			txtFechaAG.setString(ot.fechaAG);
		}
	}
	/**
	 * Replaces the list entries and the backing array together so their indexes stay aligned; each
	 * entry reads as the account number, " - ", then the AG state.
	 */
	final void setOTs(OT[ ] ots) {
		cgOts.deleteAll();
		this.ots = ots;
		for (int i = 0 ; i < ots.length ; i++) {
			cgOts.append(ots[i].numeroCta + " - " + ots[i].estadoAG, null);
		}
		
		// A non-empty popup group always has a selection, and MIDP does not notify item listeners
		// of changes made by the application, so this direct call fills the fields for the entry
		// selected after the rebuild.
		itemStateChanged(cgOts);
	}

	public void error(Alert alert) {
		Application.setCurrent(alert, frmOTs);
	}

	private void consultarOTs() throws Exception {
		ModuleManager.showMessage("Espere", "Espere mientras se reciben los datos...");

		HttpURL url = UrlFactory.createConsultarOTsURL(Global.USER_ID,Global.SYNC_OT_TODAS);

		// The anonymous process keeps its own state for this one request; error, messages and
		// online come from HttpClientProcess, and packageReceived relies on processStarted having
		// created vecOts and reader.
		new HttpClientProcess(url) {
			
			private String title = "";
			// True only while the most recent package was an OT; every error path sets it back to
			// false, so processFinished installs the received list only when no error followed the
			// last order.
			private boolean exit;
			// Counts every package, valid or not; zero when the process finishes means the server
			// sent nothing at all.
			private int packages = 0;
			private ObjectReader reader;
			private Vector vecOts;

			@Override
			public void exceptionCaught(Exception e) {
				error = true;
				exit = false;
				title = "OTs";
				messages.addElement("Ha ocurrido una excepcion.");
				messages.addElement("Clase: " + e.getClass().toString());
				messages.addElement("Mensaje: " + e.getMessage());
				Debug.printStackTrace(e);
			}

			public void processFinished() {
				if(packages == 0) {
					error = true;
					exit = false;
					title = "Cuentas";
					messages.addElement("No hay respuesta del servidor.");
				}

				Alert alert;

				if(error) {
					alert = Util.createErrorAlert(title, getMessages());
				} else {
					alert = Util.createInfoAlert(title, getMessages());
				}

				// Example: three OK packages and no error give a three-entry list and one success
				// message; on any error the list is left as it was, which is empty after pause.
				if(exit) {
					OT[] ots = new OT[vecOts.size()];
					vecOts.copyInto(ots);
					setOTs(ots);
					Application.setCurrent(alert, frmOTs);
				} else {
					Application.setCurrent(alert, frmOTs);
				}
			}

			public void processStarted() {
				vecOts = new Vector();
				reader = new OT.Reader();
			}

			// Returns true after a decoded order and false after an error package, an unknown
			// package type or an exception while reading.
			public boolean packageReceived(int total, int received, Package p) {
				packages++;
				try {
					// Paquete con una OT
					if(p.getType() == Package.TYPE_OK) {
						exit = true;
						title = "OTs";
						OT ot = (OT) reader.readObject(p.getDataInputStream(), ObjectReaderFactoryPool.getInstance());
						vecOts.addElement(ot);

						// The success message is added only when the last package of the response,
						// received equal to total, is an OT.
						if (received == total) {
							messages.addElement("La informacion se ha recibido correctamente.");
						}

						return true;
					// Paquete de error
					} else if(p.getType() == Package.TYPE_ERROR) {
						ErrorPackage ep = (ErrorPackage) p;
						error = true;
						exit = false;
						title = "OTs";
						DataInputStream dataInputStream = ep.getDataInputStream();

						// The server's error text is read as a UTF string only when bytes remain,
						// otherwise a generic message is used; the error id is appended in both
						// cases.
						if (dataInputStream.available() > 0) {
							messages.addElement(dataInputStream.readUTF());
						} else {
							messages.addElement("Error desconocido al enviar datos.");
						}

						dataInputStream.close();
						messages.addElement("Error ID: " + ep.getErrorID());

						return false;
					} else {
						error = true;
						exit = false;
						title = "OTs";
						messages.addElement("Se ha recibido tipo de paquete invalido.");
						messages.addElement("Tipo: " + p.getType());
						return false;
					}
				} catch(Exception e) {
					// Failures while decoding are reported the same way as transport exceptions,
					// so they also mark the error and clear exit.
					exceptionCaught(e);
					return false;
				}
			}

			public void unreachableServer() {
				error = true;
				exit = false;
				online = false;
				title = "OTs";
				messages.addElement("No hay conexion con el servidor.");
			}
			
		}.start();
	}

	public void destroy() {}

	/**
	 * An exception while starting the request is ignored and paused still becomes false, so the
	 * form is shown empty and no new request is made until the next pause.
	 */
	public Displayable getDisplayable() {
		if(paused) {
			try{

				consultarOTs();
			}catch(Exception ex)
			{}
			paused = false;
		}
		return frmOTs;
	}

	public void pause() {
		paused = true;

		txtNumeroCuenta.setString("");
		txtNumeroOT.setString("");
		txtEstadoRR.setString("");
		txtEstadoAG.setString("");
		txtFechaAG.setString("");
		// An empty array rather than null keeps the ots reference non-null between visits, and the
		// choice group is emptied with it, so no stale entry indexes past the array.
		setOTs(new OT[0]);
		Util.gc();
	}

	public void success(Alert alert) {}
}
