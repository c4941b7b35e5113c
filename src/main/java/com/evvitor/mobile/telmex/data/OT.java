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

    public OT(String rno, String vat, String cat, String tid, String zip) {
        numeroCta = rno;
        numeroOt = vat;
        estadoRR = cat;
        estadoAG = tid;
        fechaAG = zip;

        Debug.println("OT JCL"+rno+" "+vat+" "+cat+" "+tid+" ");
    }

    public short getReaderKey() {
        return Global.READERKEY_OT;
    }

    /**
     * Every field must be non-null, because writeUTF rejects null.
     */
    public void writeObject(DataOutputStream outStream) throws IOException {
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

        private static final int KEY = Global.READERKEY_OT;

        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        /**
         * The fields are read in constructor argument order. The local names do not describe the
         * fields they hold.
         */
        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            
            Debug.println("readObject JCL");
            String intgClient = inStream.readUTF();
            Debug.println("readObject JCL 2");
            String cntrName = inStream.readUTF();
            String comuId = inStream.readUTF();
            String casaId = inStream.readUTF();
            String aptoId = inStream.readUTF();

            OT sc = new OT(intgClient, cntrName, comuId, casaId, aptoId);
            return sc;
        }
    }
}
