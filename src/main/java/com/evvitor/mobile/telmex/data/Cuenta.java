/*
 * Cuenta is an account record with scalar fields followed by two lists of Servicio, written to and
 * read from a binary stream. writeObject writes eight scalars, then each list as an int count
 * followed by that many Servicio bodies written inline. The nested Reader reverses this with a
 * single Servicio.Reader. The tag is READERKEY_CUENTA, returned by both getReaderKey and
 * Reader.getKey.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Cuenta implements Serializable {

	public String numero;
	public double saldo;
	public double renta;
	public String estado;
	public String estrato;
	public String comunidad;
	public String inventario;
	public String ot;
	public Servicio[] productosContratados;
	public Servicio[] productosDisponibles;
	
	public Cuenta(String numero, double saldo, double renta, String estado, String estrato, String comunidad, String inventario, String ot, Servicio[] productosContratados, Servicio[] productosDisponibles) {
		this.numero = numero;
		this.saldo = saldo;
		this.renta = renta;
		this.estado = estado;
		this.estrato = estrato;
		this.comunidad = comunidad;
		this.inventario = inventario;
		this.ot = ot;
		this.productosContratados = productosContratados;
		this.productosDisponibles = productosDisponibles;
	}

	public short getReaderKey() {
		return Global.READERKEY_CUENTA;
	}

	public void writeObject(DataOutputStream out) throws IOException {
		out.writeUTF(numero);
		// saldo and renta are written as 8-byte doubles, so they come back exactly, including NaN
		// and infinities.
		out.writeDouble(saldo);
		out.writeDouble(renta);
		out.writeUTF(estado);
		out.writeUTF(estrato);
		out.writeUTF(comunidad);
		out.writeUTF(inventario);
		out.writeUTF(ot);
		// Each list needs its length written ahead of its elements so Reader can size the array.
		// Both arrays and every element must be non-null; an empty array writes just a count of 0.
		out.writeInt(productosContratados.length);
		for (int i = 0; i < productosContratados.length; i++) {
			productosContratados[i].writeObject(out);
		}
		out.writeInt(productosDisponibles.length);
		for (int i = 0; i < productosDisponibles.length; i++) {
			productosDisponibles[i].writeObject(out);
		}
	}

	public static class Reader implements ObjectReader {

		/**
		 * The same key as getReaderKey, so the factory finds this reader for a tagged Cuenta.
		 */
		public int getKey() {
			return Global.READERKEY_CUENTA;
		}

		public Serializable readObject(DataInputStream in, ObjectReaderFactory p) throws IOException {
			String nro = in.readUTF();
			double sald = in.readDouble();
			double ren = in.readDouble();
			String est = in.readUTF();
			String estrt = in.readUTF();
			String com = in.readUTF();
			String inv = in.readUTF();
			String ot2 = in.readUTF();
			// One reader instance serves both lists, because each Servicio is written without its
			// own key and is read at a known position.
			ObjectReader r = new Servicio.Reader();
			// The array is sized from the stream count: a count of 0 gives an empty array, and a
			// negative count throws NegativeArraySizeException.
			Servicio[] pr = new Servicio[in.readInt()];
			for (int i = 0; i < pr.length; i++) {
				pr[i] = (Servicio) r.readObject(in, p);
			}
			Servicio[] pdis = new Servicio[in.readInt()];
			for (int i = 0; i < pdis.length; i++) {
				pdis[i] = (Servicio) r.readObject(in, p);
			}
			return new Cuenta(nro, sald, ren, est, estrt, com, inv, ot2, pr, pdis);
		}
	}
}
