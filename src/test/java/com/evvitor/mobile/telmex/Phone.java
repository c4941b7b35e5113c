package com.evvitor.mobile.telmex;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.evvitor.mobile.telmex.form.Wellcome;

/** Test helper: runs the MIDlet headless in this JVM and works its screens as the phone does. */
public class Phone {

	/** Starts the server's stand-in on a free loopback port, then the MIDlet by its start class. */
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed so that the server can
		// bind to that port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		// Loaded by name through reflection, because a class in the default package can't be
		// imported from a named package.
		Class.forName("ServerStandIn").getMethod("start", int.class, String.class).invoke(null, port, "stubs/server-data.txt");
		String server = "127.0.0.1:" + port;
		File jad = File.createTempFile("telmex", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		// Server and Test-Server get the same address, so both the login and the connection test
		// reach this one server.
		out.write("MIDlet-Name: Telmex\nMIDlet-Vendor: Evvitor\nMIDlet-Version: 1.8\nServer: " + server + "\nTest-Server: " + server + "\n");
		out.close();
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
				"--propertiesjad", jad.getPath(), "com.evvitor.mobile.telmex.init.Telmex"});
		waitFor("splash", () -> current() instanceof Wellcome);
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
		// getCommands is not public in Displayable, so it is reached through reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector) commands.invoke(screen))
			if (((Command) c).getLabel().equals(label)) {
				// Goes through the display, as a key press does, and not straight to the screen's
				// listener.
				display().commandAction((Command) c, screen);
				return;
			}
		throw new AssertionError("No command " + label + " on " + describe(screen));
	}

	/** The item of the current form whose label starts with the given text. */
	public static Item item(String label) {
		Form form = (Form) current();
		// The first label that starts with the text wins, so a shorter label can hide a longer one
		// further down; items with no label are skipped.
		for (int i = 0; i < form.size(); i++)
			if (form.get(i).getLabel() != null && form.get(i).getLabel().startsWith(label))
				return form.get(i);
		throw new AssertionError("No item " + label + " on " + describe(form));
	}

	/** Types the text into the current form's text field with that label. */
	public static void type(String label, String text) {
		TextField field = (TextField) item(label);
		field.setString(text);
		// setString alone does not reach the form's item listener; notifyStateChanged does, as
		// typing on the phone would.
		field.notifyStateChanged();
	}

	/** Picks the element of the current form's choice group, as the phone's select key does. */
	public static void choose(String group, String element) {
		ChoiceGroup choices = (ChoiceGroup) item(group);
		for (int i = 0; i < choices.size(); i++)
			if (choices.getString(i).equals(element)) {
				choices.setSelectedIndex(i, true);
				choices.notifyStateChanged();
				return;
			}
		throw new AssertionError("No " + element + " in " + group);
	}

	/** Waits for the list with that title, its elements loaded, and gives it. */
	public static List list(String title) throws Exception {
		return list(title, 0);
	}

	/** Waits for the list with that title until it holds the element at that position. */
	static List list(String title, int index) throws Exception {
		List[] found = new List[1];
		waitFor(title, () -> {
			Displayable screen = current();
			// The size must exceed the index, so a pick waits until that element has loaded.
			found[0] = screen instanceof List && title.equals(screen.getTitle()) && ((List) screen).size() > index ? (List) screen : null;
			return found[0] != null;
		});
		return found[0];
	}

	/** Picks the element of the list with that title by its position, with the list's given command. */
	public static void pick(String title, int index, String command) throws Exception {
		list(title, index).setSelectedIndex(index, true);
		fire(command);
	}

	public static String text(String label) {
		Item item = item(label);
		// Any item that is not a TextField is taken as a StringItem; another kind throws
		// ClassCastException.
		return item instanceof TextField ? ((TextField) item).getString() : ((StringItem) item).getText();
	}

	/** Logs in from the Login form; gives the alert's text. */
	public static String login(String user, String password) throws Exception {
		type("Usuario", user);
		type("Contrase", password);
		fire("Entrar");
		return alert();
	}

	/** Starts the MIDlet, logs in as jperez and syncs: the menu is then current. */
	public static void startAtMenu() throws Exception {
		start();
		fire("Continuar");
		title("Login");
		login("jperez", "clave1");
		title("SyncManager");
		fire("Continuar");
		alert();
		title("Menu");
	}

	/** From the menu, Consulta and then the given query, up to its screen's title. */
	public static void consulta(String query, String title) throws Exception {
		choose("Acciones", "Consulta");
		choose("Acciones", query);
		title(title);
	}

	public static void title(String title) throws Exception {
		waitFor(title, () -> title.equals(current().getTitle()));
	}

	/** The last alert that alert() dismissed. */
	public static Alert last;

	/** Waits for the next alert, dismisses it and gives its text. */
	public static String alert() throws Exception {
		waitFor("an alert", () -> current() instanceof Alert);
		// Kept so a test can check the alert's type after it is gone.
		Alert alert = last = (Alert) current();
		display().commandAction(Alert.DISMISS_COMMAND, alert);
		// Waiting for the alert to leave keeps the next step from acting on the alert screen.
		waitFor("the alert to close", () -> current() != alert);
		return alert.getString();
	}

	public interface Condition { boolean holds() throws Exception; }

	public static void waitFor(String what, Condition condition) throws Exception {
		// Polls every 20 ms for up to 15 s. The condition is checked before the first sleep, so a
		// condition that already holds returns at once.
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
