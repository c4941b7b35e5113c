/*
 * Queries a client by document type and number, walks from the found client to its accounts, and
 * backs out screen by screen to the Identificacion form. A number with no match then leads, after
 * a second OK, to client entry with that number.
 */
package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.evvitor.mobile.telmex.data.Global;

public class ClienteTest {

	@Test
	public void clientItsAccountsAndAnUnknownClient() throws Exception {
		Phone.startAtMenu();
		Phone.consulta("Cliente", "Identificacion");
		Phone.fire("OK");
		assertEquals("Debe introducir una identificacion", Phone.alert());

		Phone.choose("Tipo ID", "Cedula de ciudadania");
		Phone.type("Numero", "80123456");
		Phone.fire("OK");
		assertEquals(1, Phone.list("Clientes").size());
		Phone.pick("Clientes", 0, "Aceptar");
		Phone.title("Cliente");
		assertEquals("Carlos Andres", Phone.text("Nombre"));
		assertEquals("BOG CL 10 No. 20 - 30 NA", Phone.text("Direccion"));
		assertEquals("CT-1001", Phone.text("Contrato"));
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Cuentas");
		assertEquals("40001001", Phone.text("Numero Cuenta"));
		assertEquals("Television basica + Internet 10 Mbps", Phone.text("Servicios"));
		// Choosing another account refreshes Estado, Saldo and OT for it; Saldo shows the balance
		// as a Java double, so 45000.5 keeps its decimal.
		Phone.choose("Cuenta", "40001002");
		assertEquals("Suspendida", Phone.text("Estado"));
		assertEquals("45000.5", Phone.text("Saldo"));
		assertEquals("OT-5520", Phone.text("OT"));
		Phone.fire("Atras");
		Phone.title("Cliente");
		Phone.fire("Atras");
		Phone.list("Clientes");
		Phone.fire("Cancelar");
		Phone.title("Identificacion");

		// An unknown client asked twice offers client entry with that ID.
		Phone.type("Numero", "11112222");
		Phone.fire("OK");
		assertEquals("No se encontraron registros.", Phone.alert());
		Phone.fire("OK");
		Phone.title("Digitar?");
		Phone.fire("Si");
		// Global.cliente is set only once the entry screen has opened, so the check polls for it.
		Phone.waitFor("client entry", () -> Global.cliente != null && "11112222".equals(Global.cliente.identificacion));
		assertEquals(1, Global.cliente.tipoDoc);
	}
}
