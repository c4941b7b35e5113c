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
	
	public Telmex()
		throws Exception
	{
		Application.online=false;
		Application.register(this, Display.getDisplay(this), (short) 2);

		HttpClient.setProtocolDescriptor(new ProtocolDescriptor_v1());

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

        Content.instantiate();
        ClienteSearchManager.instantiate();
        HomePassSearchManager.instantiate();
        UnidadPredialSearchManager.instantiate();

		Wellcome 		form1 = new Wellcome("/telmex.png",(short)0);
		Login 			form2 = new Login();
		SyncManager 			form3 = new SyncManager();
		Home 			form4 = new Home();
		HomePassModule 	form5 = new HomePassModule();
		ConsultaCliente form6 = new ConsultaCliente();
		Ventas			form7 = new Ventas();
		DigitacionCliente form8 = new DigitacionCliente();
		NuevaVenta		form9 = new NuevaVenta();
		Agendamiento	form10 = new Agendamiento();
		ConsultaOTs 	form11 = new ConsultaOTs();

		ModuleManager.signIn((short)-1,form1);
		ModuleManager.signIn((short)0,form2);
		ModuleManager.signIn((short)1,form3);
		ModuleManager.signIn((short)2,form4);
		ModuleManager.signIn((short)4,form5);
		ModuleManager.signIn((short)5,form6);
		ModuleManager.signIn((short)6,form7);
		ModuleManager.signIn((short)7,form8);
		ModuleManager.signIn((short)8,form9);
		ModuleManager.signIn((short)9,form10);
		ModuleManager.signIn((short)10,form11);
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{}

	protected void pauseApp()
	{}

	protected void startApp() throws MIDletStateChangeException
	{
		ModuleManager.setCurrent((short)-1);
	}

}
