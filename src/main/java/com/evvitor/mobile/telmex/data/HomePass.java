/*
 * Represents one address record that can be searched, written to a binary stream and turned into a
 * ';'-separated line. The search code calls setSelectedField first, and then createKey and select
 * both act on that choice: the label drives prefix matching and the index drives integer keys.
 * writeObject and the nested Reader handle seventeen fields in one fixed order, and toString and
 * parseObject keep that same order in text. A field added to any one of these four must therefore
 * be added to all of them at the same position.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.lang.search.IntegerKey;
import com.ml.lang.search.Key;
import com.ml.lang.search.Result;
import com.ml.lang.search.StringKey;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;
import com.ml.mobile.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HomePass implements Result {

    /**
     * toString applies no escaping, so a value that contains ';' would shift the fields that
     * parseObject reads back.
     */
    public static final char FIELD_SEPARATOR = ';';

    /**
     * Selector value that makes createKey build an IntegerKey from index. It is also the default,
     * since selectedField starts at 0.
     */
    public static final byte FIELD_INDEX = 0;

    /**
     * Selector value that makes createKey build a StringKey from label, and the only selection
     * under which select can return SELECT or CONTINUE.
     */
    public static final byte FIELD_LABEL = 1;

    /**
     * Written as a two-byte short, so values are limited to -32768..32767. getKey and the index
     * key both come from it.
     */
    public short index;
    public int comunidad;
    public int calle;
    public String textoCalle;
    public String numeroCalle;
    public String letrasCalle;
    public String textoPlaca;
    public String numeroPlaca1;
    public String letrasPlaca1;
    public String numeroPlaca2;
    public int apto;
    public String textoApto;

    /**
     * Text that search matches against and that getLabel and getSummary expose. select calls
     * toUpperCase on it, so it must not be null while FIELD_LABEL is selected.
     */
    public String label;
    /// si es geo liviano
    public String geoLiviano;

    public String streetDef;
    public String homeDef;
    public String aptoDef;
    /** Index of selected field. */
    private transient int selectedField;

    /**
     * Constructor called from reader.
     *
     */
    public HomePass(
            final short index,
            final int comunidad,
            final int calle,
            final String textoCalle,
            final String numeroCalle,
            final String letrasCalle,
            final String textoPlaca,
            final String numeroPlaca1,
            final String letrasPlaca1,
            final String numeroPlaca2,
            final int apto,
            final String textoApto,
            final String label,
            final String geoLiviano,
            final String streetDef,
            final String homeDef,
            final String aptoDef) {
        // Each argument is stored as given, with no null or range checks. Because writeObject
        // calls writeUTF on every String field, a null here makes writeObject throw
        // NullPointerException later.
        this.index = index;
        this.comunidad = comunidad;
        this.calle = calle;
        this.textoCalle = textoCalle;
        this.numeroCalle = numeroCalle;
        this.letrasCalle = letrasCalle;
        this.textoPlaca = textoPlaca;
        this.numeroPlaca1 = numeroPlaca1;
        this.letrasPlaca1 = letrasPlaca1;
        this.numeroPlaca2 = numeroPlaca2;
        this.apto = apto;
        this.textoApto = textoApto;
        this.label = label;
        this.geoLiviano = geoLiviano;

        this.streetDef = streetDef;
        this.homeDef = homeDef;
        this.aptoDef = aptoDef;
    }

    public int compareTo(Object o) {
        // Always throws, so these records cannot be ordered through compareTo; search goes through
        // select instead.
        throw new IllegalStateException("Operation not supported.");
    }

    public Key createKey() {
        // With selectedField 1 this returns a StringKey of label, and with the default 0 an
        // IntegerKey of index. Any other value yields null, so callers must set 0 or 1.
        if (selectedField == FIELD_LABEL) {
            return new StringKey(label);
        } else if (selectedField == FIELD_INDEX) {
            return new IntegerKey(index);
        }

        return null;
    }

    public String getKey() {
        // Concatenation with "" gives the decimal text: index 42 gives "42", the same form
        // Short.parseShort reads in parseObject.
        return index + "";
    }

    public String getLabel() {
        return label;
    }

    public String[] getSummary() {
        // Only the label goes into the summary, as a one-element array.
        return new String[]{"Direccion: " + label};
    }

    /**
     * Only matches when FIELD_LABEL is selected. It returns SELECT when the upper-cased label
     * starts with the criteria, CONTINUE when the label sorts before it and ABORT when it sorts
     * after. The criteria is not upper-cased here, so a lower-case criteria will not prefix-match.
     */
    public int select(Object key) {
        if (selectedField == FIELD_LABEL) {
            // Example: label "Calle 5" upper-cases to "CALLE 5". Criteria "CALLE" gives SELECT,
            // "D" gives CONTINUE because "CALLE 5" sorts before it, and "B" gives ABORT.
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
        // When the index or any other field is selected, every record aborts the label search.
        return ABORT;
    }

    public void setSelectedField(int field) {
        // Must be called before createKey or select. The field is not written, so a record just
        // read from a stream starts at 0, the index field.
        selectedField = field;
    }

    /**
     * Must equal Reader.KEY, so the factory can find the reader for this stream.
     */
    public short getReaderKey() {
        return Global.READERKEY_HOME_PASS;
    }

    public void writeObject(final DataOutputStream outStream) throws IOException {
        // Each String is written with writeUTF as a two-byte length followed by modified UTF-8, so
        // one value may encode to at most 65535 bytes, and a null value throws
        // NullPointerException. The order here must match Reader.readObject exactly.
        outStream.writeShort(index);
        outStream.writeInt(comunidad);
        outStream.writeInt(calle);
        outStream.writeUTF(textoCalle);
        outStream.writeUTF(numeroCalle);
        outStream.writeUTF(letrasCalle);
        outStream.writeUTF(textoPlaca);
        outStream.writeUTF(numeroPlaca1);
        outStream.writeUTF(letrasPlaca1);
        outStream.writeUTF(numeroPlaca2);
        outStream.writeInt(apto);
        outStream.writeUTF(textoApto);
        outStream.writeUTF(label);
        outStream.writeUTF(geoLiviano);

        outStream.writeUTF(streetDef);
        outStream.writeUTF(homeDef);
        outStream.writeUTF(aptoDef);

    }

    public static String toString(HomePass obj) {
        // Joins the seventeen fields with ';' in the same order as the binary form. A null String
        // is appended as the text "null", and parseObject would read it back as that text, not as
        // null.
        StringBuffer hpBuf = new StringBuffer();
        hpBuf.append(obj.index + "");
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.comunidad);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.calle);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.textoCalle);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.numeroCalle);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.letrasCalle);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.textoPlaca);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.numeroPlaca1);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.letrasPlaca1);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.numeroPlaca2);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.apto);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.textoApto);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.label);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.geoLiviano);

        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.streetDef);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.homeDef);
        hpBuf.append(HomePass.FIELD_SEPARATOR).append(obj.aptoDef);

        return hpBuf.toString();
    }

    public static HomePass parseObject(String data) {
        // Pieces 0, 1, 2 and 10 go through Short.parseShort or Integer.parseInt, so non-numeric
        // text there throws NumberFormatException. Fewer than seventeen pieces throws
        // ArrayIndexOutOfBoundsException.
        String[] dataSep = Util.split(data, FIELD_SEPARATOR);
        return new HomePass(
                Short.parseShort(dataSep[0]),
                Integer.parseInt(dataSep[1]),
                Integer.parseInt(dataSep[2]),
                dataSep[3],
                dataSep[4],
                dataSep[5],
                dataSep[6],
                dataSep[7],
                dataSep[8],
                dataSep[9],
                Integer.parseInt(dataSep[10]),
                dataSep[11],
                dataSep[12],
                dataSep[13],
                dataSep[14],
                dataSep[15],
                dataSep[16]);
    }

    /**
     * Reader for HomePass object.
     *
     */
    public static class Reader implements ObjectReader {

        /**
         * Ties this reader to the key that HomePass.getReaderKey returns, so the factory picks it
         * for data written by writeObject.
         */
        private static final int KEY = Global.READERKEY_HOME_PASS;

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
            // Reads from the current stream position in exactly the writeObject order, which lets
            // another record's reader call this one in place. A stream that ends early fails with
            // EOFException.
            short index = inStream.readShort();
            int comunidad = inStream.readInt();
            int calle = inStream.readInt();
            String textoCalle = inStream.readUTF();
            String numeroCalle = inStream.readUTF();
            String letrasCalle = inStream.readUTF();
            String textoPlaca = inStream.readUTF();
            String numeroPlaca1 = inStream.readUTF();
            String letrasPlaca1 = inStream.readUTF();
            String numeroPlaca2 = inStream.readUTF();
            int apto = inStream.readInt();
            String textoApto = inStream.readUTF();
            String label = inStream.readUTF();
            String geoLiviano = inStream.readUTF();

            String streetDef = inStream.readUTF();
            String homeDef = inStream.readUTF();
            String aptoDef = inStream.readUTF();

            return new HomePass(
                    index,
                    comunidad,
                    calle,
                    textoCalle,
                    numeroCalle,
                    letrasCalle,
                    textoPlaca,
                    numeroPlaca1,
                    letrasPlaca1,
                    numeroPlaca2,
                    apto,
                    textoApto,
                    label,
                    geoLiviano,
                    streetDef,
                    homeDef,
                    aptoDef);
        }
    }

}
