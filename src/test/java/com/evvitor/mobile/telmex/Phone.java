package com.evvitor.mobile.telmex;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Test helper: runs the MIDlet headless in this JVM and works its screens as the phone does. */
public class Phone {

	/** Starts the MIDlet by its start class, with the given JAD attributes ("Name: value" lines). */
	public static void start(String jadAttributes) throws Exception {
		File jad = File.createTempFile("telmex", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-Name: Telmex\nMIDlet-Vendor: Evvitor\nMIDlet-Version: 1.8\n" + jadAttributes);
		out.close();
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
				"--propertiesjad", jad.getPath(), "com.evvitor.mobile.telmex.init.Telmex"});
		waitFor("splash", () -> current() != null);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Fires the command of the current screen whose label is given, as the phone's keys do. */
	public static void fire(String label) throws Exception {
		Displayable screen = current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector) commands.invoke(screen))
			if (((Command) c).getLabel().equals(label)) {
				display().commandAction((Command) c, screen);
				return;
			}
		throw new AssertionError("No command " + label + " on " + describe(screen));
	}

	/** Waits for the next alert, dismisses it and gives its text. */
	public static String alert() throws Exception {
		waitFor("an alert", () -> current() instanceof Alert);
		Alert alert = (Alert) current();
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		return alert.getString();
	}

	public interface Condition { boolean holds() throws Exception; }

	public static void waitFor(String what, Condition condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.holds(); Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("Timed out waiting for " + what + "; showing " + describe(current()));
	}

	public static void waitFor(Displayable screen) throws Exception {
		waitFor(describe(screen), () -> current() == screen);
	}

	static String describe(Displayable d) {
		return d == null ? "nothing" : d.getClass().getSimpleName() + " '" + d.getTitle() + "'"
				+ (d instanceof Alert ? ": " + ((Alert) d).getString() : "");
	}
}
