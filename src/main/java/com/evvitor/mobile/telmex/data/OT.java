/*
 * Carries five strings through a binary stream. writeObject emits them with writeUTF, and the
 * nested Reader rebuilds an OT by reading them back in the same sequence. getReaderKey and
 * Reader.getKey return one shared key, which lets the factory match stored data to this reader.
 * Every construction, including each read, also prints the first four values through
 * Debug.println.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;
import com.ml.mobile.util.Debug;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Five string fields, written and read in the same order under reader key Global.READERKEY_OT.
 */
public class OT implements Serializable {

    public String numeroCta;
    public String numeroOt;
    public String estadoRR;
    public String estadoAG;
    public String fechaAG;

    /**
     * Arguments are stored as given, and any null value later makes writeObject throw
     * NullPointerException from writeUTF.
     */
    public OT(String numeroCta, String numeroOt, String estadoRR, String estadoAG, String fechaAG) {
        this.numeroCta = numeroCta;
        this.numeroOt = numeroOt;
        this.estadoRR = estadoRR;
        this.estadoAG = estadoAG;
        this.fechaAG = fechaAG;

        Debug.println("OT JCL"+numeroCta+" "+numeroOt+" "+estadoRR+" "+estadoAG+" ");
    }

    public short getReaderKey() {
        return Global.READERKEY_OT;
    }

    public void writeObject(DataOutputStream outStream) throws IOException {
        // writeUTF prefixes each value with its two-byte encoded length, so every value must
        // encode to at most 65535 bytes.
        outStream.writeUTF(numeroCta);
        outStream.writeUTF(numeroOt);
        outStream.writeUTF(estadoRR);
        outStream.writeUTF(estadoAG);
        outStream.writeUTF(fechaAG);
    }

    /**
     * Reader for OT object.
     *
     */
    public static class Reader implements ObjectReader {

        /**
         * Same value as getReaderKey, which lets the factory route OT data here.
         */
        private static final int KEY = Global.READERKEY_OT;

        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        /**
         * The fields are read in constructor argument order.
         */
        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            
            Debug.println("readObject JCL");
            // Reading fails with EOFException if the stream ends before all five values.
            String numeroCta = inStream.readUTF();
            Debug.println("readObject JCL 2");
            String numeroOt = inStream.readUTF();
            String estadoRR = inStream.readUTF();
            String estadoAG = inStream.readUTF();
            String fechaAG = inStream.readUTF();

            return new OT(numeroCta, numeroOt, estadoRR, estadoAG, fechaAG);
        }
    }
}
