/*
 * Stores an integer code and a name in binary form. writeObject emits a four-byte big-endian int
 * and then a writeUTF string, and the nested Reader reads the same two values back. For codigo 7
 * and nombre "AB" the record is eight bytes: 00 00 00 07, then the length 00 02, then 41 42.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An integer code and name pair stored under its own reader key, Global.READERKEY_TIPO_CLIENTE.
 */
public class TipoCliente implements Serializable {

    public int codigo;
    public String nombre;

    

    public TipoCliente(int codigo, String nombre) {
        this.codigo = codigo;
        this.nombre = nombre;
    }

    public short getReaderKey() {
        return Global.READERKEY_TIPO_CLIENTE;
    }

    /**
     * Reader.readObject depends on this order. Swapping the two writes would make readInt consume
     * the name's length bytes.
     */
    public void writeObject(DataOutputStream outStream) throws IOException {
        outStream.writeInt(codigo);
        outStream.writeUTF(nombre);
    }

    /**
     * Reader for TipoCliente object.
     *
     */
    public static class Reader implements ObjectReader {

        /**
         * Matches getReaderKey, so the factory hands TipoCliente data to this reader.
         */
        private static final int KEY = Global.READERKEY_TIPO_CLIENTE;

        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            int codigo = inStream.readInt();
            String nombre = inStream.readUTF();

            return new TipoCliente(codigo, nombre);
        }
    }
}
