/*
 * Comunidad is a two-field record (an int code and an abbreviation) serialised as an int followed
 * by a UTF string. Its nested Reader reads the same two fields back under the shared
 * READERKEY_COMUNIDAD key.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Comunidad implements Serializable {

	public int codigo;
	public String abreviatura;
	
	public Comunidad(int codigo, String abreviatura) {
		this.codigo = codigo;
		this.abreviatura = abreviatura;
	}
	
	public short getReaderKey() {
		return Global.READERKEY_COMUNIDAD;
	}

	/**
	 * The abbreviation must be non-null for writeUTF, and Reader.readObject relies on this exact
	 * int-then-string order.
	 */
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(codigo);
		out.writeUTF(abreviatura);
	}

	public static class Reader implements ObjectReader {

		public int getKey() {
			return Global.READERKEY_COMUNIDAD;
		}

		public Serializable readObject(DataInputStream in, ObjectReaderFactory p) throws IOException {
			int cod = in.readInt();
			String abrev = in.readUTF();
			return new Comunidad(cod, abrev);
		}
	}
}
