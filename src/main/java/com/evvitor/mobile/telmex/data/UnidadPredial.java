/*
 * Describes a searchable unit record that embeds a HomePass address. Search works as in HomePass:
 * setSelectedField chooses index or label, then createKey builds the key and select compares label
 * prefixes. writeObject writes its own leading fields, then the address's binary form inline with
 * no reader key, then the rest. Reader.readObject mirrors this by calling a fresh HomePass.Reader
 * at the same point in the stream. Any field that is added or reordered must change writeObject,
 * readObject and the constructor together.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.lang.search.IntegerKey;
import com.ml.lang.search.Key;
import com.ml.lang.search.Result;
import com.ml.lang.search.StringKey;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class UnidadPredial implements Result {

    /**
     * Default selection, since selectedField starts at 0; createKey then builds an IntegerKey from
     * index.
     */
    public static final byte FIELD_INDEX = 0;

    /**
     * Selects label for both createKey and select.
     */
    public static final byte FIELD_LABEL = 1;

    /**
     * Written as a two-byte short, and getKey returns it as decimal text.
     */
    public short index;
    public String code;
    public String label;

    /** Calle y numero UP. */
    public HomePass direccion;

    public String cuentaMatriz;

    public String estadoUnidad;

    public String estadoEdificio;

    public String blackListEdificio;

    public String multiedificio;

    /**
     *   Orden de trabajo de la UP
     */
    public String otUnidad;
    public String estrato;

    /**
     * Stored as a single byte by writeBoolean.
     */
    public boolean ventaHabilitada;

    /** Index of selected field. */
    private transient int selectedField;

    public String msgValidacion;
    public String otEdificio;
    public String fechaActivacionNodo;


    /**
     * Constructor called from reader.
     *
     */
    public UnidadPredial(
            final short index,
            final String code,
            final String label,
            final HomePass direccion,
            final String cuentaMatriz,
            final String estadoUnidad,
            final String estadoEdificio,
            final String blackListEdificio,
            final String multiedificio,
            final String otUnidad,
            final String estrato,
            final boolean ventaHabilitada,
            final String msgValidacion,
            final String otEdificio,
            final String fechaActivacionNodo) {
        // Each argument is stored as given and nothing is checked. A null later surfaces as
        // NullPointerException in writeObject or, for label, in select.
        this.index = index;
        this.code = code;
        this.label = label;
        this.direccion = direccion;
        this.cuentaMatriz = cuentaMatriz;
        this.estadoUnidad = estadoUnidad;
        this.estadoEdificio = estadoEdificio;
        this.blackListEdificio = blackListEdificio;
        this.multiedificio = multiedificio;
        this.otUnidad = otUnidad;
        this.estrato = estrato;
        this.ventaHabilitada = ventaHabilitada;
        this.msgValidacion = msgValidacion;

        this.otEdificio = otEdificio;
        this.fechaActivacionNodo = fechaActivacionNodo;
    }

    public int compareTo(Object o) {
        // Always throws, so ordering these records cannot use compareTo.
        throw new IllegalStateException("Operation not supported.");
    }

    public Key createKey() {
        // Any selection other than 0 or 1 falls through to null.
        if (selectedField == FIELD_LABEL) {
            return new StringKey(label);
        } else if (selectedField == FIELD_INDEX) {
            return new IntegerKey(index);
        }

        return null;
    }

    public String getKey() {
        // Index 7 gives "7".
        return index + "";
    }

    public String getLabel() {
        return label;
    }

    public String[] getSummary() {
        // Only label appears, prefixed with "Direccion: ", even though direccion holds the
        // HomePass.
        return new String[]{"Direccion: " + label};
    }

    /**
     * Uses the same SELECT, CONTINUE and ABORT scheme as HomePass.select. The criteria must already be
     * upper case to prefix-match.
     */
    public int select(Object key) {
        if (selectedField == FIELD_LABEL) {
            // Example: label "Torre B" becomes "TORRE B". Criteria "TOR" gives SELECT, "Z" gives
            // CONTINUE because "TORRE B" sorts before it, and "A" gives ABORT.
            String labelUpper = label.toUpperCase();
            // The key must be a StringKey holding a String, or this throws ClassCastException.
            String criteria = (String) ((StringKey) key).getValue();
            if (labelUpper.startsWith(criteria)) {
                return SELECT;
            } else {
                int cmp = labelUpper.compareTo(criteria);
                return (cmp == 0) ? SELECT : ((cmp < 0) ? CONTINUE : ABORT);
            }
        }
        // When the index is selected, select never matches.
        return ABORT;
    }

    public void setSelectedField(int field) {
        // Call this before createKey or select. The field is not written, so a freshly read record
        // starts at 0.
        selectedField = field;
    }

    /**
     * Must equal Reader.KEY.
     */
    public short getReaderKey() {
        return Global.READERKEY_UNIDAD_PREDIAL;
    }

    public void writeObject(final DataOutputStream outStream) throws IOException {
        // Layout: a short index, two UTF strings, the embedded HomePass bytes, seven UTF strings,
        // one boolean byte, then three UTF strings. Reader.readObject must follow exactly this
        // order.
        outStream.writeShort(index);
        outStream.writeUTF(code);
        outStream.writeUTF(label);

        // Written inline with no reader key, so the factory cannot locate it. Only
        // Reader.readObject, which calls HomePass.Reader at this position, reads it back.
        direccion.writeObject(outStream);
        
        outStream.writeUTF(cuentaMatriz);
        outStream.writeUTF(estadoUnidad);
        outStream.writeUTF(estadoEdificio);
        outStream.writeUTF(blackListEdificio);
        outStream.writeUTF(multiedificio);
        outStream.writeUTF(otUnidad);
        outStream.writeUTF(estrato);
        outStream.writeBoolean(ventaHabilitada);
        outStream.writeUTF(msgValidacion);
        outStream.writeUTF(otEdificio);
        outStream.writeUTF(fechaActivacionNodo);
    }

    /**
     * Reader for UnidadPredial object.
     *
     */
    public static class Reader implements ObjectReader {

        /**
         * Matches getReaderKey, so the factory routes UnidadPredial data to this reader.
         */
        private static final int KEY = Global.READERKEY_UNIDAD_PREDIAL;

        /**
         * Constructor.
         */
        public Reader() {
            super();
        }

        public int getKey() {
            return KEY;
        }

        public Serializable readObject(final DataInputStream inStream,  final ObjectReaderFactory factory) throws IOException {
            short index = inStream.readShort();
            String code = inStream.readUTF();
            String label = inStream.readUTF();

            // A new HomePass.Reader consumes exactly the bytes HomePass.writeObject produced and
            // leaves the stream at cuentaMatriz. No key is read first, matching the inline write.
            HomePass direccion = ((HomePass) new HomePass.Reader().readObject(inStream, factory));

            String cuentaMatriz = inStream.readUTF();
            String estadoUnidad = inStream.readUTF();
            String estadoEdificio = inStream.readUTF();
            String blackListEdificio = inStream.readUTF();
            String multiedificio = inStream.readUTF();
            String otUnidad = inStream.readUTF();
            String estrato = inStream.readUTF();
            // readBoolean treats any nonzero byte as true.
            boolean ventaHabilitada = inStream.readBoolean();
            String msgValidacion = inStream.readUTF();
            String otEdificio = inStream.readUTF();
            String fechaActivacionNodo = inStream.readUTF();

            return new UnidadPredial(
                    index,
                    code,
                    label,
                    direccion,
                    cuentaMatriz,
                    estadoUnidad,
                    estadoEdificio,
                    blackListEdificio,
                    multiedificio,
                    otUnidad,
                    estrato,
                    ventaHabilitada,
                    msgValidacion,
                    otEdificio,
                    fechaActivacionNodo);
        }
    }

}
