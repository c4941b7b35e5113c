/*
 * Drives a three-screen client lookup. An identification type and number lead to a client record,
 * and the client's account number leads to its accounts. Entering an ID stores it in Global and
 * starts a ClienteSearchEngine update with this object as the UpdateListener. success() then runs
 * a search whose single chosen result reaches clienteSearchListener and fills frmCliente. From
 * there an HTTP request reads Cuenta packages into frmCuentas. If the same ID comes back empty
 * twice in a row, a dialog offers to hand a new blank Cliente to the data-entry module. Exchanges
 * with other modules go through the Global fields cliente, cliente_id and cliente_tipo_id.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.lang.search.Result;
import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.SearchListener;
import com.ml.mobile.mse.UpdateListener;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.YesNoDialog;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.mse.impl.GenericDataProvider;
import com.evvitor.mobile.mse.impl.cliente.ClienteSearchEngine;
import com.evvitor.mobile.mse.impl.cliente.ClienteSearchManager;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.data.Cuenta;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.TipoID;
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
 * Serves as the module, as the command listener for all three forms and the dialog, as the item
 * listener for the account choice, and as the search-engine update listener, so each callback
 * dispatches on the Displayable or Item it receives.
 */
public class ConsultaCliente implements Module, CommandListener, ItemStateListener, UpdateListener {
	/**
	 * Starts true so the first getDisplayable() call fills the ID-type list; pause() sets it back
	 * so the list is rebuilt after each reactivation.
	 */
	private boolean paused = true;
	
	private Command cmdOK;
	private Command cmdBack;
	
	// Identificacion
	private Form frmIdentificacion;
	/**
	 * Its entries are appended in the same order as the records in Content.tiposID, so a selected
	 * index is also a record index into Content.tiposID.
	 */
	private ChoiceGroup cgTipoID;
	private TextField txtNumero;
	
	// Cliente
	Form frmCliente;
	private TextField txtIdentificacion;
	private TextField txtNombre;
	private TextField txtApellido1;
	private TextField txtApellido2;
	private TextField txtContacto;
	private TextField txtCorrespondencia;
	private TextField txtDireccion;
	private TextField txtEdificio;
	private TextField txtTelefono1;
	private TextField txtTelefono2;
	private TextField txtCelular;
	private TextField txtCorreo;
	private TextField txtContrato;
	
	// Cuentas
	Form frmCuentas;
	/**
	 * Entry i is the number of cuentas[i], which lets itemStateChanged map a selection straight
	 * back to its Cuenta.
	 */
	private ChoiceGroup cgCuentas;
	private TextField txtNumeroCuenta;
	private TextField txtSaldo;
	private TextField txtRenta;
	private TextField txtEstadoCuenta;
	private TextField txtEstrato;
	private TextField txtProductosContratados;
	private TextField txtInventario;
	private TextField txtOT;
	private Command cmdDigitar;
	
	// Dialog para si la busqueda no arroja resultados
	private YesNoDialog dialogDigitar;
	
	// Contiene los datos del cliente consultado
	private Cliente cliente;
	
	// Contiene las cuentas consultadas al servidor para el cliente actual
	private Cuenta[] cuentas;
	
	// Listener que se llama cuando se ha seleccionado un solo cliente
	private SearchListener clienteSearchListener = new SearchListener() {
		@Override
		public void done(Result[] results) {
			// Only the first result is used, so the search is expected to deliver exactly one
			// chosen client; setCliente also stores it, making the assignment just above redundant
			// but harmless.
			cliente = (Cliente) results[0];
			setCliente(cliente);
			Application.setCurrent(frmCliente);
		}
		
		@Override
		public void exit(Alert alert) {
			// A null alert means the search ended without a message, and the user simply returns
			// to the ID form.
			if(alert != null)
				Application.setCurrent(alert, frmIdentificacion);
			else
				Application.setCurrent(frmIdentificacion);
		}
	};
	
	// Contador de reintentos
	private int maxRetry = 2;
	/**
	 * Counts consecutive empty searches for the same ID and type; with maxRetry at 2, the second
	 * empty answer opens dialogDigitar.
	 */
	private int retry;
	
	// Determina que el ultimo cliente consultado
	private String lastClientID;
	/**
	 * Holds the Global ID and type that were current before the latest query, which success()
	 * compares with the new ones to decide whether this is a repeat.
	 */
	private int lastClientIDType;
	
	/**
	 * Builds every form once and reuses it; pause() only clears the field contents, and the
	 * ID-type choices are filled later by loadCliente().
	 */
	public ConsultaCliente() {
		// Comandos comunes
		cmdOK = new Command("OK", Command.OK, 1); 
		cmdBack = new Command("Atras", Command.BACK, 1);
		
		// Identificacion
		frmIdentificacion = new Form("Identificacion");
		cgTipoID = new ChoiceGroup("Tipo ID", ChoiceGroup.POPUP);
		txtNumero = new TextField("Numero", "", 100, TextField.NUMERIC);
		frmIdentificacion.append(cgTipoID);
		frmIdentificacion.append(txtNumero);
		frmIdentificacion.addCommand(cmdOK);
		frmIdentificacion.addCommand(cmdBack);
		frmIdentificacion.setCommandListener(this);
		
		// Cliente
		frmCliente = new Form("Cliente");
		txtIdentificacion = new TextField("Identificacion", "", 100, TextField.ANY);
		txtNombre = new TextField("Nombre", "", 100, TextField.ANY);
		txtApellido1 = new TextField("Apellido 1", "", 100, TextField.ANY);
		txtApellido2 = new TextField("Apellido 2", "", 100, TextField.ANY);
		txtContacto = new TextField("Contacto", "", 100, TextField.ANY);
		txtCorrespondencia = new TextField("Correspondencia", "", 100, TextField.ANY);
		txtDireccion = new TextField("Direccion", "", 100, TextField.ANY);
		txtEdificio = new TextField("Edificio", "", 100, TextField.ANY);
		txtTelefono1 = new TextField("Telefono 1", "", 100, TextField.ANY);
		txtTelefono2 = new TextField("Telefono 2", "", 100, TextField.ANY);
		txtCelular = new TextField("Celular", "", 100, TextField.ANY);
		txtCorreo = new TextField("Correo", "", 100, TextField.ANY);
		txtContrato = new TextField("Contrato", "", 100, TextField.ANY);
		
		frmCliente.append(txtIdentificacion);
		frmCliente.append(txtNombre);
		frmCliente.append(txtApellido1);
		frmCliente.append(txtApellido2);
		frmCliente.append(txtContacto);
		frmCliente.append(txtCorrespondencia);
		frmCliente.append(txtDireccion);
		frmCliente.append(txtEdificio);
		frmCliente.append(txtTelefono1);
		frmCliente.append(txtTelefono2);
		frmCliente.append(txtCelular);
		frmCliente.append(txtCorreo);
		frmCliente.append(txtContrato);
		frmCliente.addCommand(cmdOK);
		frmCliente.addCommand(cmdBack);
		frmCliente.setCommandListener(this);
		
		// Cuentas
		frmCuentas = new Form("Cuentas");
		// An EXCLUSIVE group with entries always keeps one selected under MIDP, so after
		// setCuentas the first account is shown unless the array is empty.
		cgCuentas = new ChoiceGroup("Cuenta", ChoiceGroup.EXCLUSIVE);
		txtNumeroCuenta = new TextField("Numero Cuenta", "", 100, TextField.ANY);
		txtSaldo = new TextField("Saldo", "", 100, TextField.ANY);
		txtRenta = new TextField("Renta", "", 100, TextField.ANY);
		txtEstadoCuenta = new TextField("Estado", "", 100, TextField.ANY);
		txtEstrato = new TextField("Estrato", "", 100, TextField.ANY);
		txtProductosContratados = new TextField("Servicios", "", 300, TextField.ANY);
		txtInventario = new TextField("Inventario", "", 300, TextField.ANY);
		txtOT = new TextField("OT", "", 100, TextField.ANY);
		cmdDigitar = new Command("Digitar", Command.OK, 1);
		frmCuentas.append(cgCuentas);
		frmCuentas.append(txtNumeroCuenta);
		frmCuentas.append(txtSaldo);
		frmCuentas.append(txtRenta);
		frmCuentas.append(txtEstadoCuenta);
		frmCuentas.append(txtEstrato);
		frmCuentas.append(txtProductosContratados);
		frmCuentas.append(txtInventario);
		frmCuentas.append(txtOT);
		frmCuentas.addCommand(cmdDigitar);
		frmCuentas.addCommand(cmdBack);
		frmCuentas.setCommandListener(this);
		// Only frmCuentas has an item listener; the other forms' fields are display-only as far as
		// this class reacts.
		frmCuentas.setItemStateListener(this);
		
		dialogDigitar = new YesNoDialog();
		dialogDigitar.setTitle("Digitar?");
		dialogDigitar.setMessage("El cliente que desea consultar no ha podido ser encontrado, desea ir a digitacion?");
		// The dialog sends its YES and NO commands back to commandAction, where they are matched
		// on d == dialogDigitar.
		dialogDigitar.setCommandListener(this);
	}

	@Override
	public void commandAction(Command c, Displayable d) {
		if(d == frmIdentificacion) {
			if(c == cmdOK) {
				try {
					if(cgTipoID.getSelectedIndex() < 0) {
						Util.showErrorAlert("Error", "Debe seleccionar un tipo de identificacion", frmIdentificacion);
						return;
					}
					if(txtNumero.getString().length() == 0) {
						Util.showErrorAlert("Error", "Debe introducir una identificacion", frmIdentificacion);
						return;
					}
					
					// Decodes the selected TipoID record to send its codigo, not the list index,
					// to the search.
					DataInputStream dis = Content.tiposID.read(cgTipoID.getSelectedIndex());
					ObjectReader reader = new TipoID.Reader();
					TipoID tipoID = (TipoID) reader.readObject(dis, ObjectReaderFactoryPool.getInstance());
					
					consultarCliente(txtNumero.getString(), tipoID.codigo);
				} catch(Exception ex) {
					Debug.printStackTrace(ex);
				}
			} else if(c == cmdBack) {
				// Leaving the module clears the shared client state, and pause() empties the forms
				// before the home module takes over.
				Global.homePass = null;
				Global.unidadPredial = null;
				Global.cliente = null;
				pause();
				ModuleManager.setCurrent(Global.MODULE_HOME);
			}
		} else if(d == frmCliente) {
			// OK queries the accounts of the displayed client's account number. Back repeats the
			// empty-term name search that success() runs, so the result goes through
			// clienteSearchListener again.
			if(c == cmdOK) {
				try {
					consultarCuentas(cliente.cuenta);
				} catch(Exception ex) {
					Debug.printStackTrace(ex);
				}
			} else if(c == cmdBack)
				ClienteSearchManager.getInstance().executeCustomSearch(Cliente.FIELD_NOMBRE, "", clienteSearchListener);
		} else if(d == frmCuentas) {
			if(c == cmdDigitar) {
				// Hands over the client that was found, as opposed to the blank Cliente that the
				// dialog path builds.
				Global.cliente = cliente;
				ModuleManager.setCurrent(Global.MODULE_DIGITACION_CLIENTE);
			} else if(c == cmdBack) {
				Application.setCurrent(frmCliente);
			}
		} else if(d == dialogDigitar) {
			if(c == YesNoDialog.YES) {
				try {
					// Repeats the identification checks and TipoID decoding from the OK path,
					// because the form may have been edited while the dialog was pending.
					if(cgTipoID.getSelectedIndex() < 0) {
						Util.showErrorAlert("Error", "Debe seleccionar un tipo de identificacion", frmIdentificacion);
						return;
					}
					if(txtNumero.getString().length() == 0) {
						Util.showErrorAlert("Error", "Debe introducir una identificacion", frmIdentificacion);
						return;
					}
					
					DataInputStream dis = Content.tiposID.read(cgTipoID.getSelectedIndex());
					ObjectReader reader = new TipoID.Reader();
					TipoID tipoID = (TipoID) reader.readObject(dis, ObjectReaderFactoryPool.getInstance());
					
					// Builds a client that carries only the chosen type code and the typed number,
					// with id 0 and -1 and empty or null remaining fields, for the data-entry
					// module to complete.
					Global.cliente = new Cliente((short)0, -1, tipoID.codigo, txtNumero.getString(), "", "", "", null, "", "", null, "", "", "", "", "", "", "");
					
					pause();
					ModuleManager.setCurrent(Global.MODULE_DIGITACION_CLIENTE);
				} catch(Exception ex) {
					Debug.printStackTrace(ex);
				}
			} else if(c == YesNoDialog.NO) {
				// Declining clears any client handed over before and returns to the ID form for
				// another lookup.
				Global.cliente = null;
				Application.setCurrent(frmIdentificacion);
			}
		}
	}

	@Override
	public void itemStateChanged(Item item) {
		if(item == cgCuentas) {
			if(cgCuentas.getSelectedIndex() < 0) return;
			Cuenta cuenta = cuentas[cgCuentas.getSelectedIndex()];
			
			// Joins the product names with " + ", so names A, B and C give "A + B + C"; an account
			// with no products gives "".
			String servicios = "";
			for(int i = 0; i < cuenta.productosContratados.length; i++)
				servicios += (i == 0 ? "" : " + ") + cuenta.productosContratados[i].nombre;
			
			txtNumeroCuenta.setString(cuenta.numero);
			txtSaldo.setString("" + cuenta.saldo);
			txtRenta.setString("" + cuenta.renta);
			txtEstadoCuenta.setString(cuenta.estado);
			txtEstrato.setString(cuenta.estrato);
			txtProductosContratados.setString(servicios);
			txtInventario.setString(cuenta.inventario);
			txtOT.setString(cuenta.ot);
		}
	}
	
	/**
	 * Requires a non-null direccion, since its label is read directly.
	 */
	private void setCliente(Cliente cliente) {
		this.cliente = cliente;
		
		txtIdentificacion.setString(cliente.identificacion);
		txtNombre.setString(cliente.nombre);
		txtApellido1.setString(cliente.apellido1);
		txtApellido2.setString(cliente.apellido2);
		txtContacto.setString(cliente.contacto);
		txtCorrespondencia.setString(cliente.correspondencia);
		txtDireccion.setString(cliente.direccion.label);
		txtEdificio.setString(cliente.edificio);
		txtTelefono1.setString(cliente.telefonoCasa);
		txtTelefono2.setString(cliente.telefonoOficina);
		txtCelular.setString(cliente.celular);
		txtCorreo.setString(cliente.correo);
		txtContrato.setString(cliente.contrato);
	}
	
	/**
	 * Resets the choice list before refilling it so old accounts do not stay. It calls
	 * itemStateChanged itself because MIDP does not notify listeners of changes made by the
	 * application, so the detail fields would otherwise stay stale.
	 */
	final void setCuentas(Cuenta[] cuentas) {
		cgCuentas.deleteAll();
		this.cuentas = cuentas;
		for(int i = 0; i < cuentas.length; i++)
			cgCuentas.append(cuentas[i].numero, null);
		itemStateChanged(cgCuentas);
	}
	
	
	/**
	 * Saves the previous Global ID and type before overwriting them, because success() detects a
	 * repeated empty query by comparing the two.
	 */
	private void consultarCliente(String cliente_id, int cliente_tipo_id) throws Exception {
		lastClientID = Global.cliente_id;
		lastClientIDType = Global.cliente_tipo_id;
		Global.cliente_id = cliente_id;
		Global.cliente_tipo_id = cliente_tipo_id;
		
		// Vamos a invocar el server para que nos retorne los datos de los clientes
		ClienteSearchEngine.getInstance().updateSearchEngine(GenericDataProvider.getInstance(), this);
	}	
	
	@Override
	public void success(Alert a) {		
		// An empty data source counts as a retry only when the same non-null ID and type were
		// asked for just before. For example, asking for 123 twice gives retry 1 and then 2;
		// asking for 123 and then 456 resets it to 1.
		if(ClienteSearchEngine.getInstance().getDataSource().getSize() == 0) {
			if(Global.cliente_id != null && lastClientID != null && Global.cliente_id.equals(lastClientID) && Global.cliente_tipo_id == lastClientIDType)
				retry++;
			else
				retry = 1;
			
			// On reaching the limit, the counter and the Global ID are cleared, so the next query
			// after the dialog starts a fresh count.
			if(retry >= maxRetry) {
				retry = 0;
				Global.cliente_id = null;
				Global.cliente_tipo_id = -1;
				Application.setCurrent(dialogDigitar);
				return;
			}
		}
		
		// Reached both for non-empty results and for empty ones below the limit; the search then
		// reports through clienteSearchListener.
		ClienteSearchManager.getInstance().executeCustomSearch(Cliente.FIELD_NOMBRE, "", clienteSearchListener);
	}

	/**
	 * Clearing the Global ID means the next query has a null lastClientID, so it restarts the
	 * retry count at 1.
	 */
	@Override
	public void error(Alert a) {
		Global.cliente_id = null;
		Global.cliente_tipo_id = -1;
		Application.setCurrent(a, frmIdentificacion);
	}
	
	/**
	 * The wait message stays up until processFinished replaces the screen with an alert over
	 * frmCuentas or frmCliente.
	 */
	private void consultarCuentas(String numeroCuenta) throws Exception {
		ModuleManager.showMessage("Espere", "Espere mientras se reciben los datos...");
		HttpURL url = UrlFactory.createConsultarCuentasURL(Global.USER_ID, numeroCuenta);
		// error, messages and online are not declared here and come from HttpClientProcess; the
		// fields below track how this one request ends.
		new HttpClientProcess(url) {
			private String title = "";
			private boolean exit;
			// Counts every package received, of any type, so that zero afterwards means the server
			// sent nothing.
			private int packages = 0;
			private ObjectReader reader;
			private Vector cuentas;
			
			// Marks the request as failed and adds the exception class and message for the final
			// error alert.
			public void exceptionCaught(Exception ex) {
				error = true;
				exit = false;
				title = "Cuentas";
				messages.addElement("Ha ocurrido una excepcion.");
				messages.addElement("Clase: " + ex.getClass().toString());
				messages.addElement("Mensaje: " + ex.getMessage());
				
				Debug.printStackTrace(ex);
			}
			
			public void processFinished() {
				// A request that ended with no packages is reported as an error even if no other
				// callback set one.
				if(packages == 0) {
					error = true;
					exit = false;
					title = "Cuentas";
					messages.addElement("No hay respuesta del servidor.");
				}
				
				Alert a;
				if(error)
					a = Util.createErrorAlert(title, getMessages());
				else
					a = Util.createInfoAlert(title, getMessages());
				
				// exit is true only when account data arrived and no later error package, bad type
				// or exception reset it; it chooses between showing accounts and going back to the
				// client form.
				if(exit) {
					// this.cuentas is the anonymous class's Vector, which hides the outer array
					// field; it is copied into a new array for setCuentas.
					Cuenta[] cuentas = new Cuenta[this.cuentas.size()];
					this.cuentas.copyInto(cuentas);
					
					setCuentas(cuentas);
					
					Application.setCurrent(a, frmCuentas);
				} else
					Application.setCurrent(a, frmCliente);
			}
			
			public void processStarted() {
				// Fresh per request, so accounts from an earlier query never mix into this one.
				cuentas = new Vector();
				reader = new Cuenta.Reader();
			}
			
			public boolean packageReceived(int total, int received, Package pkg) {
				packages++;
				
				// An OK package adds one Cuenta and returns true. An error package or an unknown
				// type records messages, clears exit and returns false. The success message is
				// added only when received equals total.
				try {
					// Tipo 1: datos de una cuenta
					if(pkg.getType() == Package.TYPE_OK) {
						exit = true;
						title = "Cuentas";
						
						Cuenta cuenta = (Cuenta) reader.readObject(pkg.getDataInputStream(), ObjectReaderFactoryPool.getInstance());
						cuentas.addElement(cuenta);
						
						// The success message is added only when the received count equals the
						// total, meaning the last package.
						if(received == total)
							messages.addElement("La informacion se ha recibido correctamente.");
						
						return true;
					// Tipo 2: paquete de error
					} else if(pkg.getType() == Package.TYPE_ERROR) {
						// The first readable UTF string is the server's message; with no bytes
						// left, a generic text is used, and the error ID is always appended.
						ErrorPackage ep = (ErrorPackage) pkg;
						error = true;
						exit = false;
						title = "Cuentas";
						DataInputStream dis = ep.getDataInputStream();
						if(dis.available() > 0)
							messages.addElement(dis.readUTF());
						else
							messages.addElement("Error desconocido al enviar datos.");
						dis.close();
						messages.addElement("Error ID: " + ep.getErrorID());
						
						return false;
					} else {
						// Any type other than OK or ERROR is reported with its numeric type for
						// diagnosis.
						error = true;
						exit = false;
						title = "Cuentas";
						messages.addElement("Se ha recibido tipo de paquete invalido.");
						messages.addElement("Tipo: " + pkg.getType());
						
						return false;
					}
				} catch(Exception ex) {
					exceptionCaught(ex);
					return false;
				}
			}
			
			// Also clears the inherited online flag, beyond the error state set by the other
			// failure callbacks.
			public void unreachableServer() {
				error = true;
				exit = false;
				online = false;
				title = "Cuentas";
				messages.addElement("No hay conexion con el servidor.");
			}
		}.start();
	}
	
	@Override
	public void destroy() {}
	
	/**
	 * Appends each TipoID name in record order, keeping list indices equal to record indices; it
	 * must run only on an empty list, which pause() guarantees.
	 */
	private void loadCliente() throws Exception {
		ObjectReader reader = new TipoID.Reader();
		
		// Tipos de identificacion
		for(int i = 0; i < Content.tiposID.getSize(); i++) {
			TipoID tipoID = (TipoID) reader.readObject(Content.tiposID.read(i), ObjectReaderFactoryPool.getInstance());
			cgTipoID.append(tipoID.nombre, null);
		}
	}
	
	@Override
	public Displayable getDisplayable() {
		if(paused) {
			// A failure while loading leaves the list partly filled, and the form is returned
			// anyway.
			try { loadCliente(); } catch(Exception ex) {}
			paused = false;
		}
		return frmIdentificacion;
	}
	
	/**
	 * Clears the ID-type list and all client and account fields and drops the client and accounts,
	 * so the next activation starts clean and reloads the types.
	 */
	@Override
	public void pause() {
		paused = true;
		cgTipoID.deleteAll();
		
		txtIdentificacion.setString("");
		txtNombre.setString("");
		txtApellido1.setString("");
		txtApellido2.setString("");
		txtContacto.setString("");
		txtCorrespondencia.setString("");
		txtDireccion.setString("");
		txtEdificio.setString("");
		txtTelefono1.setString("");
		txtTelefono2.setString("");
		txtCelular.setString("");
		txtCorreo.setString("");
		txtContrato.setString("");
		
		txtNumeroCuenta.setString("");
		txtSaldo.setString("");
		txtRenta.setString("");
		txtEstadoCuenta.setString("");
		txtEstrato.setString("");
		txtProductosContratados.setString("");
		txtInventario.setString("");
		txtOT.setString("");
		
		// An empty array rather than null, so an index lookup on an empty selection has nothing
		// stale to reach.
		cuentas = new Cuenta[0];
		cliente = null;
		
		// Runs after the client and accounts are released so that the collector can reclaim them.
		Util.gc();
	}
}
