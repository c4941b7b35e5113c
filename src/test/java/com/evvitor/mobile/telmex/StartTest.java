/*
 * Starts the MIDlet and checks that the splash screen comes first and that its Continuar command
 * opens the Login module's screen, found by identity and titled Login.
 */
package com.evvitor.mobile.telmex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.form.Wellcome;
import com.ml.mobile.util.ModuleManager;

public class StartTest {

	@Test
	public void splashContinuesToLogin() throws Exception {
		Phone.start();
		assertTrue(Phone.current() instanceof Wellcome);
		Phone.fire("Continuar");
		Phone.waitFor(ModuleManager.getDisplayable(Global.MODULE_LOGIN));
		assertTrue(Phone.current().getTitle().equals("Login"));
	}
}
