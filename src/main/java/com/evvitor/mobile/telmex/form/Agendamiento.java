/*
 * Runs a mobile module that lists pending work orders, fetches the free schedule slots for one
 * order and books the chosen slot, all through three forms that share one pair of OK and Back
 * commands. getDisplayable opens either the order-entry form, when Global.ordenTrabajo is already
 * set, or the order list, which it fills from the server once per pause cycle. OK on either of
 * those forms runs consultarAgenda, which fills horarios and cgHorario in the same order, and OK
 * on the schedule form passes the matching Option to asignarHorario. Each server call is an
 * anonymous HttpClientProcess whose callbacks collect flags and messages; processFinished then
 * shows an alert and chooses the next screen.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.lang.Option;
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
 *	Consulta ordenes de trabajo y agenda un horario para ellas
 */
public class Agendamiento implements Module, CommandListener, ItemStateListener
{
	/**
	 * True from construction and after each pause(); getDisplayable fetches the order list only
	 * while this is true, so showing the module again without a pause does not fetch the orders
	 * again.
	 */
	private boolean paused = true;
	
	Form frmAgenda;
	ChoiceGroup cgHorario;

	Form frmOrdenTrabajo;
	private TextField txtOrdenTrabajo;
	
	private Command cmdOK = new Command("OK", Command.OK, 1);
	private Command cmdBack = new Command("Atras", Command.BACK, 1);
	
	/**
	 * Holds one Option per cgHorario entry at the same index; commandAction looks up the selected
	 * slot here by that index.
	 */
	Vector horarios;
	Form frmOTs;
	private ChoiceGroup cgOts;
	private TextField txtNumeroCuenta;
	private TextField txtNumeroOT;
	private TextField txtEstadoRR;
	private TextField txtEstadoAG;
	private TextField txtFechaAG;
	
	/**
	 * Kept in step with the cgOts entries; itemStateChanged reads it by the selected index.
	 */
	private OT ots[];

	/**
	 * One cmdOK and one cmdBack object are added to all three forms, so commandAction tells them
	 * apart only by the displayable; only frmOTs also has an item listener.
	 */
	public Agendamiento()
	{
		frmAgenda = new Form("Agendar");
		cgHorario = new ChoiceGroup("Dias", ChoiceGroup.EXCLUSIVE);
		
		frmAgenda.append(cgHorario);
		frmAgenda.addCommand(cmdOK);
		frmAgenda.addCommand(cmdBack);
		frmAgenda.setCommandListener(this);

		
		frmOrdenTrabajo = new Form("Orden Trabajo");
		txtOrdenTrabajo = new TextField("Orden trabajo", "", 100, TextField.NUMERIC);
		frmOrdenTrabajo.append(txtOrdenTrabajo);
				
		frmOrdenTrabajo.addCommand(cmdOK);
		frmOrdenTrabajo.addCommand(cmdBack);
		
		frmOrdenTrabajo.setCommandListener(this);
		
		frmOTs = new Form("OTs");
		cgOts = new ChoiceGroup("Numero Cuenta", ChoiceGroup.POPUP);
		txtNumeroCuenta = new TextField("Numero Cuenta", "", 100, TextField.ANY);
		txtNumeroOT = new TextField("Numero OT", "", 100, TextField.ANY);
		txtEstadoRR = new TextField("Estado RR", "", 100, TextField.ANY);
		txtEstadoAG = new TextField("Estado AG", "", 100, TextField.ANY);
		txtFechaAG = new TextField("fecha AG", "", 100, TextField.ANY);	
		frmOTs.append(cgOts);
		frmOTs.append(txtNumeroCuenta);
		frmOTs.append(txtNumeroOT);
		frmOTs.append(txtEstadoRR);
		frmOTs.append(txtEstadoAG);
		frmOTs.append(txtFechaAG);
		
		
				
		frmOTs.addCommand(cmdOK);
		frmOTs.addCommand(cmdBack);
		
		frmOTs.setCommandListener(this);
		frmOTs.setItemStateListener(this);
	}

	public void destroy()
	{}

	/**
	 * A set Global.ordenTrabajo takes priority: its value is copied into the entry field and the
	 * order list is neither fetched nor shown.
	 */
	public Displayable getDisplayable()
	{
		if(Global.ordenTrabajo != null)
		{
			txtOrdenTrabajo.setString(Global.ordenTrabajo);
			return frmOrdenTrabajo;
			
		}
		if(paused)
		{
			try
			{
			// Only starts the request and returns; the list screen comes back at once, and the
			// process later shows an alert over frmOTs. Exceptions from starting it are dropped
			// and paused is still cleared, so no new fetch happens until the next pause().
			consultarOTs();
			}
			catch(Exception e)
			{
				
			}
			paused = false;
		}

		return frmOTs; 
	}

	public void pause()
	{		paused = true;
		txtNumeroCuenta.setString("");
		txtNumeroOT.setString("");
		txtEstadoRR.setString("");
		txtEstadoAG.setString("");
		txtFechaAG.setString("");
		// Emptying through setOTs keeps ots and cgOts in step and runs itemStateChanged, which
		// returns early on the empty list.
		setOTs(new OT[0]);
		cgHorario.deleteAll();
		
		Util.gc();
	}

	public void commandAction(Command com, Displayable dis)
	{
		if(dis == frmAgenda)
		{
			if(com == cmdOK)
			{
				// An empty slot list has no selection, so OK does nothing.
				if(cgHorario.getSelectedIndex() < 0)
					return;
				int index = cgHorario.getSelectedIndex();
				asignarHorario((Option)horarios.elementAt(index));
			}
			else if(com == cmdBack)
			{
				pause();
				ModuleManager.setCurrent(Global.MODULE_HOME);
			}	
		}
		else if(dis == frmOrdenTrabajo)
		{
			if(com == cmdOK)
				consultarAgenda();
			else if(com == cmdBack)
			{
				// Clearing the order makes the next getDisplayable show the order list instead of
				// this entry form.
				Global.ordenTrabajo = null;
				ModuleManager.setCurrent(Global.MODULE_HOME);
			}
		}
		else if (dis == frmOTs)
		{
			if(com == cmdOK)
			{
				consultarAgenda();
			}
			else if(com == cmdBack)
			{
				// Leaving the order list also clears these shared globals before pausing the
				// module.
				Global.homePass = null;
				Global.unidadPredial = null;
				Global.cliente = null;
				
				pause();
				ModuleManager.setCurrent(Global.MODULE_HOME);
			}
		}
	}

	/**
	 * Books the slot in optDia, whose text was built as day + " | " + type in consultarAgenda and
	 * whose code is the server's int slot code.
	 */
	private void asignarHorario(final Option optDia)
	{
		ModuleManager.showMessage("Agenda", "Espere mientras se asigna el horario seleccionado...");
		
		String tipoAtencion = "-1";
		String diaAtencion = "-1";
		
		// El texto tiene la forma "dia | tipo"
		try
		{
		// For "Lunes | AM", indexOf('|') is 6, so the day is substring(0, 5) = "Lunes" and the
		// type is substring(8) = "AM". Without a '|', substring(0, -2) throws and both keep "-1".
		diaAtencion = optDia.text.substring(0, optDia.text.indexOf('|') - 1); 
		tipoAtencion = optDia.text.substring(optDia.text.indexOf('|') + 2);
		}
		catch(Exception e){}
		
		Debug.println(optDia.text + "\n" + diaAtencion + "\n" + tipoAtencion);
		
		
		HttpURL urlPost = UrlFactory.createAsignarHorarioURL(Global.USER_ID, Global.ordenTrabajo,
															optDia.code, tipoAtencion, diaAtencion);
		new HttpClientProcess(urlPost)
		{
			// Per-request state: title and exit pick the alert text and the next screen, and
			// packages counts callbacks so an empty response can be detected.
			private String title ="";
			private boolean exit;
			private int packages = 0;
			
			public void exceptionCaught(Exception ex)
			{
				error = true;
				exit = false;
				title = "Agenda (error)";
				messages.addElement("Ha ocurrido una excepcion.");
				messages.addElement("Clase: " + ex.getClass().toString());
				messages.addElement("Mensaje: " + ex.getMessage());
			}
			
			public void processFinished()
			{
				// unreachableServer clears online, so an unreachable server does not also get the
				// no-response message.
				if(online && packages == 0)
				{
					error = true;
					exit = false;
					title = "Agenda (error)";
					messages.addElement("No hay respuesta del servidor.");
				}
				Alert msg;
				if(!error)
				{
					msg = Util.createInfoAlert(title, getMessages());
				}
				else
				{
					msg = Util.createErrorAlert(title, getMessages());
				}
				
				// exit is set by an OK package and cleared by every failure path; after a booking,
				// the order is cleared, the module paused and the home screen shown, while a
				// failure returns to the slot list for another try.
				if(exit)
				{
					Global.ordenTrabajo = null;
					pause();
					Application.setCurrent(msg, ModuleManager.getDisplayable(Global.MODULE_HOME));
				}
				else
				{
					Application.setCurrent(msg, frmAgenda);
				}
			}
			
			public void processStarted()
			{
			}
			
			public boolean packageReceived(int total, int received, Package p)
			{
				packages++;
				try
				{
					// An OK package is a success and an error package a failure; any other type
					// stops processing.
					if(p.getType() == Package.TYPE_OK)
					{
						exit = true;
						title = "Agenda";
						messages.addElement("Orden trabajo: " + Global.ordenTrabajo);
						String dia = optDia.text;
						try
						{
							dia = optDia.text.substring(0, optDia.text.indexOf('|') - 1);
						}
						catch(Exception e) {}
						
						messages.addElement("Agendado: " + dia);
						
						return true;
					}
					else if(p.getType() == Package.TYPE_ERROR)
					{
						ErrorPackage err = (ErrorPackage)p;
						
						error = true;
						exit = false;
						title = "Agenda (error)";
						// The error payload may hold one UTF message; without it a generic text is
						// used, and the server's error ID is always added.
						DataInputStream in = err.getDataInputStream();
						if(in.available() > 0)
							messages.addElement(in.readUTF());
						else
							messages.addElement("Error desconocido al enviar datos.");
						in.close();
						
						messages.addElement("Error ID: " + err.getErrorID());
						
						return false;
					}
					else
					{
						error = true;
						exit = false;
						title = "Error";
						messages.addElement("Se ha recibido tipo de paquete invalido.");
						messages.addElement("Tipo: " + p.getType());
						return false;
					}
				}
				catch(Exception ex)
				{
					exceptionCaught(ex);
					return false;
				}
			}
			
			public void unreachableServer()
			{
				error = true;
				exit = false;
				online = false;
				title = "Agenda (error)";
				messages.addElement("No hay conexion con el servidor.");
			}
		}.start();
	}
	
	/**
	 * Reads the order number from txtOrdenTrabajo, which itemStateChanged also fills from the
	 * chosen list entry, so OK on frmOTs asks about that order's numeroOt.
	 */
	private void consultarAgenda()
	{		         
		if(txtOrdenTrabajo.getString().length() == 0)
		{
			Util.showErrorAlert("Error", "Debe digitar la orden de trabajo.", frmOrdenTrabajo);
			return;
		}
		
		// Global.ordenTrabajo ends up equal to the field text in both cases; asignarHorario later
		// sends this value.
		if(Global.ordenTrabajo == null || !Global.ordenTrabajo.equals(txtOrdenTrabajo.getString()))
		{
			Global.ordenTrabajo = txtOrdenTrabajo.getString();
			
		}
		
		ModuleManager.showMessage("Agenda", "Espere mientras se reciben los horarios disponibles...");
		
		HttpURL urlPost = UrlFactory.createConsultarAgendaURL(Global.USER_ID, Global.ordenTrabajo);

		new HttpClientProcess(urlPost)
		{
			private String title = "";
			private boolean exit;
			private int packages = 0;
			
			public void exceptionCaught(Exception ex)
			{
				error = true;
				exit = false;
				title = "Agenda (error)";
				messages.addElement("Ha ocurrido una excepcion.");
				messages.addElement("Clase: " + ex.getClass().toString());
				messages.addElement("Mensaje: " + ex.getMessage());
			}
			
			public void processFinished()
			{
				if(online && packages == 0)
				{
					error = true;
					exit = false;
					title = "Agenda (error)";
					messages.addElement("No hay respuesta del servidor.");
				}
				Alert msg;
				if(!error)
				{
					msg = Util.createInfoAlert(title, getMessages());
				}
				else
				{
					msg = Util.createErrorAlert(title, getMessages());
				}
				
				if(exit)
				{
					// A success opens the slot list, and any failure goes to the entry form, even
					// when the request came from the order list.
					Application.setCurrent(msg, frmAgenda);
				}
				else
				{
					Application.setCurrent(msg, frmOrdenTrabajo);
				}
			}
			
			public void processStarted()
			{
				// Both lists are emptied together before packages arrive, so index i of cgHorario
				// keeps matching index i of horarios.
				horarios = new Vector();
				cgHorario.deleteAll();
			}
			
			public boolean packageReceived(int total, int received, Package p)
			{
				packages++;
				try
				{
					if(p.getType() == Package.TYPE_OK)
					{
						exit = true;
						title = "Agenda";
						
						// Each OK package carries one slot: day text (UTF), slot code (int) and
						// type text (UTF).
						DataInputStream in = p.getDataInputStream();

						String diaTexto = in.readUTF();
						int diaCode = in.readInt();
						String tipoTexto = in.readUTF(); 
						// The type is kept only inside the Option text, for asignarHorario to
						// split back out; the choice group shows just the day.
						Option dia = new Option(diaTexto + " | " + tipoTexto, diaCode);
						
						horarios.addElement(dia);
						
						cgHorario.append(diaTexto, null);
						
						// The success message is added only once the last package has arrived, not
						// for every package.
						if(total == received)
						{
							messages.addElement("La informacion se ha recibido correctamente.");
						}
						
						return true;
					}
					else if(p.getType() == Package.TYPE_ERROR)
					{
						ErrorPackage err = (ErrorPackage)p;
						
						error = true;
						exit = false;
						title = "Agenda (error)";
						DataInputStream in = err.getDataInputStream();
						if(in.available() > 0)
							messages.addElement(in.readUTF());
						else
							messages.addElement("Error desconocido al enviar datos.");
						in.close();
						
						messages.addElement("Error ID: " + err.getErrorID());
						
						return false;
					}
					else
					{
						error = true;
						exit = false;
						title = "Error";
						messages.addElement("Se ha recibido tipo de paquete invalido.");
						messages.addElement("Tipo: " + p.getType());
						return false;
					}
				}
				catch(Exception ex)
				{
					exceptionCaught(ex);
					return false;
				}
			}
			
			public void unreachableServer()
			{
				error = true;
				exit = false;
				online = false;
				title = "Agenda (error)";
				messages.addElement("No hay conexion con el servidor.");
			}
		    }.start();

	}

	/**
	 * Copies the selected order into the read-only view fields and into txtOrdenTrabajo, so the
	 * next consultarAgenda uses it.
	 */
	public void itemStateChanged(Item item) 
	{	
		if(item == cgOts)
		{
			// An empty list has no selection, and the fields keep whatever they held.
			if(cgOts.getSelectedIndex() < 0)
				return;
			// ots must stay in step with the cgOts entries, so every change to ots goes through
			// setOTs, pause() included.
			OT ot =  ots[cgOts.getSelectedIndex()];
			
					txtNumeroCuenta.setString(ot.numeroCta);
					txtNumeroOT.setString(ot.numeroOt);
					txtOrdenTrabajo.setString(ot.numeroOt);
					txtEstadoRR.setString(ot.estadoRR);
					txtEstadoAG.setString(ot.estadoAG);
					txtFechaAG.setString(ot.fechaAG);
		}			
	}
	
	/**
	 * Replaces ots and rebuilds the entries as "numeroCta - estadoAG", e.g. "12345 - PENDIENTE",
	 * then calls itemStateChanged directly, because a non-empty exclusive or popup group selects
	 * its first entry, which must appear in the fields.
	 */
	final void setOTs(OT ots[])
	{
		cgOts.deleteAll();
		this.ots = ots;
		for(int i = 0; i < ots.length; i++)
		{
			cgOts.append(ots[i].numeroCta + " - " +ots[i].estadoAG, null);
		}
		itemStateChanged(cgOts);
	}
	
	
	
	/**
	 * Asks for pending orders with Global.SYNC_OT_PENDIENTES; each OK package is read by an
	 * OT.Reader into one OT.
	 */
	private void consultarOTs()throws Exception
	{
		ModuleManager.showMessage("Espere", "Espere mientras se reciben los datos...");
		
		HttpURL urlPost = UrlFactory.createConsultarOTsURL(Global.USER_ID, Global.SYNC_OT_PENDIENTES);

		new HttpClientProcess(urlPost)
		{
			private String title = "";
			private boolean exit;
			private int packages = 0;
			private ObjectReader reader;
			private Vector vecOts;

			
			public void exceptionCaught(Exception ex)
			{
				error = true;
				exit = false;
				title = "OTs";
				messages.addElement("Ha ocurrido una excepcion.");
				messages.addElement("Clase: " + ex.getClass().toString());
				messages.addElement("Mensaje: " + ex.getMessage());
				Debug.printStackTrace(ex);
			}
			
			public void processFinished()				
			{
				// Unlike the other two requests, this check ignores online, so an unreachable
				// server adds this message as well.
				if(packages == 0)
				{
					error = true;
					exit = false;
					title = "Cuentas";
					messages.addElement("No hay respuesta del servidor.");
				}
				Alert msg;
				if(!error)
					msg = Util.createInfoAlert(title, getMessages());
				else
					msg = Util.createErrorAlert(title, getMessages());

				
				// The received orders replace the list only when exit is true; on a failure frmOTs
				// keeps its current entries.
				if(exit)
				{					
					OT ot[] = new OT[vecOts.size()];
					vecOts.copyInto(ot);
					setOTs(ot);
					Application.setCurrent(msg, frmOTs);	
				}
				else
					Application.setCurrent(msg, frmOTs);
			}
			
			public void processStarted()
			{				
				// A new collector and reader are made for each request, before any package is
				// read.
				vecOts = new Vector();
				reader = new OT.Reader();
			}
			
			public boolean packageReceived(int total, int received, Package p)
			{				
				packages++;
				try
				{
					if(p.getType() == Package.TYPE_OK)
					{
						exit = true;
						title = "OTs";		
						// The reader decodes the package stream into one OT using the shared
						// ObjectReaderFactoryPool instance.
						OT ot = (OT)reader.readObject(p.getDataInputStream(),ObjectReaderFactoryPool.getInstance());

						vecOts.addElement(ot);

						if(total == received)
							messages.addElement("La informacion se ha recibido correctamente.");
						return true;
					}
					else if(p.getType() == Package.TYPE_ERROR)
					{
						ErrorPackage err = (ErrorPackage)p;

						error = true;
						exit = false;
						title = "OTs";
						DataInputStream in = err.getDataInputStream();
						if(in.available() > 0)
							messages.addElement(in.readUTF());
						else
							messages.addElement("Error desconocido al enviar datos.");
						in.close();

						messages.addElement("Error ID: " + err.getErrorID());

						return false;
					}
					else
					{
						error = true;
						exit = false;
						title = "OTs";
						messages.addElement("Se ha recibido tipo de paquete invalido.");
						messages.addElement("Tipo: " + p.getType());
						return false;
					}
				}
				catch(Exception ex)
				{
					exceptionCaught(ex);
					return false;
				}
			}
			
			public void unreachableServer()
			{
				error = true;
				exit = false;
				online = false;
				title = "OTs";
				messages.addElement("No hay conexion con el servidor.");
			}
		}.start();	
	}
}
