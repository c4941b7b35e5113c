/*
 * Searches home passes by address and walks from a result to its units. The first search reaches a
 * unit with an open OT, which refuses Digitar. The second, with no apartment number, finds many
 * home passes and pages through them before a unit goes to client entry through
 * Global.unidadPredial. The @Before step makes each test begin on a fresh Home Pass form.
 */
package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import com.evvitor.mobile.telmex.data.Global;

public class HomePassTest {

	@Before
	public void toHomePassForm() throws Exception {
		Phone.startAtMenu();
		Phone.consulta("HHPP", "Home Pass");
	}

	/**
	 * Phone.item matches the first label that starts with the given text, so these labels keep
	 * their punctuation: "N: " can't match the "No. " field.
	 */
	void address(String comunidad, String calle, String numero, String placa1, String placa2, String apto) {
		Phone.choose("Comunidad", comunidad);
		Phone.choose("Calle", calle);
		Phone.type("N: ", numero);
		Phone.type("No. ", placa1);
		Phone.type("- ", placa2);
		Phone.choose("Apto", apto);
	}

	@Test
	public void searchPagesPicksAUnitAndHandsItToClientEntry() throws Exception {
		Phone.fire("Buscar");
		assertEquals("Debe escribir un numero de calle.", Phone.alert());

		// A unit whose sale is disabled shows its validation message; Atras leads back to the form.
		address("BOG", "Calle", "10", "20", "30", "Ninguno");
		Phone.fire("Buscar");
		assertEquals("BOG CL 10 No. 20 - 30 NA", Phone.list("HHPP").getString(0));
		Phone.fire("Ver");
		Phone.title("Vista");
		// Phone.text("") reads the first item with a non-null label, since every label starts with
		// the empty string; the summary fills in after the screen shows, hence the wait.
		Phone.waitFor("the summary", () -> Phone.text("").equals("Direccion: BOG CL 10 No. 20 - 30 NA"));
		Phone.fire("Atras");
		Phone.pick("HHPP", 0, "Aceptar");
		List units = Phone.list("Unidades Prediales");
		assertEquals(2, units.size());
		Phone.pick("Unidades Prediales", 1, "Aceptar");
		Phone.title("Unidad Predial");
		assertEquals("Suspendida", Phone.text("Estado unidad"));
		Phone.fire("Digitar");
		assertEquals("La unidad tiene una OT abierta.", Phone.alert());
		Phone.fire("Atras");
		Phone.list("Unidades Prediales");
		Phone.fire("Cancelar");
		Phone.list("HHPP");
		Phone.fire("Cancelar");
		Phone.title("Home Pass");

		address("BOG", "Carrera", "45", "12", "8", "Apartamento");
		Phone.fire("Ver");
		assertEquals("BOG KR 45 No. 12 - 8 AP  ", Phone.text("Direccion"));
		Phone.type("# Resultados", "30");
		Phone.fire("Buscar");
		List homePasses = Phone.list("HHPP");
		// The blank apto text matches every apto: 20 + 5 home passes come back, fewer than the 30
		// asked, and a page holds 20, so page two starts at AP 101 + 20 = 121.
		assertEquals(20, homePasses.size());
		assertEquals("BOG KR 45 No. 12 - 8 AP 101", homePasses.getString(0));
		Phone.fire(">>>");
		Phone.waitFor("the next page", () -> homePasses.getString(0).endsWith("AP 121"));
		assertEquals(5, homePasses.size());
		Phone.fire("<<<");
		Phone.waitFor("the first page", () -> homePasses.getString(0).endsWith("AP 101"));
		Phone.pick("HHPP", 0, "Aceptar");
		units = Phone.list("Unidades Prediales");
		assertEquals("Apto 101 BOG KR 45 No. 12 - 8", units.getString(0));
		Phone.pick("Unidades Prediales", 0, "Aceptar");
		Phone.title("Unidad Predial");
		assertEquals("CM-7700", Phone.text("Cuenta matriz"));
		assertEquals("4", Phone.text("Estrato"));
		Phone.fire("Digitar");
		Phone.waitFor("client entry", () -> Global.unidadPredial != null && Global.unidadPredial.code.equals("UP-0100"));
	}
}
