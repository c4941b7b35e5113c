package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evvitor.mobile.telmex.form.Content;
import com.ml.mobile.io.DataSource;
import com.ml.mobile.util.ModuleManager;

public class LoginSyncTest {

	static Displayable login, sync, menu;

	@BeforeClass
	public static void toLogin() throws Exception {
		Phone.start();
		Phone.fire("Continuar");
		login = ModuleManager.getDisplayable((short) 0);
		Phone.waitFor(login);
		sync = ModuleManager.getModule((short) 1).getDisplayable();
		menu = ModuleManager.getDisplayable((short) 2);
	}

	@Before
	public void backToLogin() throws Exception {
		ModuleManager.setCurrent((short) 0);
		Phone.waitFor(login);
	}

	static long records(String kind) throws Exception {
		return Files.readAllLines(Paths.get("stubs/server-data.txt")).stream().filter(l -> l.startsWith(kind + "|")).count();
	}

	@Test
	public void loginChecksFieldsAndPassword() throws Exception {
		assertEquals("Debe introducir un nombre de usuario.", Phone.login("", "clave1"));
		assertEquals("Debe introducir una contraseña.", Phone.login("jperez", ""));
		assertTrue(Phone.login("jperez", "mala").startsWith("Usuario o contraseña incorrectos."));
		Phone.waitFor(login);
	}

	@Test
	public void connectionTestReachesTheTestServer() throws Exception {
		Phone.fire("Test");
		assertTrue(Phone.alert().startsWith("Estableció comunicación con un servidor externo"));
		Phone.waitFor(login);
	}

	@Test
	public void syncStoresEveryListOnceThenOpensTheMenu() throws Exception {
		Phone.login("mgomez", "clave2");
		Phone.waitFor(sync);
		Phone.fire("Continuar");
		Phone.alert();
		Phone.waitFor(menu);
		DataSource[] lists = {Content.calles, Content.apto, Content.comunidades, Content.tiposID, Content.titulos, Content.tiposDocumento, Content.tiposCliente};
		String[] kinds = {"calle", "apto", "comunidad", "tipoid", "titulo", "tipodoc", "tipocli"};
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], records(kinds[i]), lists[i].getSize());

		// A later login (the menu has no way back to Login) finds nothing left to sync.
		backToLogin();
		Phone.login("mgomez", "clave2");
		Phone.waitFor(sync);
		Content.calles.clear();
		Phone.fire("Continuar");
		Phone.alert();
		Phone.waitFor(menu);
		assertEquals(0, Content.calles.getSize());
	}
}
