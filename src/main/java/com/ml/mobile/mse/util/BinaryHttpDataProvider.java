/*
 * Shows a progress form, then runs an HTTP client process that streams packages from the given URL
 * into the loader's search engine. The first OK package carries a one-byte sync mode, and each
 * later OK package holds one record, decoded by the reader chosen by readerKey. In overwrite mode
 * the records are written in order between notifyDataWriteStart and notifyDataWriteEnd. In update
 * mode each record replaces the one at the index the subclass returns from getRecordIndex. Errors
 * set a flag and add messages, and at the end the listener gets either an error alert or an info
 * alert built from those messages.
 */
package com.ml.mobile.mse.util;

import com.ml.lang.search.Result;
import com.ml.mobile.http.client.HttpClientProcess;
import com.ml.mobile.http.protocol.ErrorPackage;
import com.ml.mobile.http.protocol.Package;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.mse.DataProvider;
import com.ml.mobile.mse.MicroSearchEngine;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.UpdateListener;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public abstract class BinaryHttpDataProvider implements DataProvider
{
	/**
	 * These values are compared with the first data byte of the first OK package.
	 */
	public static final byte SYNC_MODE_OVERWRITE = 0;
	public static final byte SYNC_MODE_UPDATE = 1;
	
	private Form frmMonitor;
	private StringItem lblMessage;
	/**
	 * These two fields are package-private and are set from the anonymous process class; they show
	 * counts that leave out the mode package.
	 */
	TextField txtTotal;
	TextField txtReceived;
	/**
	 * The factory supplies the record reader and is also passed into readObject so that nested
	 * objects can find their own readers.
	 */
	ObjectReaderFactory objectReaderFactory;
	
	public BinaryHttpDataProvider(ObjectReaderFactory objectReaderFactory)
	{
		this.objectReaderFactory = objectReaderFactory;
		this.frmMonitor = new Form("Espere...");
		this.lblMessage = new StringItem("", "Espere mientras se sincronizan los datos...");
		this.txtTotal = new TextField("Total", "", 100, TextField.NON_PREDICTIVE);
		this.txtReceived = new TextField("Recibidos", "", 100, TextField.NON_PREDICTIVE);
		
		this.frmMonitor.append(lblMessage);
		this.frmMonitor.append(txtTotal);
		this.frmMonitor.append(txtReceived);
	}
	
	public void updateData(final SearchEngineLoader loader, short readerKey, 
		HttpURL url, final UpdateListener listener)
	{
		// The form is built once and reused, so its counters are reset at the start of every sync.
		this.txtTotal.setString("--");
		this.txtReceived.setString("--");
		Application.setCurrent(this.frmMonitor);
		// The reader is looked up once and used for every record package; it is final so the
		// anonymous class can capture it.
		final ObjectReader reader = this.objectReaderFactory.getObjectReader(readerKey);		
		
		new HttpClientProcess(url)
		{
			private boolean active = false;
			private boolean online = true;
			private boolean error = false;
			private boolean first = true;
			// The mode stays -1 until the mode package arrives, so processFinished only ends an
			// overwrite session that was actually started.
			private byte syncMode = -1;
			
			private MicroSearchEngine se;
			
			/**
			 * @see com.ml.mobile.http.client.HttpClientProcess#exceptionCaught(Exception)
			 */
			public void exceptionCaught(Exception exception)
			{
				this.error = true;

				messages.addElement(
					"Error al recibir los datos.\n" +
					"Excepcion: " + exception.getClass()+ "\n" +
					"Mensaje: " + exception.getMessage());
				
				Debug.printStackTrace(exception);
			}
			/**
			 * @see HttpClientProcess#processStarted()
			 */
			public void processStarted()
			{
				// The engine is fetched when the process starts, not when the provider is built.
				se = loader.getSearchEngine();
				Debug.println("Sync process started.");
			}
			/**
			 * @see HttpClientProcess#processFinished()
			 */
			public void processFinished()
			{
				// A reachable server that sent no package and caused no error is still reported as
				// an error.
				if (!error && online && !active)
				{
					error = true;
					messages.addElement("No se recibió información.");
				}
				
				try
				{
					if (this.syncMode == SYNC_MODE_OVERWRITE)
					{
						se.notifyDataWriteEnd();
						loader.searchEngineUpdateFinished();
					}
				}
				catch (Exception exception) { }
				
				try
				{
					Debug.println("Sync process finished.");
					
					if (error)
					{
						listener.error(Util.createErrorAlert("Error", this.getMessages()));
					}
					else
					{						
						listener.success(Util.createInfoAlert("", this.getMessages()));
					}
				}
				catch (Exception ex)
				{
					// A failure in the listener is only recorded in the messages; the listener is
					// not called again.
					this.exceptionCaught(ex);
				}
			}
			/**
			 * @see HttpClientProcess#packageReceived(int, int, Package)
			 */
			public boolean packageReceived(int total, int received, Package pkg)
			{
				try
				{
					active = true;
					
					if (pkg.getType() == Package.TYPE_OK)
					{
						// The first package only carries the sync mode.
						if (first)
						{
							// The total includes this mode package, so one is subtracted for
							// display. For example, total 11 means 10 records, and the last record
							// shows received as 11 - 1 = 10.
							this.syncMode = pkg.getData()[0];
							Debug.println("Sync mode: " + this.syncMode);
							Debug.println("Total packages: " + (total - 1));							
							
							if (this.syncMode == SYNC_MODE_OVERWRITE)
							{
								se.notifyDataWriteStart();
							}
							else
							if (this.syncMode == SYNC_MODE_UPDATE)
							{
								
							}
							
							txtTotal.setString("" + (total - 1));
							first = false;
							// This returns true, as after each record; the error paths return
							// false.
							return true;
						}
						
						// Reads the record.
						DataInputStream dataInput =
								new DataInputStream(new ByteArrayInputStream(pkg.getData()));	
						
						Result result = (Result)reader.readObject(dataInput, objectReaderFactory);
						
						if (syncMode == SYNC_MODE_OVERWRITE)
						{
							se.writeData(result);	
						}
						else						
						if (syncMode == SYNC_MODE_UPDATE)
						{	
							se.updateData(getRecordIndex(result), result);
						}
						
						txtReceived.setString("" + (received - 1));
						
						// The success message is added only when the package just counted is the
						// last one.
						if (received == total)
						{
							messages.addElement("La informacion se ha recibido correctamente.");
						}
						return true;
					}
					else
					if(pkg.getType() == Package.TYPE_ERROR)
					{
						error = true;
						ErrorPackage ep = (ErrorPackage)pkg;
						
						DataInputStream dataInputStream = ep.getDataInputStream();
						
						// The error text is optional; if none is available, a generic message is
						// used, and the error ID is always appended.
						if (dataInputStream.available() > 0)
						{
							this.messages.addElement(dataInputStream.readUTF());
						}
						else
						{
							this.messages.addElement("Error desconocido al enviar datos.");
						}
						
						dataInputStream.close();
						
						this.messages.addElement("Error ID: " + ep.getErrorID());
						return false;
					}
					
					// Any other package type is thrown here, caught below and recorded as an
					// error.
					throw new IllegalArgumentException("Invalid package type: " + pkg.getType() + " - # " + received);
				}
				catch (Exception ex)
				{
					this.exceptionCaught(ex);
				}
				
				return false;
			}
			/**
			 * @see com.ml.mobile.http.client.HttpClientProcess#unreachableServer()
			 */
			public void unreachableServer()
			{
				this.error = true;
				this.online = false;
				this.messages.addElement("No hay conexion con el servidor.");
				Debug.println("Unreachable server.");
			}
		}.start();
	}
	
	/**
	 * Maps a received result to the index of the stored record it replaces in update mode.
	 */
	public abstract int getRecordIndex(Result result);
}
