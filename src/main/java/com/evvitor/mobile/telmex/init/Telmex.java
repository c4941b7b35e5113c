/*
 * Starts the MIDlet: the constructor sets up process-wide state in a fixed order, then creates the
 * screen modules and files each in ModuleManager under a key from Global, and startApp shows the
 * welcome screen. All setup goes through static registries (Application, HttpClient,
 * ObjectReaderFactoryPool, ModuleManager), so this object keeps no fields of its own. The order
 * matters: the application is registered first, readers and singletons exist before any module is
 * built, and modules are added before startApp asks ModuleManager for one.
 */
package com.evvitor.mobile.telmex.init;

import com.ml.mobile.http.client.HttpClient;
import com.ml.mobile.http.v1.ProtocolDescriptor_v1;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.ModuleManager;
import com.evvitor.mobile.mse.impl.cliente.ClienteSearchManager;
import com.evvitor.mobile.mse.impl.homepass.HomePassSearchManager;
import com.evvitor.mobile.mse.impl.upredial.UnidadPredialSearchManager;
import com.evvitor.mobile.telmex.data.Apto;
import com.evvitor.mobile.telmex.data.Calle;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.data.Comunidad;
import com.evvitor.mobile.telmex.data.Cuenta;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.HomePass;
import com.evvitor.mobile.telmex.data.Servicio;
import com.evvitor.mobile.telmex.data.TipoCliente;
import com.evvitor.mobile.telmex.data.TipoDocumento;
import com.evvitor.mobile.telmex.data.TipoID;
import com.evvitor.mobile.telmex.data.Titulo;
import com.evvitor.mobile.telmex.data.UnidadPredial;
import com.evvitor.mobile.telmex.data.menu.ChoiceGroup;
import com.evvitor.mobile.telmex.data.menu.TextField;
import com.evvitor.mobile.telmex.form.Agendamiento;
import com.evvitor.mobile.telmex.form.ConsultaCliente;
import com.evvitor.mobile.telmex.form.ConsultaOTs;
import com.evvitor.mobile.telmex.form.Content;
import com.evvitor.mobile.telmex.form.DigitacionCliente;
import com.evvitor.mobile.telmex.form.Home;
import com.evvitor.mobile.telmex.form.HomePassModule;
import com.evvitor.mobile.telmex.form.Login;
import com.evvitor.mobile.telmex.form.NuevaVenta;
import com.evvitor.mobile.telmex.form.SyncManager;
import com.evvitor.mobile.telmex.form.Ventas;
import com.evvitor.mobile.telmex.form.Wellcome;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Telmex extends MIDlet
{
	
	/**
	 * Any exception thrown during setup escapes the constructor, so the MIDlet is never created
	 * and startApp never runs.
	 */
	public Telmex()
		throws Exception
	{
		Application.online=false;
		// UrlFactory's static fields read JAD attributes through Application.getMidlet(), so this
		// registration has to run before any code loads UrlFactory.
		Application.register(this, Display.getDisplay(this), (short) 2);

		// Installed on HttpClient as a static setting before any module exists.
		HttpClient.setProtocolDescriptor(new ProtocolDescriptor_v1());

		// Each data class the app exchanges gets its reader in the shared pool here, ahead of
		// module construction.
		ObjectReaderFactoryPool.getInstance().registerObjectReader(new Calle.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new Apto.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new Comunidad.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new HomePass.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new Cliente.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new Cuenta.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new Servicio.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new UnidadPredial.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new TipoID.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new Titulo.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new TipoDocumento.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new TipoDocumento.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new ChoiceGroup.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new TextField.Reader());
        ObjectReaderFactoryPool.getInstance().registerObjectReader(new TipoCliente.Reader());

        // Shared singletons are created before the modules below are constructed, so the modules
        // can already reach them from their constructors.
        Content.instantiate();
        ClienteSearchManager.instantiate();
        HomePassSearchManager.instantiate();
        UnidadPredialSearchManager.instantiate();

		// The welcome screen gets an image resource path and the login module's key as constructor
		// arguments.
		Wellcome 		wellcome = new Wellcome("/telmex.png",Global.MODULE_LOGIN);
		Login 			login = new Login();
		SyncManager 			syncManager = new SyncManager();
		Home 			home = new Home();
		HomePassModule 	homePassModule = new HomePassModule();
		ConsultaCliente consultaCliente = new ConsultaCliente();
		Ventas			ventas = new Ventas();
		DigitacionCliente digitacionCliente = new DigitacionCliente();
		NuevaVenta		nuevaVenta = new NuevaVenta();
		Agendamiento	agendamiento = new Agendamiento();
		ConsultaOTs 	consultaOTs = new ConsultaOTs();

		// Each module is keyed by a Global constant; startApp later selects the welcome module by
		// the same key, so MODULE_WELLCOME must be added here.
		ModuleManager.addModule(Global.MODULE_WELLCOME,wellcome);
		ModuleManager.addModule(Global.MODULE_LOGIN,login);
		ModuleManager.addModule(Global.MODULE_SYNC_MANAGER,syncManager);
		ModuleManager.addModule(Global.MODULE_HOME,home);
		ModuleManager.addModule(Global.MODULE_HOME_PASS,homePassModule);
		ModuleManager.addModule(Global.MODULE_CONSULTA_CLIENTE,consultaCliente);
		ModuleManager.addModule(Global.MODULE_VENTA,ventas);
		ModuleManager.addModule(Global.MODULE_DIGITACION_CLIENTE,digitacionCliente);
		ModuleManager.addModule(Global.MODULE_NUEVA_VENTA,nuevaVenta);
		ModuleManager.addModule(Global.MODULE_AGENDAMIENTO,agendamiento);
		ModuleManager.addModule(Global.MODULE_INFORME_OT,consultaOTs);
	}

	/**
	 * Nothing is released on exit; the unconditional flag is ignored and no
	 * MIDletStateChangeException is thrown.
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{}

	/**
	 * No work on pause; the modules stay registered in ModuleManager.
	 */
	protected void pauseApp()
	{}

	protected void startApp() throws MIDletStateChangeException
	{
		// startApp runs at launch and again on each resume after pauseApp, so every resume returns
		// the user to the welcome module.
		ModuleManager.setCurrent(Global.MODULE_WELLCOME);
	}

}
