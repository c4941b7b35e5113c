/*
 * Cliente is a searchable record that can be encoded two ways: as a binary stream through
 * writeObject and Reader, or as one colon-joined line through toString and parseObject. Both
 * encodings nest a Titulo and a HomePass inline, relying on those classes' own writers, readers
 * and text forms. For search, a caller first picks the key field with setSelectedField, after
 * which createKey and select both act on that field.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.lang.search.IntegerKey;
import com.ml.lang.search.Key;
import com.ml.lang.search.Result;
import com.ml.lang.search.StringKey;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;
import com.ml.mobile.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Cliente implements Result {

	public short index;
	public int tipoCliente;
	public int tipoDoc;
	public String identificacion;
	public String nombre;
	public String apellido1;
	public String apellido2;
	public Titulo titulo;
	public String contacto;
	public String correspondencia;
	public HomePass direccion;
	public String edificio;
	public String telefonoCasa;
	public String telefonoOficina;
	public String celular;
	public String correo;
	public String contrato;
	public String cuenta;
	
	/**
	 * The constructor stores references as given without checking them. Later getLabel,
	 * writeObject and select dereference the strings and the nested objects, so those must be
	 * non-null.
	 */
	public Cliente(short index, int tipoCliente, int tipoDoc, String identificacion, String nombre, String apellido1, String apellido2, Titulo titulo, String contacto, String correspondencia, HomePass direccion, String edificio, String telefonoCasa, String telefonoOficina, String celular, String correo, String contrato, String cuenta) {
		this.index = index;
		this.tipoCliente = tipoCliente;
		this.tipoDoc = tipoDoc;
		this.identificacion = identificacion;
		this.nombre = nombre;
		this.apellido1 = apellido1;
		this.apellido2 = apellido2;
		this.titulo = titulo;
		this.contacto = contacto;
		this.correspondencia = correspondencia;
		this.direccion = direccion;
		this.edificio = edificio;
		this.telefonoCasa = telefonoCasa;
		this.telefonoOficina = telefonoOficina;
		this.celular = celular;
		this.correo = correo;
		this.contrato = contrato;
		this.cuenta = cuenta;
	}

	/**
	 * compareTo always throws, so Cliente objects cannot be sorted through this method.
	 */
	public int compareTo(Object o) {
		throw new IllegalStateException("Operation not supported.");
	}

	/**
	 * selectedField starts at 0, which equals FIELD_INDEX, so before any setSelectedField call the
	 * key is the short index wrapped as an IntegerKey. Any value other than the two constants
	 * yields null.
	 */
	public Key createKey() {
		if (selectedField == FIELD_NOMBRE) {
			return new StringKey(nombre);
		} else if (selectedField == FIELD_INDEX) {
			return new IntegerKey(index);
		}
		return null;
	}

	/**
	 * getKey returns the identificacion, which is separate from the search key built by createKey.
	 */
	public String getKey() {
		return identificacion;
	}

	public String getLabel() {
		// A separating space is added only when the following part is non-empty. Example:
		// apellido1 "Perez", apellido2 "", nombre "Ana", cuenta "7" gives "Perez" + "" + "" + " "
		// + "Ana" + " - 7", which is "Perez Ana - 7".
		return apellido1 + (apellido2.length() > 0 ? " " : "") + apellido2 + (nombre.length() > 0 ? " " : "") + nombre + " - " + cuenta;
	}

	public String[] getSummary() {
		return new String[] {
			"Nombre: " + nombre,
			"Apellidos: " + apellido1 + " " + apellido2,
			"Identificacion: " + identificacion,
			"Direccion: " + direccion
		};
	}

	/**
	 * Returns SELECT for a match, CONTINUE when the name sorts before the key, and ABORT when it
	 * sorts after. Only the uppercased name is compared, so the key must already be uppercase to
	 * match. Selecting by index always returns ABORT.
	 */
	public int select(Object key) {
		if (selectedField == FIELD_NOMBRE) {
			String nombreUpper = nombre.toUpperCase();
			// The key must be a StringKey whose value is a String; any other object throws
			// ClassCastException.
			String strKey = (String) ((StringKey) key).getValue();
			// Example: name "Ana" with key "AN" matches by prefix and returns SELECT. With key
			// "B", "ANA".compareTo("B") is negative, so the result is CONTINUE.
			if (nombreUpper.startsWith(strKey)) {
				return SELECT;
			} else {
				int c = nombreUpper.compareTo(strKey);
				if (c == 0) {
					return SELECT;
				} else if (c < 0) {
					return CONTINUE;
				} else {
					return ABORT;
				}
			}
		}
		return ABORT;
	}

	/**
	 * selectedField is transient and never written by writeObject, so an object read back from a
	 * stream holds 0, which is FIELD_INDEX.
	 */
	private transient int selectedField;

	public void setSelectedField(int selectedField) {
		this.selectedField = selectedField;
	}

	public static final char FIELD_SEPARATOR = ':';

	public static final byte FIELD_INDEX  = 0x00;

	public static final byte FIELD_NOMBRE = 0x01;

	public short getReaderKey() {
		return Global.READERKEY_CLIENTE;
	}

	public void writeObject(DataOutputStream out) throws IOException {
		out.writeShort(index);
		out.writeInt(tipoCliente);
		out.writeInt(tipoDoc);
		out.writeUTF(identificacion);
		out.writeUTF(nombre);
		out.writeUTF(apellido1);
		out.writeUTF(apellido2);
		// titulo and direccion are written inline with no reader key, because Reader calls their
		// readers directly at the same positions.
		titulo.writeObject(out);
		out.writeUTF(contacto);
		out.writeUTF(correspondencia);
		direccion.writeObject(out);
		out.writeUTF(edificio);
		out.writeUTF(telefonoCasa);
		out.writeUTF(telefonoOficina);
		out.writeUTF(celular);
		out.writeUTF(correo);
		out.writeUTF(contrato);
		out.writeUTF(cuenta);
	}

	/**
	 * The output is 18 pieces joined by ':', with titulo and direccion contributing their own text
	 * forms. parseObject recovers each field only when no piece contains ':'.
	 */
	public static String toString(Cliente c) {
		String s = "" + c.index;
		s += ":" + c.tipoCliente;
		s += ":" + c.tipoDoc;
		s += ":" + c.identificacion;
		s += ":" + c.nombre;
		s += ":" + c.apellido1;
		s += ":" + c.apellido2;
		s += ":" + Titulo.toString(c.titulo);
		s += ":" + c.contacto;
		s += ":" + c.correspondencia;
		s += ":" + HomePass.toString(c.direccion);
		s += ":" + c.edificio;
		s += ":" + c.telefonoCasa;
		s += ":" + c.telefonoOficina;
		s += ":" + c.celular;
		s += ":" + c.correo;
		s += ":" + c.contrato;
		s += ":" + c.cuenta;
		return s;
	}

	/**
	 * Tokens are taken by fixed position 0 to 17. Too few tokens throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric token 0, 1 or 2 throws
	 * NumberFormatException.
	 */
	public static Cliente parseObject(String txt) {
		String[] toks = Util.split(txt, FIELD_SEPARATOR);
		short indx = Short.parseShort(toks[0]);
		int tipoC = Integer.parseInt(toks[1]);
		int tipoD = Integer.parseInt(toks[2]);
		String idtf = toks[3];
		String nom = toks[4];
		String ap1 = toks[5];
		String ap2 = toks[6];
		Titulo tit = Titulo.parseObject(toks[7]);
		String contact = toks[8];
		String corresp = toks[9];
		HomePass dir = HomePass.parseObject(toks[10]);
		String edif = toks[11];
		String telCasa = toks[12];
		String telOficina = toks[13];
		String movil = toks[14];
		String email = toks[15];
		String cont = toks[16];
		String cuent = toks[17];
		return new Cliente(indx, tipoC, tipoD, idtf, nom, ap1, ap2, tit, contact, corresp, dir, edif, telCasa, telOficina, movil, email, cont, cuent);
	}

	public static class Reader implements ObjectReader {

		public int getKey() {
			return Global.READERKEY_CLIENTE;
		}

		public Serializable readObject(DataInputStream in, ObjectReaderFactory p)
			throws IOException {
			short idx = in.readShort();
			int tipoC = in.readInt();
			int tipoD = in.readInt();
			String idtf = in.readUTF();
			String nom = in.readUTF();
			String ap1 = in.readUTF();
			String ap2 = in.readUTF();
			// A fresh Titulo.Reader and HomePass.Reader each consume the nested fields right where
			// writeObject placed them; the factory p is passed on unchanged.
			Titulo tit = (Titulo) new Titulo.Reader().readObject(in, p);
			String contact = in.readUTF();
			String corresp = in.readUTF();
			HomePass dir = (HomePass) new HomePass.Reader().readObject(in, p);
			String edif = in.readUTF();
			String telCasa = in.readUTF();
			String telOficina = in.readUTF();
			String movil = in.readUTF();
			String email = in.readUTF();
			String cont = in.readUTF();
			String cuent = in.readUTF();
			return new Cliente(idx, tipoC, tipoD, idtf, nom, ap1, ap2, tit, contact, corresp, dir, edif, telCasa, telOficina, movil, email, cont, cuent);
		}
	}
}
