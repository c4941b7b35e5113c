/*
 * Builds the HttpURL objects for the requests the app sends to its server. Apart from
 * createTestURL, each create method starts a binary GET to SERVER and PATH, adds version=1 and a
 * numeric action code, then adds request fields whose values pass through Util.fixURL; the caller
 * sends the result. The server address comes from JAD attributes when present, read once at class
 * load, with coded fallbacks. createTestURL alone targets a separate test host and expects a text
 * response.
 */
package com.evvitor.mobile.telmex.url;

import com.ml.mobile.util.Application;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.data.HomePass;
import com.evvitor.mobile.telmex.data.Referido;
import com.evvitor.mobile.telmex.data.Servicio;

import java.io.IOException;

public class UrlFactory
{

	/**
	 * Read through setting() during class initialization, so a JAD change takes effect only on the
	 * next launch; the value is a host:port pair with no scheme.
	 */
	private static final String SERVER		= setting("Server", "203.0.113.20:8080");
	private static final String PATH		= "DigitacionVentasMovil/MobileServer";
	
	/**
	 * Used only by createTestURL.
	 */
	private static final String SERVER_TEST	= setting("Test-Server", "www.google.com.co");
	private static final String PATH_TEST	= "test.php";

	/**
	 * Each code is sent in decimal as the action parameter, e.g. createConfirmDataSync adds
	 * ACTION_CONFIRM_DATA_SYNC as action=18; codes 1 to 20 all fit in a byte.
	 */
	public static final byte ACTION_LOGIN					= 1;
	public static final byte ACTION_SYNC_MANAGER			= 2;
	public static final byte ACTION_SYNC_CALLES				= 3;
	public static final byte ACTION_SYNC_APTO				= 4;
	public static final byte ACTION_SYNC_COMUNIDADES		= 5;
	public static final byte ACTION_BUSCAR					= 6;
	public static final byte ACTION_UNIDAD_PREDIAL			= 7;
	public static final byte ACTION_SYNC_TIPOS_ID			= 8;
	public static final byte ACTION_CLIENTE					= 9;
	public static final byte ACTION_CUENTAS					= 10;
	public static final byte ACTION_SYNC_TITULOS			= 11;
	public static final byte ACTION_CONSULTAR_PRODUCTOS		= 12;
	public static final byte ACTION_CALCULAR_RENTA			= 13;
	public static final byte ACTION_CONFIRMAR_VENTA			= 14;
	public static final byte ACTION_CONSULTAR_AGENDA		= 15;
	public static final byte ACTION_ASIGNAR_HORARIO			= 16;
	public static final byte ACTION_SYNC_TIPOS_DOCUMENTO	= 17;
	public static final byte ACTION_CONFIRM_DATA_SYNC		= 18;
	public static final byte ACTION_SYNC_TIPOS_CLIENTE		= 19;
	public static final byte ACTION_CONSULTAR_OTS			= 20;

	/** The JAD attribute name (host:port), or the coded value when the attribute is absent. */
	private static String setting(String name, String value)
	{
		// Called from the static field initializers above, so the MIDlet must already be
		// registered with Application when this class loads.
		String server = Application.getMidlet().getAppProperty(name);
		return (server == null) ? value : server;
	}

	public static HttpURL createLoginURL(String user, String password) throws IOException
	{
		// Login is a GET, so the username and password are added as request parameters after
		// fixURL, like any other field.
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		// Every create method except createTestURL sends version=1 and then its own action code.
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_LOGIN);
		url.addParameter("username",  		""+Util.fixURL(user));
		url.addParameter("password",  		""+Util.fixURL(password));
		return url;
	}	
	
	/**
	 * This and the next seven sync builders share one shape and send only the user ID; the action
	 * code alone tells them apart.
	 */
	public static HttpURL createSyncManagerURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_MANAGER);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}
	
	public static HttpURL createSyncStreetsURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_CALLES);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}

	public static HttpURL createSyncAptoURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_APTO);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}

	public static HttpURL createSyncComunidadesURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_COMUNIDADES);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}

	public static HttpURL createSyncTiposIDURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_TIPOS_ID);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}

	public static HttpURL createSyncTitulosURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_TITULOS);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}
	
	public static HttpURL createSyncTiposDocumentoURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_TIPOS_DOCUMENTO);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}

	public static HttpURL createSyncTiposClienteURL(String id)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_SYNC_TIPOS_CLIENTE);
		url.addParameter("userID", 			""+Util.fixURL(id));
		return url;
	}

	/**
	 * The int argument is sent as syncID, e.g. 42 becomes syncID=42, while the version parameter
	 * still carries 1.
	 */
	public static HttpURL createConfirmDataSync(String id,int version)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CONFIRM_DATA_SYNC);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("syncID", 			""+Util.fixURL(""+version));
		return url;
	}

	/**
	 * The whole HomePass is flattened by HomePass.toString into one homePass parameter, and filas
	 * is sent as results, e.g. 20 gives results=20.
	 */
	public static HttpURL createBuscarHomePassURL(String id,HomePass homePass,short filas)
		throws IOException
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_BUSCAR);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("results",  		""+Util.fixURL(""+filas));
		url.addParameter("homePass",		""+Util.fixURL(HomePass.toString(homePass)));
		
		return url;
	}

	/**
	 * Sends the HomePass in the same single-parameter form as createBuscarHomePassURL, without a
	 * row count.
	 */
	public static HttpURL createConsultarUnidadPredialURL(String id,HomePass homePass)
		throws IOException
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_UNIDAD_PREDIAL);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("homePass",		""+Util.fixURL(HomePass.toString(homePass)));
		
		return url;		
	}
	
	/**
	 * The ID type code goes out as clientIDType beside the client ID string.
	 */
	public static HttpURL createConsultarClienteURL(String id,String clientID,int IDType)
		throws IOException
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CLIENTE);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("clientID",  		""+Util.fixURL(clientID));
		url.addParameter("clientIDType",	""+Util.fixURL(""+IDType));
		
		return url;				
	}

	public static HttpURL createConsultarCuentasURL(String id,String account)
		throws IOException
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CUENTAS);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("account",  		""+Util.fixURL(account));
		
		return url;				
	}

	/**
	 * tipo is passed as given; no list of allowed values is checked here.
	 */
	public static HttpURL createConsultarOTsURL(String id,String tipo)
		throws IOException
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CONSULTAR_OTS);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("tipo",  			""+Util.fixURL(tipo));
		
		return url;				
	}

	/**
	 * comunidad is numeric and estrato is text; both are encoded like the other fields.
	 */
	public static HttpURL createConsultarProductosURL(String id,String estrato,int comunidad)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CONSULTAR_PRODUCTOS);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("estrato",  		""+Util.fixURL(estrato));
		url.addParameter("comunidad",  		""+Util.fixURL(""+comunidad));
		
		return url;
	}

	public static HttpURL createCalcularRentaURL(String id,String estrato,int comunidad,Servicio[] productos,String[] detalles)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CALCULAR_RENTA);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("estrato",  		""+Util.fixURL(estrato));
		url.addParameter("comunidad",  		""+Util.fixURL(""+comunidad));

		// Builds code;detail pairs joined by '|', e.g. codes A1 and B2 with details x and y give
		// A1;x|B2;y; an empty productos array leaves the parameter empty.
		String products="";

		// detalles is indexed in step with productos, so it needs at least as many entries, or an
		// ArrayIndexOutOfBoundsException ends the call; a null array throws NullPointerException.
		for(int i=0;i<productos.length;i++)
		{
			products+=((i==0)?"":"|")+productos[i].codigo+";"+detalles[i];
		}

		// The joined string is encoded once as a whole, after the separators are in place.
		url.addParameter("productos",		""+Util.fixURL(products));
		
		return url;
	}

	/**
	 * Carries the whole sale in one GET: cliente, estrato, codigoVenta, contrato and the product
	 * list, plus optional referido and notaOT.
	 */
	public static HttpURL createConfirmarVentaURL(String id,Cliente cliente,Referido referido,String notaOT,String estrato,String codigoVenta,
												  Servicio[] productos,String[] detalles,String contrato)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CONFIRMAR_VENTA);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("cliente",  		""+Util.fixURL(Cliente.toString(cliente)));
		url.addParameter("estrato",  		""+Util.fixURL(estrato));
		url.addParameter("codigo",  		""+Util.fixURL(codigoVenta));
		url.addParameter("contrato",		""+Util.fixURL(contrato));

		// referido and notaOT are omitted entirely when null, unlike the other fields, which are
		// always added.
		if(referido!=null)
			url.addParameter("referido",		""+Util.fixURL(Referido.toString(referido)));
		if(notaOT!=null)
			url.addParameter("notaOT",			""+Util.fixURL(notaOT));

		// Same product encoding and same detalles length rule as createCalcularRentaURL.
		String products="";

		for(int i=0;i<productos.length;i++)
		{
			products+=((i==0)?"":"|")+productos[i].codigo+";"+detalles[i];
		}

		url.addParameter("productos",		""+Util.fixURL(products));

		return url;		
	}
	
	public static HttpURL createConsultarAgendaURL(String id,String OT)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_CONSULTAR_AGENDA);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("ot",  			""+Util.fixURL(OT));

		return url;		
	}
	
	/**
	 * tipoTrabajo and hora are concatenated onto an empty string first, so a null one reaches
	 * fixURL as the text null.
	 */
	public static HttpURL createAsignarHorarioURL(String id,String OT,int horario,String tipoTrabajo,String hora)
	{
		HttpURL url = new HttpURL(SERVER, PATH, HttpURL.GET, HttpURL.TYPE_BINARY);
		url.addParameter("version",  		"1");
		url.addParameter("action",   		""+ACTION_ASIGNAR_HORARIO);
		url.addParameter("userID", 			""+Util.fixURL(id));
		url.addParameter("ot",  			""+Util.fixURL(OT));
		url.addParameter("horario",  		""+Util.fixURL(""+horario));
		url.addParameter("tipoTrabajo",  	""+Util.fixURL(""+tipoTrabajo));
		url.addParameter("hora",  			""+Util.fixURL(""+hora));
		
		return url;		
	}
	
	/**
	 * Points at the test host and path with no parameters and expects a text response instead of
	 * binary.
	 */
	public static HttpURL createTestURL()
		throws IOException
	{
		return new HttpURL(SERVER_TEST,PATH_TEST,HttpURL.GET,HttpURL.TYPE_TEXT);
	}

}
