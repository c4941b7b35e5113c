// Stand-in for the MIDlet's HTTP server, which can't be had: a small program on the JDK's HTTP
// server, bound to 127.0.0.1, that answers the MIDlet's actions from server-data.txt beside it and
// keeps what the requests change while it runs. Usage: java ServerStandIn PORT [DATA_FILE]

import com.evvitor.mobile.telmex.data.Apto;
import com.evvitor.mobile.telmex.data.Calle;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.data.Comunidad;
import com.evvitor.mobile.telmex.data.Cuenta;
import com.evvitor.mobile.telmex.data.HomePass;
import com.evvitor.mobile.telmex.data.OT;
import com.evvitor.mobile.telmex.data.Servicio;
import com.evvitor.mobile.telmex.data.TipoCliente;
import com.evvitor.mobile.telmex.data.TipoDocumento;
import com.evvitor.mobile.telmex.data.TipoID;
import com.evvitor.mobile.telmex.data.Titulo;
import com.evvitor.mobile.telmex.data.UnidadPredial;
import com.evvitor.mobile.telmex.data.menu.ChoiceGroup;
import com.evvitor.mobile.telmex.data.menu.Menu;
import com.evvitor.mobile.telmex.data.menu.MenuItem;
import com.evvitor.mobile.telmex.data.menu.TextField;
import com.ml.mobile.io.Serializable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerStandIn {

	/** The data file's records by kind (the line's first field), each the line's other fields. */
	private final Map<String, List<String[]>> data = new HashMap<>();
	/** The OTs of the sales made while it runs: user, account, OT, RR state, scheduling state, date. */
	private final List<String[]> ots = new ArrayList<>();
	private int sales;
	/** The slot codes booked so far, one entry a booking. */
	private final List<String> bookings = new ArrayList<>();
	/** The contents (0 calles ... 6 tipos de cliente) that each user has confirmed. */
	private final Map<String, Set<Integer>> synced = new HashMap<>();

	public static void main(String[] args) throws IOException {
		String file = args.length > 1 ? args[1] : "stubs/server-data.txt";
		start(Integer.parseInt(args[0]), file);
		System.out.println("Server stand-in on 127.0.0.1:" + args[0]);
	}

	public static HttpServer start(int port, String file) throws IOException {
		ServerStandIn stand = new ServerStandIn();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\\|", -1);
			stand.data.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(java.util.Arrays.copyOfRange(fields, 1, fields.length));
		}
		// A home pass whose apto text is a range (101..125) stands for one home pass a number.
		List<String[]> homePasses = new ArrayList<>();
		for (String[] r : stand.all("homepass")) {
			String[] range = r[11].contains("..") ? r[11].split("\\.\\.") : new String[] {"0"};
			for (int n = Integer.parseInt(range[0]); n <= Integer.parseInt(range[range.length - 1]); n++) {
				String[] one = r.clone();
				one[0] = "" + (Integer.parseInt(r[0]) + n - Integer.parseInt(range[0]));
				one[11] = range.length > 1 ? "" + n : r[11];
				one[12] = r[12].replace("{apto}", one[11]);
				homePasses.add(one);
			}
		}
		stand.data.put("homepass", homePasses);
		stand.ots.addAll(stand.all("ot"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", stand::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		if (exchange.getRequestURI().getPath().endsWith("/test.php")) {
			// The test server, in the text protocol: count|length|type@data|
			String payload = "1@OK";
			body = ("1|" + payload.length() + "|" + payload + "|").getBytes(StandardCharsets.ISO_8859_1);
		} else {
			Reply reply = new Reply();
			try {
				answer(query(exchange.getRequestURI().getRawQuery()), reply);
			} catch (RuntimeException e) {
				reply = new Reply().error(99, "Solicitud invalida: " + e);
			}
			body = reply.toByteArray();
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The query's parameters, decoded as Util.fixURL encodes them: %XX, one byte a character. */
	static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String value = pair.substring(eq + 1);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < value.length(); i++) {
				if (value.charAt(i) == '%') {
					text.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
					i += 2;
				} else
					text.append(value.charAt(i));
			}
			params.put(pair.substring(0, eq), text.toString());
		}
		return params;
	}

	private void answer(Map<String, String> q, Reply reply) throws IOException {
		int action = Integer.parseInt(q.get("action"));
		String user = q.get("userID");
		if (action == 1) {
			String[] account = find("user", 0, q.get("username"));
			if (account == null || !account[1].equals(q.get("password")))
				reply.error(1, "Usuario o contraseña incorrectos.");
			else
				reply.data(out -> {
					out.writeUTF(account[2]);
					out.writeUTF("1.8");
					out.writeUTF("Bienvenido, " + account[3] + ".");
				});
			return;
		}
		if (find("user", 2, user) == null) {
			reply.error(2, "Usuario desconocido.");
			return;
		}
		switch (action) {
		case 2: {
			ByteArrayOutputStream codes = new ByteArrayOutputStream();
			for (int code = 0; code < LISTS.length; code++)
				if (!synced(user).contains(code))
					codes.write(code);
			reply.data(out -> out.write(codes.toByteArray()));
			break;
		}
		case 3: case 4: case 5: case 8: case 11: case 17: case 19:
			for (String[] r : all(LISTS[java.util.Arrays.asList(LIST_ACTIONS).indexOf(action)]))
				reply.record(list(action, r));
			break;
		case 6: {
			// The home passes at the address sent; a blank apto text matches every apto.
			String[] address = q.get("homePass").split(";", -1);
			List<Serializable> found = new ArrayList<>();
			for (String[] r : all("homepass"))
				if (found.size() < Integer.parseInt(q.get("results")) && java.util.stream.IntStream.rangeClosed(1, 10)
						.allMatch(i -> r[i].equalsIgnoreCase(address[i])) && (address[11].trim().isEmpty() || r[11].equalsIgnoreCase(address[11].trim())))
					found.add(homePass(r));
			records(reply, found);
			break;
		}
		case 7: {
			String index = q.get("homePass").split(";")[0];
			List<Serializable> found = new ArrayList<>();
			for (String[] r : all("upredial"))
				if (r[0].equals(index))
					found.add(new UnidadPredial(Short.parseShort(r[1]), r[2], r[3], homePass(find("homepass", 0, index)), r[4], r[5], r[6], r[7], r[8], r[9], r[10], flag(r[11]), r[12], r[13], r[14]));
			records(reply, found);
			break;
		}
		case 9: {
			List<Serializable> found = new ArrayList<>();
			for (String[] r : all("cliente"))
				if (r[2].equals(q.get("clientIDType")) && r[3].equals(q.get("clientID")))
					found.add(new Cliente(Short.parseShort(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), r[3], r[4], r[5], r[6],
							(Titulo) list(11, find("titulo", 0, r[7])), r[8], r[9], homePass(find("homepass", 0, r[10])), r[11], r[12], r[13], r[14], r[15], r[16], r[17]));
			records(reply, found);
			break;
		}
		case 10: {
			String[] holder = find("cliente", 17, q.get("account"));
			if (holder == null) {
				reply.error(4, "La cuenta " + q.get("account") + " no existe.");
				break;
			}
			for (String[] r : all("cuenta"))
				if (r[0].equals(holder[3]))
					reply.record(new Cuenta(r[1], Double.parseDouble(r[2]), Double.parseDouble(r[3]), r[4], r[5], r[6], r[7], r[8], servicios(r[9]), servicios(r[10])));
			break;
		}
		case 12: {
			// The services menu: a submenu a group of menu items, with the services offered here.
			Map<String, List<MenuItem>> submenus = new java.util.LinkedHashMap<>();
			for (String[] r : all("menuitem")) {
				List<Servicio> offered = new ArrayList<>();
				for (Servicio servicio : servicios(r[3]))
					if (offered(servicio.codigo, q.get("estrato"), q.get("comunidad")))
						offered.add(servicio);
				if (offered.isEmpty())
					continue;
				String[] kinds = {"exclusive", "multiple", "popup"};
				submenus.computeIfAbsent(r[0], k -> new ArrayList<>()).add(r[2].equals("text")
						? new TextField(r[1], TextField.NUMERIC, 2, offered.get(0))
						: new ChoiceGroup(r[1], java.util.Arrays.asList(kinds).indexOf(r[2]), offered.toArray(new Servicio[0])));
			}
			Menu root = new Menu("Servicios");
			submenus.forEach((name, items) -> root.addChild(new Menu(name, items.toArray(new MenuItem[0]))));
			reply.record(root);
			break;
		}
		case 13:
			reply.data(out -> out.writeUTF(renta(q)));
			break;
		case 14: {
			// The client as Cliente.toString joins it (Cliente.parseObject needs the phone's display):
			// [3] identificacion, [4] nombre, [10] the address as HomePass.toString joins it, comunidad second.
			String[] cliente = q.get("cliente").split(":", -1);
			if (q.get("contrato").isEmpty() || q.get("productos").isEmpty() || cliente[4].isEmpty() || cliente[3].isEmpty()) {
				reply.error(5, "La venta esta incompleta: faltan el cliente, el contrato o los servicios.");
				break;
			}
			q.put("comunidad", cliente[10].split(";", -1)[1]);
			renta(q); // throws, as an invalid request, on a service not offered at that unit
			String cuenta = "" + (50000001 + sales);
			String ot = "" + (90001 + sales++);
			ots.add(new String[] {user, cuenta, ot, "Pendiente", "Sin agendar", ""});
			reply.data(out -> {
				out.writeUTF(cuenta);
				out.writeUTF(ot);
			});
			break;
		}
		case 15: {
			if (ot(user, q.get("ot")) == null) {
				reply.error(6, "La orden de trabajo " + q.get("ot") + " no existe.");
				break;
			}
			for (String[] slot : all("slot"))
				if (free(slot))
					reply.data(out -> {
						out.writeUTF(slot[1]);
						out.writeInt(Integer.parseInt(slot[0]));
						out.writeUTF(slot[2]);
					});
			break;
		}
		case 16: {
			String[] ot = ot(user, q.get("ot"));
			String[] slot = find("slot", 0, q.get("horario"));
			if (ot == null || !ot[4].equals("Sin agendar"))
				reply.error(6, "La orden de trabajo " + q.get("ot") + " no existe o ya esta agendada.");
			else if (slot == null || !free(slot))
				reply.error(7, "El horario ya no esta disponible.");
			else {
				bookings.add(slot[0]);
				ot[4] = "Agendada";
				ot[5] = slot[1] + " " + slot[2];
				reply.data(out -> out.writeUTF("OK"));
			}
			break;
		}
		case 20:
			for (String[] ot : ots)
				if (ot[0].equals(user) && (q.get("tipo").equals("A") || ot[4].equals("Sin agendar")))
					reply.record(new OT(ot[1], ot[2], ot[3], ot[4], ot[5]));
			break;
		case 18:
			synced(user).add(Integer.parseInt(q.get("syncID")));
			reply.data(out -> out.writeUTF("OK"));
			break;
		default:
			reply.error(3, "Accion desconocida: " + action);
		}
	}

	/** The list kinds in the data file, by content code, and the action that downloads each. */
	private static final String[] LISTS = {"calle", "apto", "comunidad", "tipoid", "titulo", "tipodoc", "tipocli"};
	private static final Integer[] LIST_ACTIONS = {3, 4, 5, 8, 11, 17, 19};

	private static Serializable list(int action, String[] r) {
		int code = Integer.parseInt(r[0]);
		switch (action) {
		case 3:
			return new Calle(code, r[1], r[2], r[3], r[4], flag(r[5]), flag(r[6]), flag(r[7]), flag(r[8]), flag(r[9]), flag(r[10]), flag(r[11]));
		case 4:
			return new Apto(code, r[1], r[2], flag(r[3]));
		case 5:
			return new Comunidad(code, r[1]);
		case 8:
			return new TipoID(code, r[1]);
		case 11:
			return new Titulo(code, r[1]);
		case 17:
			return new TipoDocumento(code, r[1]);
		default:
			return new TipoCliente(code, r[1]);
		}
	}

	private static HomePass homePass(String[] r) {
		return new HomePass(Short.parseShort(r[0]), Integer.parseInt(r[1]), Integer.parseInt(r[2]), r[3], r[4], r[5], r[6], r[7], r[8], r[9],
				Integer.parseInt(r[10]), r[11], r[12], r[13], r[14], r[15], r[16]);
	}

	/** The user's OT with that number, or null. */
	private String[] ot(String user, String number) {
		for (String[] ot : ots)
			if (ot[0].equals(user) && ot[2].equals(number))
				return ot;
		return null;
	}

	/** Whether the slot has room left for one more booking. */
	private boolean free(String[] slot) {
		return java.util.Collections.frequency(bookings, slot[0]) < Integer.parseInt(slot[3]);
	}

	/** Whether the service is offered in that estrato and comunidad (an empty list: in all). */
	private boolean offered(String code, String estrato, String comunidad) {
		String[] r = find("servicio", 0, code);
		return (r[3].isEmpty() || java.util.Arrays.asList(r[3].split(",")).contains(estrato))
				&& (r[4].isEmpty() || java.util.Arrays.asList(r[4].split(",")).contains(comunidad));
	}

	/**
	 * The monthly rent of the chosen services (code;detail|...): each service's price, times the
	 * quantity typed where the detail is a text field's, times the estrato's and the comunidad's
	 * factors, plus the tax (IVA).
	 */
	private String renta(Map<String, String> q) {
		double total = 0;
		for (String producto : q.get("productos").split("\\|")) {
			String[] p = producto.split(";", -1);
			if (!offered(p[0], q.get("estrato"), q.get("comunidad")))
				throw new IllegalArgumentException("servicio no ofrecido: " + p[0]);
			String[] item = find("menuitem", 3, p[0]);
			boolean quantity = item != null && item[2].equals("text");
			total += Double.parseDouble(find("servicio", 0, p[0])[2]) * (quantity ? Integer.parseInt(p[1]) : 1);
		}
		total *= factor("estrato", q.get("estrato")) * factor("comunidad", q.get("comunidad"));
		return String.format(java.util.Locale.ROOT, "$%,.0f", total * (1 + factor("iva", "") / 100));
	}

	private double factor(String kind, String value) {
		for (String[] r : all("factor"))
			if (r[0].equals(kind) && r[1].equals(value))
				return Double.parseDouble(r[2]);
		return 1;
	}

	/** The services whose codes are given, separated by commas. */
	private Servicio[] servicios(String codes) {
		List<Servicio> found = new ArrayList<>();
		for (String code : codes.split(","))
			if (!code.isEmpty())
				found.add(new Servicio(code, find("servicio", 0, code)[1]));
		return found.toArray(new Servicio[0]);
	}

	/** A search engine's reply: the sync mode (0, overwrite), then one record a package. */
	private static void records(Reply reply, List<Serializable> found) throws IOException {
		reply.data(out -> out.writeByte(0));
		for (Serializable record : found)
			reply.record(record);
	}

	private static boolean flag(String value) {
		return value.equals("1");
	}

	private Set<Integer> synced(String user) {
		return synced.computeIfAbsent(user, k -> new HashSet<>());
	}

	private List<String[]> all(String kind) {
		return data.getOrDefault(kind, new ArrayList<>());
	}

	/** The first record of that kind whose field holds the value, or null. */
	private String[] find(String kind, int field, String value) {
		for (String[] r : all(kind))
			if (r[field].equals(value))
				return r;
		return null;
	}

	interface Body { void write(DataOutputStream out) throws IOException; }

	/** The binary reply: a 2-byte package count, then each package's 2-byte length and bytes. */
	static class Reply {
		private final List<byte[]> packages = new ArrayList<>();

		Reply data(Body body) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(1);
			body.write(out);
			packages.add(bytes.toByteArray());
			return this;
		}

		Reply record(Serializable record) throws IOException {
			return data(record::writeObject);
		}

		Reply error(int id, String message) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(2);
			out.writeShort(id);
			out.writeUTF(message);
			packages.add(bytes.toByteArray());
			return this;
		}

		byte[] toByteArray() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(packages.size());
			for (byte[] p : packages) {
				out.writeShort(p.length);
				out.write(p);
			}
			return bytes.toByteArray();
		}
	}
}
