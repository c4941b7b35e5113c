/*
 * Makes a sale end to end: a unit whose sale is enabled, the client found by Cliente, client entry
 * with a referral, services chosen from the server's menu, the rent, the contract number, and the
 * OT that the sale creates, which is then scheduled. Each Phone.alert() dismisses the alert a step
 * shows before the next screen is awaited.
 */
package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

import com.evvitor.mobile.telmex.data.Global;

public class VentaTest {

	/** From a unit whose sale is enabled, and a client found by Cliente, to the new sale's OT. */
	@Test
	public void clientEntryNewSaleAndItsScheduling() throws Exception {
		Phone.startAtMenu();
		Phone.consulta("HHPP", "Home Pass");
		Phone.choose("Calle", "Carrera");
		Phone.type("N: ", "45");
		Phone.type("No. ", "12");
		Phone.type("- ", "8");
		Phone.choose("Apto", "Apartamento");
		Phone.type("Apartamento", "101");
		Phone.fire("Buscar");
		Phone.pick("HHPP", 0, "Aceptar");
		Phone.pick("Unidades Prediales", 0, "Aceptar");
		Phone.title("Unidad Predial");
		Phone.fire("Digitar");
		assertEquals("Debe consultar el cliente antes de digitar la informacion del cliente.", Phone.alert());

		// Digitar without a queried client leads, after its alert, to the Identificacion form.
		Phone.title("Identificacion");
		Phone.type("Numero", "80123456");
		Phone.fire("OK");
		Phone.pick("Clientes", 0, "Aceptar");
		Phone.title("Cliente");
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Cuentas");
		Phone.fire("Digitar");
		// The client's name, longer than ten characters, fills the client entry form.
		Phone.waitFor("client entry", () -> "Cliente".equals(Phone.current().getTitle()) && Phone.text("Nombre").equals("Carlos Andres"));
		assertEquals("BOG KR 45 No. 12 - 8 AP 101", Phone.text("Direccion"));
		Phone.type("Nombre", "");
		Phone.fire("OK");
		assertEquals("Debe digitar el nombre del cliente.", Phone.alert());
		Phone.type("Nombre", "Carlos Andres");
		Phone.type("Nota OT", "Llamar antes");
		Phone.fire("Referido");
		Phone.title("Referido");
		Phone.type("Nombre", "Pedro Diaz");
		Phone.fire("OK");
		assertEquals("Debe digitar el telefono del referido.", Phone.alert());
		Phone.type("Telefono", "3009998877");
		Phone.type("Cuenta", "40001001");
		Phone.fire("OK");

		Phone.alert();
		Phone.title("Venta");
		Phone.fire("OK");
		assertEquals("Debe seleccionar al menos un producto.", Phone.alert());
		// The server builds these submenus from its menu items and keeps only the services offered
		// in the unit's estrato and comunidad.
		Phone.fire("Servicios");
		Phone.title("Servicios");
		Phone.choose("Submenu", "Television");
		Phone.title("Television");
		Phone.choose("Plan de television", "Television premium");
		Phone.fire("Atras");
		Phone.title("Servicios");
		Phone.choose("Submenu", "Telefonia");
		Phone.title("Telefonia");
		Phone.choose("Lineas", "Larga distancia internacional");
		Phone.type("Extensiones adicionales", "2");
		Phone.fire("Terminar");
		Phone.title("Venta");
		assertEquals(3, ((ChoiceGroup) Phone.item("Servicios")).size());
		Phone.fire("OK");
		Phone.alert();
		// 62000 + 18000 + 10000 = 90000, and 90000 × 1.19 = 107100, so the estrato and comunidad
		// factors come to 1 here; the server formats the total as "$%,.0f" in the root locale.
		Phone.title("Renta");
		// (62000 + 18000 + 2 x 5000) in estrato 4 and comunidad 11 (the only one that offers LDI), plus 19% IVA
		assertEquals("$107,100", Phone.text("Renta"));
		Phone.fire("OK");
		assertEquals("Debe digitar el numero de contrato.", Phone.alert());
		Phone.type("# Contrato", "778899");
		Phone.fire("OK");
		String sale = Phone.alert();
		// The server numbers each sale from its count so far, so the first sale gives account
		// 50000001 + 0 and OT 90001 + 0.
		assertTrue(sale, sale.startsWith("El numero de cuenta es: 50000001\nLa orden de trabajo es: 90001"));
		Phone.title("Orden Trabajo");
		assertEquals("90001", Phone.text("Orden trabajo"));
		assertEquals("90001", Global.ordenTrabajo);

		// Scheduling of the sale's OT: its free slots, one booked.
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Agendar");
		// Each Phone.start runs a new server with no bookings, so no slot has been filled yet.
		assertEquals(4, ((ChoiceGroup) Phone.item("Dias")).size());
		Phone.choose("Dias", "Martes 15 Dic");
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Menu");
		assertEquals(null, Global.ordenTrabajo);
	}
}
