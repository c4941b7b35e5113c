/*
 * Covers the login form's checks, the connection test, a first sync that stores each list, a
 * second sync that downloads nothing, and the reader registry. One MIDlet and one server run for
 * the whole class. The screens are captured once and compared by identity, and each test first
 * returns to Login, so the tests don't depend on their order.
 */
package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evvitor.mobile.telmex.data.Cuenta;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.Servicio;
import com.evvitor.mobile.telmex.data.TipoCliente;
import com.evvitor.mobile.telmex.data.TipoDocumento;
import com.evvitor.mobile.telmex.form.Content;
import com.ml.mobile.io.DataSource;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.io.Serializable;
import com.ml.mobile.util.ModuleManager;

public class LoginSyncTest {

	static Displayable login, sync, menu;

	@BeforeClass
	public static void toLogin() throws Exception {
		Phone.start();
		Phone.fire("Continuar");
		login = ModuleManager.getDisplayable(Global.MODULE_LOGIN);
		Phone.waitFor(login);
		sync = ModuleManager.getModule(Global.MODULE_SYNC_MANAGER).getDisplayable();
		menu = ModuleManager.getDisplayable(Global.MODULE_HOME);
	}

	@Before
	public void backToLogin() throws Exception {
		// Only when another screen shows: a switch to the screen already shown could still be queued when the next alert comes.
		if (Phone.current() != login)
			ModuleManager.setCurrent(Global.MODULE_LOGIN);
		Phone.waitFor(login);
	}

	/**
	 * Counts the data file's lines for that kind; the server builds its lists from this same file,
	 * so the count is what a full sync must store.
	 */
	static long records(String kind) throws Exception {
		return Files.readAllLines(Paths.get("stubs/server-data.txt")).stream().filter(l -> l.startsWith(kind + "|")).count();
	}

	@Test
	public void loginChecksFieldsAndPassword() throws Exception {
		assertEquals("Debe introducir un nombre de usuario.", Phone.login("", "clave1"));
		assertEquals("Debe introducir una contraseña.", Phone.login("jperez", ""));
		// The server answers a wrong password with error 1; startsWith fixes only the start of the
		// message.
		assertTrue(Phone.login("jperez", "mala").startsWith("Usuario o contraseña incorrectos."));
		assertEquals(AlertType.ERROR, Phone.last.getType());
		Phone.waitFor(login);
	}

	@Test
	public void connectionTestReachesTheTestServer() throws Exception {
		Phone.fire("Test");
		// The test URL replies in the text protocol count|length|type@data|, here 1|4|1@OK|, since
		// the payload 1@OK is 4 characters long.
		assertTrue(Phone.alert().startsWith("Estableció comunicación con un servidor externo"));
		Phone.waitFor(login);
	}

	@Test
	public void syncStoresEveryListOnceThenOpensTheMenu() throws Exception {
		Phone.login("mgomez", "clave2");
		assertEquals(AlertType.INFO, Phone.last.getType());
		Phone.waitFor(sync);
		// The server sends each content code from 0 to 6 that the user hasn't confirmed yet;
		// mgomez has confirmed none in this run, so all seven lists come down.
		Phone.fire("Continuar");
		Phone.alert();
		assertEquals(AlertType.INFO, Phone.last.getType());
		Phone.waitFor(menu);
		DataSource[] lists = {Content.calles, Content.apto, Content.comunidades, Content.tiposID, Content.titulos, Content.tiposDocumento, Content.tiposCliente};
		String[] kinds = {"calle", "apto", "comunidad", "tipoid", "titulo", "tipodoc", "tipocli"};
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], records(kinds[i]), lists[i].getSize());

		// A later login (the menu has no way back to Login) finds nothing left to sync.
		backToLogin();
		Phone.login("mgomez", "clave2");
		Phone.waitFor(sync);
		// Emptying calles first means a nonzero size afterwards could only come from a new
		// download; the confirmations stored through action 18 keep it at 0.
		Content.calles.clear();
		Phone.fire("Continuar");
		Phone.alert();
		Phone.waitFor(menu);
		assertEquals(0, Content.calles.getSize());
	}

	/** Each record, tagged with its reader key, is read back by the reader that the start registered for that key. */
	@Test
	public void readersRegisteredAtStartReadTheirOwnRecords() throws Exception {
		// Each record is written to bytes and then read back by the reader registered under its
		// own key; a missing reader fails with the class's simple name.
		Serializable[] records = {new Cuenta("40001001", 0, 0, "", "", "", "", "", new Servicio[0], new Servicio[0]),
				new TipoDocumento(1, "Contrato"), new TipoCliente(0, "Residencial")};
		for (Serializable record : records) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			record.writeObject(new DataOutputStream(bytes));
			ObjectReader reader = ObjectReaderFactoryPool.getInstance().getObjectReader(record.getReaderKey());
			assertNotNull(record.getClass().getSimpleName(), reader);
			assertEquals(record.getClass(), reader.readObject(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
					ObjectReaderFactoryPool.getInstance()).getClass());
		}
	}
}
