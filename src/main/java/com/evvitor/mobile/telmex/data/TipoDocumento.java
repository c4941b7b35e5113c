/*
 * Keeps an integer code and a name and moves them through a DataOutputStream and DataInputStream.
 * The int is written first, then the name as modified UTF-8 with a two-byte length.
 * Reader.readObject rebuilds the object by reading the same two values. Its layout matches the
 * other code-and-name types, so only the reader key keeps their data apart.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An integer code and name pair. It uses reader key Global.READERKEY_TIPO_DOCUMENTO.
 */
public class TipoDocumento implements Serializable {

    public int codigo;
    public String nombre;



    public TipoDocumento(int codigo, String nombre) {
        this.codigo = codigo;
        this.nombre = nombre;
    }

    public short getReaderKey() {
        return Global.READERKEY_TIPO_DOCUMENTO;
    }

    /**
     * A null nombre throws NullPointerException from writeUTF, and a name longer than 65535
     * encoded bytes throws UTFDataFormatException.
     */
    public void writeObject(DataOutputStream outStream) throws IOException {
        outStream.writeInt(codigo);
        outStream.writeUTF(nombre);
    }

    /**
     * Reader for TipoDocumento object.
     *
     */
    public static class Reader implements ObjectReader {

        /**
         * Equal to getReaderKey's value; the factory relies on this match to choose the reader.
         */
        private static final int KEY = Global.READERKEY_TIPO_DOCUMENTO;

        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            // Read order mirrors writeObject, and a short stream ends in EOFException.
            int codigo = inStream.readInt();
            String nombre = inStream.readUTF();

            return new TipoDocumento(codigo, nombre);
        }
    }
}
