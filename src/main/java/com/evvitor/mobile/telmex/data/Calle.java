/*
 * Calle is a record with a code, four strings and seven display flags, written to and read from a
 * binary stream. writeObject and the nested Reader must agree field by field on order and type.
 * The five strings go first and the seven booleans follow. getReaderKey and Reader.getKey both
 * return READERKEY_CALLE, so the two halves stay paired under one key. The flags are only stored
 * and carried here; nothing in this class reads them to make a choice.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Calle implements Serializable {

	public int codigo;
	public String nombre;
	public String abreviatura;
	public String tituloPlaca;
	public String textoNumeroPlaca;
	public boolean mostrarTextoLibreCalle;
	public boolean mostrarNumeroCalle;
	public boolean mostrarLetraCalle;
	public boolean mostrarTextoLibrePlaca;
	public boolean mostrarNumeroPlaca1;
	public boolean mostrarLetrasPlaca1;
	public boolean mostrarNumeroPlaca2;
	
	/**
	 * The constructor keeps argument order identical to the stream order, so Reader can pass its
	 * locals straight through. Mixing up two adjacent boolean arguments compiles without complaint
	 * and silently swaps flags.
	 */
	public Calle(int codigo, String nombre, String abreviatura, String tituloPlaca,
			String textoNumeroPlaca, boolean mostrarTextoLibreCalle,
			boolean mostrarNumeroCalle, boolean mostrarLetraCalle,
			boolean mostrarTextoLibrePlaca, boolean mostrarNumeroPlaca1,
			boolean mostrarLetrasPlaca1, boolean mostrarNumeroPlaca2) {
		this.codigo = codigo;
		this.nombre = nombre;
		this.abreviatura = abreviatura;
		this.tituloPlaca = tituloPlaca;
		this.textoNumeroPlaca = textoNumeroPlaca;
		this.mostrarTextoLibreCalle = mostrarTextoLibreCalle;
		this.mostrarNumeroCalle = mostrarNumeroCalle;
		this.mostrarLetraCalle = mostrarLetraCalle;
		this.mostrarTextoLibrePlaca = mostrarTextoLibrePlaca;
		this.mostrarNumeroPlaca1 = mostrarNumeroPlaca1;
		this.mostrarLetrasPlaca1 = mostrarLetrasPlaca1;
		this.mostrarNumeroPlaca2 = mostrarNumeroPlaca2;
	}

	public short getReaderKey() {
		return Global.READERKEY_CALLE;
	}

	/**
	 * The wire format is int codigo, four writeUTF strings (each a 2-byte length then modified
	 * UTF-8), then seven single-byte booleans. Every string must be non-null, or writeUTF throws
	 * NullPointerException. A string over 65535 encoded bytes throws UTFDataFormatException.
	 */
	public void writeObject(DataOutputStream out) throws IOException {
		out.writeInt(codigo);
		out.writeUTF(nombre);
		out.writeUTF(abreviatura);
		out.writeUTF(tituloPlaca);
		out.writeUTF(textoNumeroPlaca);
		out.writeBoolean(mostrarTextoLibreCalle);
		out.writeBoolean(mostrarNumeroCalle);
		out.writeBoolean(mostrarLetraCalle);
		out.writeBoolean(mostrarTextoLibrePlaca);
		out.writeBoolean(mostrarNumeroPlaca1);
		out.writeBoolean(mostrarLetrasPlaca1);
		out.writeBoolean(mostrarNumeroPlaca2);
	}

	/** Lector */
	public static class Reader implements ObjectReader {

		public int getKey() {
			return Global.READERKEY_CALLE;
		}

		/**
		 * The reads mirror writeObject one for one. Inserting, removing or reordering a field in
		 * only one of the two methods shifts every later read, so the booleans come back
		 * misaligned or the stream runs out early with EOFException.
		 */
		public Serializable readObject(DataInputStream in, ObjectReaderFactory r) throws IOException {
			int cod = in.readInt();
			String nom = in.readUTF();
			String abrev = in.readUTF();
			String tituloPlaca = in.readUTF();
			String textoNP = in.readUTF();
			boolean mstrTextoLibreCalle = in.readBoolean();
			boolean mstrNumeroCalle = in.readBoolean();
			boolean mstrLetraCalle = in.readBoolean();
			boolean mstrTextoLibrePlaca = in.readBoolean();
			boolean mstrNroPlaca1 = in.readBoolean();
			boolean mstrLetrasPlaca1 = in.readBoolean();
			boolean mstrNroPlaca2 = in.readBoolean();
			return new Calle(cod, nom, abrev, tituloPlaca, textoNP, mstrTextoLibreCalle, mstrNumeroCalle, mstrLetraCalle, mstrTextoLibrePlaca, mstrNroPlaca1, mstrLetrasPlaca1, mstrNroPlaca2);
		}
	}
}
