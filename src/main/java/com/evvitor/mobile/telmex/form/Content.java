/*
 * Holds the catalogs used by the data-entry forms as static buffered data sources: streets,
 * apartment types, communities, ID types, titles, document types and client types. Forms such as
 * DigitacionCliente read records from them by index, so instantiate has to run before those forms
 * load their lists.
 */
package com.evvitor.mobile.telmex.form;

import com.ml.mobile.io.BufferedDataSource;

public class Content {

	/** Calles */
	public static BufferedDataSource calles;

	/** Tipos de apto */
	public static BufferedDataSource apto;

	/** Tipos de comunidades */
	public static BufferedDataSource comunidades;

	/** Tipos de identificacion */
	public static BufferedDataSource tiposID;

	/** Titulos */
	public static BufferedDataSource titulos;

	/** Tipos de documento */
	public static BufferedDataSource tiposDocumento;

	/** Tipos de cliente */
	public static BufferedDataSource tiposCliente;

	/**
	 * Each source is built from a data path, its matching info path and the same pair of sizes; an
	 * exception from one constructor leaves the later fields null.
	 */
	public static void instantiate() throws Exception {
		calles = new BufferedDataSource( new BufferedDataSource.Metadata("data/cll", "data/cll/info", 200, 20) );
		apto = new BufferedDataSource( new BufferedDataSource.Metadata("data/apto", "data/apto/info", 200, 20) );
		comunidades = new BufferedDataSource( new BufferedDataSource.Metadata("data/com", "data/com/info", 200, 20) );
		tiposID = new BufferedDataSource( new BufferedDataSource.Metadata("data/tipoID", "data/tipoID/info", 200, 20) );
		titulos = new BufferedDataSource( new BufferedDataSource.Metadata("data/titulo", "data/titulo/info", 200, 20));
		tiposDocumento = new BufferedDataSource( new BufferedDataSource.Metadata("data/tipoDoc", "data/tipoDoc/info", 200, 20));
		tiposCliente = new BufferedDataSource(new BufferedDataSource.Metadata("data/tipoCli", "data/tipoCli/info", 200, 20));
	}
}
