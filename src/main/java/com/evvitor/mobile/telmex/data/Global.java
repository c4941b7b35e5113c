package com.evvitor.mobile.telmex.data;

/**
 * Shared constants and mutable static state passed between the application's modules.
 */
public class Global {

	public static final String VERSION = "1.8";
	/**
	 * Stays null until set elsewhere.
	 */
	public static String USER_ID = null;
	
	/** Llave para el SyncReader */
	public static final byte READERKEY_SYNC_REQUEST = 0x01;
	
	/** Llave para el lector de calles. */
	public static final byte READERKEY_CALLE = 0x02;
	
	/** Llave para el lector de tipos de apartamento. */
	public static final byte READERKEY_APTO = 0x03;
	
	/** Llave para el lector de códigos de comunidad. */
	public static final byte READERKEY_COMUNIDAD = 0x04;
	
	/** Llave para el lector de objetos HomePass. */
	public static final byte READERKEY_HOME_PASS = 0x05;
	
	/** Llave para el lector de unidades prediales. */
	public static final byte READERKEY_UNIDAD_PREDIAL = 0x06;
	
	/** Llave para el lector de tipos de identificacion */
	public static final byte READERKEY_TIPO_ID = 0x07;
	
	/** Llave para el lector de servicios */
	public static final byte READERKEY_SERVICIO = 0x08;
	
	/** Llave para el lector de cuentas */
	public static final byte READERKEY_CUENTA = 0x09;
	
	/** Llave para el lector de clientes*/
	public static final byte READERKEY_CLIENTE = 0x0A;
	
	/** Llave para el lector de titulos*/
	public static final byte READERKEY_TITULO = 0x0B;
	
	/** Llave para el lector de tipos de documento*/
	public static final byte READERKEY_TIPO_DOCUMENTO = 0x0C;
	
	/** Llave para el lector de opcion unica */
	public static final byte READERKEY_CHOICE_GROUP = 0x0D;
	
	/** Llave para el lector de campos de texto */
	public static final byte READERKEY_TEXT_FIELD = 0x0E;
	
	/** Llave para el lector de tipos de cliente */
	public static final byte READERKEY_TIPO_CLIENTE = 0x10;
	
	/** Llave para el lector de OT */
	public static final byte READERKEY_OT = 0x0F;
		
	/** Modulo de bienvenida */
	public static final byte MODULE_WELLCOME = -0x01;
	
	/** Modulo de Login */
	public static final byte MODULE_LOGIN = 0x00;
	
	/** Modulo del Sincronizador */
	public static final byte MODULE_SYNC_MANAGER = 0x01;
	
	/** Modulo Principal (Menu principal) */
	public static final byte MODULE_HOME = 0x02;
	
	/** Modulo de Consultas */
	public static final byte MODULE_CONSULTAR = 0x03;
		
	/** Modulo de Home Pass */
	public static final byte MODULE_HOME_PASS = 0x04;
	
	/** Modulo de Consulta de Clientes */
	public static final byte MODULE_CONSULTA_CLIENTE = 0x05;
	
	/** Modulo de Ventas */
	public static final byte MODULE_VENTA = 0x06;
	
	/** Modulo de Digitacion de Clientes */
	public static final byte MODULE_DIGITACION_CLIENTE = 0x07;
	
	/**
	 * Module ids must stay distinct, since each one identifies a screen or flow.
	 */
	public static final byte MODULE_NUEVA_VENTA = 0x08;
	
	/** Modulo de Agendamiento OT*/
	public static final byte MODULE_AGENDAMIENTO = 0x09;
	
	/** Modulo de Informacion de OT */
	public static final byte MODULE_INFORME_OT =  0x0A;
	
	
	/** Tipos de sincronizacion */
	
	/** Sincronizar calles */
	public static final byte SYNC_CALLES = 0x00;

	/** Sincronizar tipos de apto */
	public static final byte SYNC_APTO = 0x01;

	/** Sincronizar códigos de comunidad */
	public static final byte SYNC_COMUNIDADES = 0x02;
	 
	/** Sincronizar tipos de identificacion */
	public static final byte SYNC_TIPOS_ID = 0x03;

	/** Sincronizar titulos */
	public static final byte SYNC_TITULOS = 0x04;
	
	/** Sincronizar tipos de documento */
	public static final byte SYNC_TIPOS_DOCUMENTO = 0x05;
	
	/** Sincronizar tipos de cliente */
	public static final byte SYNC_TIPOS_CLIENTE = 0x06;

	/** Tipos de consulta de OT */
	public static String SYNC_OT_PENDIENTES = "P";
	/**
	 * These are not final, so any module can reassign the OT query codes.
	 */
	public static String SYNC_OT_TODAS = "A";
	
	/*** Puntos comunes en los módulos ***/
	
	/** Identificacion del cliente registrado */
	public static String cliente_id = "";
	
	/** Tipo identificacion */
	public static int cliente_tipo_id = -1;
		
	/** Objeto HomePass compartido entre modulos. */
	public static HomePass homePass = null;
	
	/** Unidad predial. */
	public static UnidadPredial unidadPredial = null;
	
	/** Contiene al cliente seleccionado */
	public static Cliente cliente = null;
	
	/** Contiene al referido */
	public static Referido referido = null;
	
	/** Contiene la cuenta seleccionada */
	public static Cuenta cuenta = null;
	
	/** Orden de Trabajo */
	public static String ordenTrabajo = null;
	/**
	 * Shared state below is static and lives for the whole run. Modules read whatever the last
	 * writer left, and null means not yet chosen.
	 */
	public static String notaOT = null;

	/** Max Resultados */
	public static short max_results = -1;
	
	/**
	 * These codes are also the values stored in each TipoCliente by getTipoClientes.
	 */
	public static final byte TIPO_CLIENTE_RE = 0;
	public static final byte TIPO_CLIENTE_PY = 1;
	
	/**
	 * Builds a new array on each call, so callers may change it without affecting others.
	 */
	public static TipoCliente[] getTipoClientes() {
		TipoCliente[] types = new TipoCliente[] {
				new TipoCliente(TIPO_CLIENTE_RE, "RE"),
				new TipoCliente(TIPO_CLIENTE_PY, "PY")
		};
		return types;
	}
}
