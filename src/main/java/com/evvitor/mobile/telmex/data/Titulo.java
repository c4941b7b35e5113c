/*
 * Gives a title a code and a name, stored either as bytes through writeObject and Reader or as
 * text through toString and parseObject. Both forms put codigo first and nombre second. The binary
 * reader is found by key, while the text form serves callers that keep records as plain strings.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;
import com.ml.mobile.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Title code and name pair with both a binary form under Global.READERKEY_TITULO and a ';' text form. The two forms
 * must stay in step.
 */
public class Titulo implements Serializable {

    public int codigo;
    public String nombre;

    public static final char FIELD_SEPARATOR = ';';

    public Titulo(int codigo, String nombre) {
        this.codigo = codigo;
        this.nombre = nombre;
    }

    public short getReaderKey() {
        return Global.READERKEY_TITULO;
    }

    public void writeObject(DataOutputStream outStream) throws IOException {
        outStream.writeInt(codigo);
        outStream.writeUTF(nombre);
    }

    /**
     * Example: codigo 7 and nombre "Sr" give "7;Sr", and parseObject("7;Sr") returns a Titulo with
     * codigo 7 and nombre "Sr". A null nombre becomes the text "null".
     */
    public static String toString(Titulo obj) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(obj.codigo + "");
        buffer.append(Titulo.FIELD_SEPARATOR).append(obj.nombre);

        return buffer.toString();
    }
    public static Titulo parseObject(String data) {
        // Non-numeric text in the first piece throws NumberFormatException, and fewer than two
        // pieces throws ArrayIndexOutOfBoundsException. A nombre containing ';' would be cut at
        // that point.
        String[] dataSep = Util.split(data, FIELD_SEPARATOR);
        return new Titulo(
                Integer.parseInt(dataSep[0]),
                dataSep[1]);
    }

    /**
     * Reader for Titulo object.
     *
     */
    public static class Reader implements ObjectReader {

        /**
         * Same value that getReaderKey returns, so the factory routes Titulo data here.
         */
        private static final int KEY = Global.READERKEY_TITULO;

        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            // Order mirrors writeObject: the int first, then the UTF name.
            int codigo = inStream.readInt();
            String nombre = inStream.readUTF();

            return new Titulo(codigo, nombre);
        }
    }
}
