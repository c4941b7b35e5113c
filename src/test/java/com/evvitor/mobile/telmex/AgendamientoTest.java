/*
 * Drives the scheduling flow end to end. From the menu it lists the unscheduled OTs and books one
 * into a day slot. It then checks that the booked OT leaves that list and that the full slot drops
 * from the choices, and reads the report of every OT. The ots helper reads each account's OT by
 * selecting that account on the OTs form. A last step swaps the user ID so that the report's query
 * fails.
 */
package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

import com.evvitor.mobile.telmex.data.Global;

public class AgendamientoTest {

	/** Each OT of the OTs screen: "account - scheduling state", then its OT, states and date. */
	static List<String> ots() throws Exception {
		Phone.title("OTs");
		ChoiceGroup accounts = (ChoiceGroup) Phone.item("Numero Cuenta");
		List<String> ots = new ArrayList<>();
		for (int i = 0; i < accounts.size(); i++) {
			// Selecting alone doesn't refresh the form; notifyStateChanged runs its listener,
			// which fills Numero OT, Estado RR and fecha AG for this account. An empty date leaves
			// a trailing space, as in "88001 Pendiente ".
			accounts.setSelectedIndex(i, true);
			accounts.notifyStateChanged();
			ots.add(accounts.getString(i) + ": " + Phone.text("Numero OT") + " " + Phone.text("Estado RR") + " " + Phone.text("fecha AG"));
		}
		return ots;
	}

	@Test
	public void pendingOTIsBookedAndShowsInTheReport() throws Exception {
		Phone.startAtMenu();
		Phone.choose("Acciones", "Agendamiento");
		Phone.alert();
		assertEquals("[40001002 - Sin agendar: 88001 Pendiente , 40001001 - Sin agendar: 88002 Pendiente ]", ots().toString());
		Phone.choose("Numero Cuenta", "40001001 - Sin agendar");
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Agendar");
		Phone.choose("Dias", "Lunes 14 Dic");
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Menu");

		Phone.choose("Acciones", "Agendamiento");
		Phone.alert();
		assertEquals("[40001002 - Sin agendar: 88001 Pendiente ]", ots().toString());
		Phone.fire("OK");
		Phone.alert();
		Phone.title("Agendar");
		// The slot just booked had room for one OT only.
		assertEquals(3, ((ChoiceGroup) Phone.item("Dias")).size());
		Phone.fire("Atras");
		Phone.title("Menu");

		Phone.choose("Acciones", "Informe OTs");
		Phone.alert();
		assertEquals(AlertType.INFO, Phone.last.getType());
		assertEquals("[40001002 - Sin agendar: 88001 Pendiente , 40001001 - Agendada: 88002 Pendiente Lunes 14 Dic AM, "
				+ "40001001 - Agendada: 87950 Cerrada Jueves 3 Dic AM]", ots().toString());

		// Back in the report, a query that fails leaves no OT of the earlier visit to pick.
		Phone.fire("Atras");
		Phone.title("Menu");
		// The server checks userID against its user records before any action and answers an
		// unknown one with error 2, so the report shows an ERROR alert.
		Global.USER_ID = "U999";
		Phone.choose("Acciones", "Informe OTs");
		Phone.alert();
		assertEquals(AlertType.ERROR, Phone.last.getType());
		Phone.title("OTs");
		assertEquals(0, ((ChoiceGroup) Phone.item("Numero Cuenta")).size());
	}
}
