/*
 * Apto is a record of a code, a name, an abbreviation and a free-text flag that can be written to
 * a binary stream and rebuilt from it. writeObject emits the fields, and the nested Reader reads
 * them back. getReaderKey and Reader.getKey return the same READERKEY_APTO value, which pairs a
 * written object with its reader.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Apto implements Serializable {

	public int codigo;
	public String nombre;
	public String abreviatura;
	public boolean textoLibre;
	
	public Apto(int codigo, String nombre, String abreviatura, boolean textoLibre) {
		this.codigo = codigo;
		this.nombre = nombre;
		this.abreviatura = abreviatura;
		this.textoLibre = textoLibre;
	}
	
	public short getReaderKey() {
		return Global.READERKEY_APTO;
	}

	/**
	 * The order int, UTF, UTF, boolean is the wire format, and Reader.readObject must read in
	 * exactly this order. writeUTF throws NullPointerException when nombre or abreviatura is null.
	 */
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(codigo);
		out.writeUTF(nombre);
		out.writeUTF(abreviatura);
		out.writeBoolean(textoLibre);
	}

	public static class Reader implements ObjectReader {

		public int getKey() {
			return Global.READERKEY_APTO;
		}

		public Serializable readObject(DataInputStream in, ObjectReaderFactory p) throws IOException {
			int cod = in.readInt();
			String nom = in.readUTF();
			String abrev = in.readUTF();
			boolean txtLibre = in.readBoolean();
			return new Apto(cod, nom, abrev, txtLibre);
		}
	}
}
