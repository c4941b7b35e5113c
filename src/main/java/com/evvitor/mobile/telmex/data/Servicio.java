/*
 * Pairs a text code with a name for binary storage. writeObject writes codigo and then nombre with
 * writeUTF, and Reader.readObject reads them back in that order to build a new instance.
 * getReaderKey and Reader.getKey return the same key, so the factory can match a stored object to
 * its reader.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A code and name pair stored under reader key Global.READERKEY_SERVICIO. toString returns the name, so the name is what a
 * list shows.
 */
public class Servicio implements Serializable {

    public String codigo;
    public String nombre;

    

    /**
     * Unlike the integer-coded types beside it, codigo is text and is written with writeUTF rather
     * than writeInt. Neither value may be null when writing.
     */
    public Servicio(String codigo, String nombre) {
        this.codigo = codigo;
        this.nombre = nombre;
    }

    public String toString() {
        return nombre;
    }

    public short getReaderKey() {
        return Global.READERKEY_SERVICIO;
    }

    public void writeObject(DataOutputStream outStream) throws IOException {
        outStream.writeUTF(codigo);
        outStream.writeUTF(nombre);
    }

    /**
     * Reader for Servicio object.
     *
     */
    public static class Reader implements ObjectReader {

        private static final int KEY = Global.READERKEY_SERVICIO;

        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            // Must read codigo before nombre to mirror writeObject.
            String codigo = inStream.readUTF();
            String nombre = inStream.readUTF();

            return new Servicio(codigo, nombre);
        }
    }
}
