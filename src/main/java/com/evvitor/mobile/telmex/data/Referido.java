/*
 * Holds three strings and converts them to and from one ':'-separated line. toString writes
 * nombre, telefono and cuenta in that order, and parseObject takes the first three pieces back in
 * that order. No binary form is provided.
 */
package com.evvitor.mobile.telmex.data;

import com.ml.mobile.util.Util;

public class Referido {

    public String nombre;
    public String telefono;
    public String cuenta;

    public static final char FIELD_SEPARATOR = ':';

    public Referido(String name, String phone, String accnt) {
        nombre = name;
        telefono = phone;
        cuenta = accnt;
    }

    /**
     * A null field is appended as "null", and a value containing ':' would shift the pieces that
     * parseObject reads.
     */
    public static String toString(Referido obj) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(obj.nombre);
        buffer.append(Referido.FIELD_SEPARATOR).append(obj.telefono);
        buffer.append(Referido.FIELD_SEPARATOR).append(obj.cuenta);
        return buffer.toString();
    }

    public static Referido parseObject(String data) {
        // Fewer than three pieces makes this array access throw ArrayIndexOutOfBoundsException.
        String[] dataSep = Util.split(data, FIELD_SEPARATOR);
        return new Referido(
                dataSep[0],
                dataSep[1],
                dataSep[2]);
    }


}
