/*
 * Runs the address lookup screens: the user builds an address on one form, searches for matching
 * home passes, picks one, and sees its property unit on a second form. The comunidad, calle and
 * apto lists are filled from the Content stores, and the text fields shown depend on the chosen
 * calle and apto. Buscar loads the home pass search engine with this object as UpdateListener, and
 * the step field tells success and error which stage finished. Picking a home pass loads the
 * property unit engine, whose result fills frmUnidadPredial. Digitar passes the unit through
 * Global and hands control to client entry. getDisplayable reloads the lists only after pause has
 * emptied them.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.lang.search.Result;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.SearchListener;
import com.ml.mobile.mse.UpdateListener;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Module;
import com.ml.mobile.util.ModuleManager;
import com.ml.mobile.util.Util;
import com.evvitor.mobile.mse.impl.GenericDataProvider;
import com.evvitor.mobile.mse.impl.homepass.HomePassSearchEngine;
import com.evvitor.mobile.mse.impl.homepass.HomePassSearchManager;
import com.evvitor.mobile.mse.impl.upredial.UnidadPredialSearchEngine;
import com.evvitor.mobile.mse.impl.upredial.UnidadPredialSearchManager;
import com.evvitor.mobile.telmex.data.Apto;
import com.evvitor.mobile.telmex.data.Calle;
import com.evvitor.mobile.telmex.data.Comunidad;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.HomePass;
import com.evvitor.mobile.telmex.data.UnidadPredial;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public class HomePassModule implements Module, ItemStateListener, CommandListener, UpdateListener
{
	// Pasos por los que navega
	private static final byte STEP_HOME_PASSES = 0;
	/**
	 * Stage markers stored in step; success and error read them to decide which result list or
	 * screen comes next.
	 */
	private static final byte STEP_UNIDADES_PREDIALES = 1;

	// Variable que indica si el formulario se mostro antes o es la primera vez
	private boolean paused = true;

	// Commands
	private Command cmdBack;
	private Command cmdVer;
	private Command cmdBuscar;

	// Formulario Home Pass
	private Ticker ticker;
	private Form frmHomePass;
	private StringItem lblDireccion;
	private ChoiceGroup cgComunidades;
	private ChoiceGroup cgCalles;
	private TextField txtTextoCalle;
	private TextField txtNumeroCalle;
	private TextField txtLetrasCalle;
	private TextField txtTextoPlaca;
	private TextField txtNumeroPlaca1;
	private TextField txtLetrasPlaca1;
	private TextField txtNumeroPlaca2;
	private ChoiceGroup cgApto;
	private TextField txtTextoApto;
	private TextField txtNumeroResultados;

	// Formulario Unidad Predial
	private Form frmUnidadPredial;
	private StringItem lblMsgValidacion;
	private StringItem lblDireccionUP;
	private StringItem lblCuentaMatriz;
	private StringItem lblEstadoUnidad;
	private StringItem lblEstadoEdificio;
	private StringItem lblBlackListEdificio;
	private StringItem lblMultiedificio;
	private StringItem lblOTUnidad;
	private StringItem lblOTEdificio;
	private StringItem lblEstrato;
	private StringItem lblFechaActNodo;
	private Command cmdDigitar;

	// Listeners
	private SearchListener homePassSearchListener = new SearchListener()
	{
		// Only result[0] is used; an empty array throws inside the try, so the error is only
		// printed and the screen stays where it was.
		public void done(Result[] result)
		{
			try
			{
				homePass = (HomePass) result[0];
				consultarUnidadPredial(homePass);
			}
			catch (Exception e)
			{
				Debug.printStackTrace(e);
			}
		}

		// Leaving the home pass result list returns to the address form, over the alert when one
		// is given.
		public void exit(Alert a)
		{
			if (a != null)
				Application.setCurrent(a, frmHomePass);
			else
				Application.setCurrent(frmHomePass);
		}
	};

	private SearchListener unidadPredialSearchListener = new SearchListener()
	{
		public void done(Result[] result)
		{
			try
			{
				unidadPredial = (UnidadPredial) result[0];
				setUnidadPredial(unidadPredial);
			}
			catch (Exception e)
			{
				Debug.printStackTrace(e);
			}
		}

		// Leaving the property unit list reruns the home pass custom search, so the user lands
		// back on the home pass list rather than on the form.
		public void exit(Alert a)
		{
			if (a != null)
			{
				HomePassSearchManager.getInstance().executeCustomSearch(HomePass.FIELD_LABEL, "", homePassSearchListener, a);
			}
			else
				HomePassSearchManager.getInstance().executeCustomSearch(HomePass.FIELD_LABEL, "", homePassSearchListener);
		}
	};

	// Variable que indica si se esta mostrando el textfield del Apto
	private boolean showingTextoApto;

	// Variable para controlar el flujo de las pantallas
	private byte step;

	// Variables de datos
	private HomePass homePass;
	/**
	 * homePass holds the address from the last successful Ver or the home pass chosen in the list,
	 * and unidadPredial holds the unit shown on the second form, which Digitar reads.
	 */
	private UnidadPredial unidadPredial;

	/**
	 * Constructor
	 */
	public HomePassModule()
	{
		// Commands
		cmdBack = new Command("Atras", Command.BACK, 10);
		cmdVer = new Command("Ver", Command.OK, 1);
		cmdBuscar = new Command("Buscar", Command.ITEM, 2);

		// Componentes del formulario de HomePass
		ticker = new Ticker("");
		frmHomePass = new Form("Home Pass");

		lblDireccion = new StringItem("Direccion: ", "");
		cgComunidades = new ChoiceGroup("Comunidad", Choice.POPUP);
		cgCalles = new ChoiceGroup("Calle", Choice.POPUP);
		txtTextoCalle = new TextField("Nombre Avenida: ", "", 100, TextField.ANY);
		txtNumeroCalle = new TextField("N: ", "", 100, TextField.NUMERIC);
		txtLetrasCalle = new TextField("", "", 100, TextField.ANY);
		txtTextoPlaca = new TextField("Texto Placa: ", "", 100, TextField.ANY);
		txtNumeroPlaca1 = new TextField("N: ", "", 100, TextField.NUMERIC);
		txtLetrasPlaca1 = new TextField("", "", 100, TextField.ANY);
		txtNumeroPlaca2 = new TextField("- ", "", 100, TextField.NUMERIC);
		cgApto = new ChoiceGroup("Apto", Choice.POPUP);
		txtTextoApto = new TextField("N: ", "", 100, TextField.ANY);
		txtNumeroResultados = new TextField("# Resultados:", "", 100, TextField.NUMERIC);

		// The item order matters: the cgApto handler assumes txtNumeroResultados is the last item
		// and txtTextoApto sits just before it whenever it is shown.
		frmHomePass.setTicker(ticker);
		frmHomePass.append(lblDireccion);
		frmHomePass.append(cgComunidades);
		frmHomePass.append(cgCalles);
		frmHomePass.append(txtTextoCalle);
		frmHomePass.append(txtNumeroCalle);
		frmHomePass.append(txtLetrasCalle);
		frmHomePass.append("Placa");
		frmHomePass.append(txtTextoPlaca);
		frmHomePass.append(txtNumeroPlaca1);
		frmHomePass.append(txtLetrasPlaca1);
		frmHomePass.append(txtNumeroPlaca2);
		frmHomePass.append(cgApto);
		frmHomePass.append(txtTextoApto);
		frmHomePass.append(txtNumeroResultados);

		frmHomePass.addCommand(cmdVer);
		frmHomePass.addCommand(cmdBuscar);
		frmHomePass.addCommand(cmdBack);

		frmHomePass.setCommandListener(this);
		frmHomePass.setItemStateListener(this);

		// Componentes del formulario de Unidad Predial
		frmUnidadPredial = new Form("Unidad Predial");

		// Its text doubles as the error message when Digitar is refused.
		lblMsgValidacion = new StringItem("", "");
		lblDireccionUP = new StringItem("Direccion: ", "");
		lblCuentaMatriz = new StringItem("Cuenta matriz: ", "");
		lblEstadoUnidad = new StringItem("Estado unidad: ", "");
		lblEstadoEdificio = new StringItem("Estado edificio: ", "");
		lblBlackListEdificio = new StringItem("Black list Edificio: ", "");
		lblMultiedificio = new StringItem("Multiedificio: ", "");
		lblOTUnidad = new StringItem("OT Unidad: ", "");
		lblOTEdificio = new StringItem("OT Edificio: ", "");
		lblEstrato = new StringItem("Estrato: ", "");
		lblFechaActNodo = new StringItem("Fecha Activación Nodo: ", "");
		cmdDigitar = new Command("Digitar", Command.OK, 1);

		frmUnidadPredial.append(lblMsgValidacion);
		frmUnidadPredial.append(lblDireccionUP);
		frmUnidadPredial.append(lblCuentaMatriz);
		frmUnidadPredial.append(lblEstadoUnidad);
		frmUnidadPredial.append(lblEstadoEdificio);
		frmUnidadPredial.append(lblOTUnidad);
		frmUnidadPredial.append(lblBlackListEdificio);
		frmUnidadPredial.append(lblMultiedificio);
		frmUnidadPredial.append(lblOTEdificio);
		frmUnidadPredial.append(lblFechaActNodo);
		frmUnidadPredial.append(lblEstrato);

		frmUnidadPredial.addCommand(cmdDigitar);
		frmUnidadPredial.addCommand(cmdBack);

		frmUnidadPredial.setCommandListener(this);

		// Variable que indica si se esta mostrando el textfield del Apto
		showingTextoApto = true;
	}

	/**
	 * Metodo que responde a los comandos
	 */
	public void commandAction(Command c, Displayable d)
	{
		// Both forms share this listener and cmdBack, so the displayable decides which branch
		// handles a command.
		if (d == frmHomePass)
		{
			if (c == cmdBack)
			{
				// The shared Global selections are cleared before returning home so the next
				// module does not see stale data.
				Global.homePass = null;
				Global.unidadPredial = null;
				Global.cliente = null;
				ModuleManager.setCurrent(Global.MODULE_HOME);
			}
			else if (c == cmdVer)
			{
				try
				{
					// A null result means validation failed and an alert is already showing;
					// homePass then keeps its earlier value.
					HomePass tmp = buildHomePass();
					if (tmp != null)
					{
						homePass = tmp;
						ticker.setString("Direccion: " + homePass.label);
						lblDireccion.setText(homePass.label);
					}
				}
				catch (Exception e)
				{
					Debug.printStackTrace(e);
				}
			}
			else if (c == cmdBuscar)
			{
				try
				{
					// Buscar runs Ver first, so homePass is non-null only if this or an earlier
					// Ver built an address.
					commandAction(cmdVer, frmHomePass);
					if (homePass != null)
					{
						// An empty count defaults to 20, and the cast to short keeps the low 16
						// bits, so for example 40000 becomes -25536.
						if (txtNumeroResultados.getString().length() == 0)
							txtNumeroResultados.setString("20");
						int maxResults = Integer.parseInt(txtNumeroResultados.getString());
						buscarHomePass(homePass, (short) maxResults);
					}
				}
				catch (Exception e)
				{
					Debug.printStackTrace(e);
				}
			}

		}
		else if (d == frmUnidadPredial)
		{
			if (c == cmdBack)
			{
				// Back from the unit form reopens the property unit result list.
				UnidadPredialSearchManager.getInstance().executeCustomSearch(UnidadPredial.FIELD_LABEL, "", unidadPredialSearchListener);
			}
			else if (c == cmdDigitar)
			{
				//Si la venta no esta habilitada
				if (!unidadPredial.ventaHabilitada)
				{
					// The alert repeats the validation message that setUnidadPredial placed in
					// lblMsgValidacion.
					Util.showErrorAlert("Error", lblMsgValidacion.getText(), frmUnidadPredial);
				}
				else
				{
					// pause runs before the switch so that the next getDisplayable reloads the
					// lists and starts from an empty form.
					Global.unidadPredial = unidadPredial;
					pause();
					// Client entry takes over with Global.unidadPredial set.
					ModuleManager.setCurrent(Global.MODULE_DIGITACION_CLIENTE);
				}
			}
		}
	}

	/**
	 * Metodo que responde a los eventos de Item
	 */
	public void itemStateChanged(Item item)
	{
		// A new calle rebuilds the form from scratch, so only the fields its flags enable appear,
		// in a fixed order, and every text entry is cleared, including the result count.
		if (item == cgCalles)
		{
			try
			{
				int index = cgCalles.getSelectedIndex();
				if (index != -1)
				{
					ObjectReader reader = new Calle.Reader();
					// The choice index can be used as the record index because loadHomePass
					// appended the names in record order.
					Calle data = (Calle) reader.readObject(Content.calles.read(index), ObjectReaderFactoryPool.getInstance());

					cleanFrmHomePass();

					frmHomePass.deleteAll();
					frmHomePass.append(lblDireccion);
					frmHomePass.append(cgComunidades);
					frmHomePass.append(cgCalles);

					if (data.mostrarTextoLibreCalle)
						frmHomePass.append(txtTextoCalle);
					if (data.mostrarNumeroCalle)
						frmHomePass.append(txtNumeroCalle);
					if (data.mostrarLetraCalle)
						frmHomePass.append(txtLetrasCalle);

					frmHomePass.append("Placa");

					if (data.mostrarTextoLibrePlaca)
						frmHomePass.append(txtTextoPlaca);
					if (data.mostrarNumeroPlaca1)
						frmHomePass.append(txtNumeroPlaca1);
					if (data.mostrarLetrasPlaca1)
						frmHomePass.append(txtLetrasPlaca1);
					if (data.mostrarNumeroPlaca2)
						frmHomePass.append(txtNumeroPlaca2);

					frmHomePass.append(cgApto);
					frmHomePass.append(txtTextoApto);
					// txtTextoApto is always re-added here, so the flag is reset to match the
					// form.
					showingTextoApto = true;
					frmHomePass.append(txtNumeroResultados);

					// The visible labels come from the chosen Calle record.
					txtTextoPlaca.setLabel(data.tituloPlaca);
					txtTextoCalle.setLabel(data.nombre);
					txtNumeroPlaca1.setLabel(data.textoNumeroPlaca);
				}
			}
			catch (Exception e)
			{
				Debug.printStackTrace(e);
			}
		}
		else if (item == cgApto)
		{
			try
			{
				int index = cgApto.getSelectedIndex();
				if (index != -1)
				{
					ObjectReader reader = new Apto.Reader();
					Apto data = (Apto) reader.readObject(Content.apto.read(index), ObjectReaderFactoryPool.getInstance());

					// With n items and the count field at n - 1, inserting at n - 1 puts
					// txtTextoApto just before the count, and deleting n - 2 removes it again.
					if (data.textoLibre && !showingTextoApto)
					{
						frmHomePass.insert(frmHomePass.size() - 1, txtTextoApto);
						showingTextoApto = true;
					}
					else if (!data.textoLibre && showingTextoApto)
					{
						frmHomePass.delete(frmHomePass.size() - 2);
						showingTextoApto = false;
					}

					if (showingTextoApto)
						txtTextoApto.setLabel(data.nombre);
				}
			}
			catch (Exception e)
			{
				Debug.printStackTrace(e);
			}
		}
	}

	/**
	 * Metodo para consultar la unidad predial de un home pass
	 */
	private void consultarUnidadPredial(HomePass homePass) throws Exception
	{
		// step must be set before loading the engine, because success or error reads it when the
		// load ends.
		step = STEP_UNIDADES_PREDIALES;
		Global.homePass = homePass;

		SearchEngineLoader seg = UnidadPredialSearchEngine.getInstance();

		// The loader reports back through this object's success or error, which then opens the
		// unit list.
		seg.updateSearchEngine(GenericDataProvider.getInstance(), this);
	}

	/**
	 * Metodo para buscar homes passes
	 */
	private void buscarHomePass(HomePass homePass, short numResultados) throws Exception
	{
		// Global.homePass and Global.max_results are set before the engine load, since that is the
		// only place this code gives them to the search.
		step = STEP_HOME_PASSES;
		Global.homePass = homePass;
		Global.max_results = numResultados;

		SearchEngineLoader seg = HomePassSearchEngine.getInstance();
		seg.updateSearchEngine(GenericDataProvider.getInstance(), this);
	}

	/**
	 * Metodos para controlar el resultado de las busquedas y lo flujos de navegacion
	 */

	public void success(Alert a)
	{
		// Once the engine is loaded, Global.homePass is cleared and the result list for the
		// current stage is opened.
		if (step == STEP_HOME_PASSES)
		{
			Global.homePass = null;
			HomePassSearchManager.getInstance().executeCustomSearch(HomePass.FIELD_LABEL, "", homePassSearchListener);
		}
		else if (step == STEP_UNIDADES_PREDIALES)
		{
			Global.homePass = null;
			UnidadPredialSearchManager.getInstance().executeCustomSearch(UnidadPredial.FIELD_LABEL, "", unidadPredialSearchListener);
		}
	}

	/**
	 * A failed home pass load shows the alert over the form; a failed unit load returns to the
	 * home pass list with the alert.
	 */
	public void error(Alert a)
	{
		if (step == STEP_HOME_PASSES)
		{
			Global.homePass = null;
			Application.setCurrent(a, frmHomePass);
		}
		else if (step == STEP_UNIDADES_PREDIALES)
		{
			Global.homePass = null;
			HomePassSearchManager.getInstance().executeCustomSearch(HomePass.FIELD_LABEL, "", homePassSearchListener, a);
		}
	}

	/**
	 * Copies each unit field into its label and then shows the unit form.
	 */
	private void setUnidadPredial(UnidadPredial data)
	{
		lblMsgValidacion.setText(data.msgValidacion);
		lblDireccionUP.setText(data.direccion.label);
		lblCuentaMatriz.setText(data.cuentaMatriz);
		lblEstadoUnidad.setText(data.estadoUnidad);
		lblEstadoEdificio.setText(data.estadoEdificio);
		lblBlackListEdificio.setText(data.blackListEdificio);
		lblMultiedificio.setText(data.multiedificio);
		lblOTUnidad.setText(data.otUnidad);
		lblOTEdificio.setText(data.otEdificio);
		lblFechaActNodo.setText(data.fechaActivacionNodo);
		lblEstrato.setText(data.estrato);
		Application.setCurrent(frmUnidadPredial);
	}

	/**
	 * The choices are appended in record order, so choice i maps to record i. This runs only after
	 * pause has emptied the lists; running it again without that would duplicate the entries.
	 */
	private void loadHomePass() throws Exception
	{
		ObjectReader reader = null;

		// Se rellenan las Calles
		reader = new Calle.Reader();
		int sz = Content.calles.getSize();
		for (int i = 0; i < sz; i++)
		{
			Calle info = (Calle) reader.readObject(Content.calles.read(i), ObjectReaderFactoryPool.getInstance());
			cgCalles.append(info.nombre, null);
		}

		// Se rellenan los Aptos
		reader = new Apto.Reader();
		int sz2 = Content.apto.getSize();
		for (int i = 0; i < sz2; i++)
		{
			Apto info = (Apto) reader.readObject(Content.apto.read(i), ObjectReaderFactoryPool.getInstance());
			cgApto.append(info.nombre, null);
		}

		// Se rellenan las comunidades
		reader = new Comunidad.Reader();
		int sz3 = Content.comunidades.getSize();
		for (int i = 0; i < sz3; i++)
		{
			Comunidad info = (Comunidad) reader.readObject(Content.comunidades.read(i), ObjectReaderFactoryPool.getInstance());
			cgComunidades.append(info.abreviatura, null);
		}

		// Se cargan los textfields de acuerdo a los choicegroup
		itemStateChanged(cgCalles);
		itemStateChanged(cgApto);
	}

	/**
	 * Metodo para armar un objeto HomePass con los datos de los component
	 */
	private HomePass buildHomePass() throws Exception
	{
		// Checks run in form order; the first failure shows an alert and returns null.
		Comunidad comunidad = null;
		Calle calle = null;
		Apto apto = null;

		String textoCalle = "";
		String numeroCalle = "";
		String letrasCalle = "";
		String textoPlaca = "";
		String numeroPlaca1 = "";
		String letrasPlaca1 = "";
		String numeroPlaca2 = "";
		String textoApto = "";

		// Se valida el choicegroup de la comunidad y se selecciona la comunidad
		if (cgComunidades.getSelectedIndex() < 0)
		{
			Util.showErrorAlert("Error", "Debe seleccionar una comunidad.", frmHomePass);
			return null;
		}
		else
		{
			ObjectReader reader = new Comunidad.Reader();
			comunidad = (Comunidad) reader.readObject(Content.comunidades.read(cgComunidades.getSelectedIndex()), ObjectReaderFactoryPool.getInstance());
		}

		// Se valida el choicegroup de la Calle y se selecciona la calle
		if (cgCalles.getSelectedIndex() < 0)
		{
			Util.showErrorAlert("Error", "Debe seleccionar una calle.", frmHomePass);
			return null;
		}
		else
		{
			ObjectReader reader = new Calle.Reader();
			calle = (Calle) reader.readObject(Content.calles.read(cgCalles.getSelectedIndex()), ObjectReaderFactoryPool.getInstance());
		}

		// Se valida el numero de la calle, salvo que se haya escrito el texto libre de la calle
		textoCalle = txtTextoCalle.getString();
		// The street number is required unless the calle offers free text and that text was typed.
		// For example, with the free text flag true and text typed, the number is optional; with
		// the flag false, the number is always required.
		if ((calle.mostrarTextoLibreCalle && textoCalle.length() == 0 || !calle.mostrarTextoLibreCalle) && txtNumeroCalle.getString().length() == 0)
		{
			Util.showErrorAlert("Error", "Debe escribir un numero de calle.", frmHomePass);
			return null;
		}
		else
		{
			numeroCalle = txtNumeroCalle.getString();
			letrasCalle = txtLetrasCalle.getString();
		}

		// Se valida el primer numero de la placa
		if (txtNumeroPlaca1.getString().length() == 0 && !calle.mostrarTextoLibrePlaca)
		{
			// Both placa numbers are required only when the calle does not use free placa text; in
			// that case the free text is required instead.
			Util.showErrorAlert("Error", "Debe escribir el primer numero de la placa.", frmHomePass);
			return null;
		}
		else
		{
			numeroPlaca1 = txtNumeroPlaca1.getString();
			letrasPlaca1 = txtLetrasPlaca1.getString();
		}

		// Se valida el segundo numero de la placa
		if (txtNumeroPlaca2.getString().length() == 0 && !calle.mostrarTextoLibrePlaca)
		{
			Util.showErrorAlert("Error", "Debe escribir el segundo numero de la placa.", frmHomePass);
			return null;
		}
		else
		{
			numeroPlaca2 = txtNumeroPlaca2.getString();
		}

		// Se valida el texto libre de la placa
		if (txtTextoPlaca.getString().length() == 0 && calle.mostrarTextoLibrePlaca)
		{
			Util.showErrorAlert("Error", "Debe escribir el texto de la placa.", frmHomePass);
			return null;
		}
		else
		{
			textoPlaca = txtTextoPlaca.getString();
		}

		// Se seleccionan el apto
		if (cgApto.getSelectedIndex() < 0)
		{
			Util.showErrorAlert("Error", "Debe seleccionar un Apto.", frmHomePass);
			return null;
		}
		else
		{
			ObjectReader reader = new Apto.Reader();
			apto = (Apto) reader.readObject(Content.apto.read(cgApto.getSelectedIndex()), ObjectReaderFactoryPool.getInstance());
		}

		// Se valida el texto libre del apto
		textoApto = txtTextoApto.getString();
		// Empty apto text becomes a single space. With comunidad A, calle CL without free text,
		// number 12B, placa 3 and 45, and apto AP without free text, the label built below is "A
		// CL 12B No. 3 - 45 AP".
		if (textoApto.length() == 0)
		{
			textoApto = " ";
		}

		// Se construye el label del home passes
		String label = comunidad.abreviatura + " " + calle.abreviatura + (calle.mostrarTextoLibreCalle ? (" " + textoCalle) : "") + " " + numeroCalle + letrasCalle + " No. " + numeroPlaca1 + letrasPlaca1 + " - " + numeroPlaca2 + " " + apto.abreviatura + (apto.textoLibre ? (" " + textoApto) : "");

		// Se devuelve el HomPass
		return new HomePass((short) 0, comunidad.codigo, calle.codigo, textoCalle, numeroCalle, letrasCalle, textoPlaca, numeroPlaca1, letrasPlaca1, numeroPlaca2, apto.codigo, textoApto, label, "", "", "", "");
	}

	/**
	 * Metodo para limpiar el formulario
	 */
	private void cleanFrmHomePass()
	{
		// Only the text fields are cleared; choice selections are left as they are.
		txtTextoCalle.setString("");
		txtNumeroCalle.setString("");
		txtLetrasCalle.setString("");
		txtTextoPlaca.setString("");
		txtNumeroPlaca1.setString("");
		txtLetrasPlaca1.setString("");
		txtNumeroPlaca2.setString("");
		txtTextoApto.setString("");
		txtNumeroResultados.setString("");
	}

	/**
	 * Metodos de Module
	 */
	public void destroy()
	{}

	/**
	 * paused starts true, so the first call loads the lists. A load exception is swallowed, and
	 * the form is still returned, possibly only partly filled.
	 */
	public Displayable getDisplayable()
	{
		if (paused)
		{
			try
			{
				homePass = null;
				loadHomePass();
			}
			catch (Exception e)
			{}
			paused = false;
		}
		return frmHomePass;
	}

	/**
	 * Empties the data and lists so that the next getDisplayable rebuilds them, then asks for
	 * garbage collection.
	 */
	public void pause()
	{
		paused = true;
		homePass = null;
		unidadPredial = null;
		cgComunidades.deleteAll();
		cgCalles.deleteAll();
		cgApto.deleteAll();
		cleanFrmHomePass();
		Util.gc();
	}
}
