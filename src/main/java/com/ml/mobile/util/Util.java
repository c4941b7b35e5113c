package com.ml.mobile.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Utilities for all the application.
 */
public class Util {

    /**
     * Message form is loaded only once and redrawed many time. It is used
     * when the show message is invoked and some communication is made
     */
    private static Form frmMessage;

    /**
     * Current label for message form.
     */
    private static Gauge lblMessage;

    static {
        // This form and gauge are separate from the ones in ModuleManager. Changes to one do not
        // show on the other.
        frmMessage = new Form("");
        lblMessage = new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        frmMessage.append(lblMessage);
    }

    /**
     * Set the message after invoking, and calling the <b>showMessageDisplayable()</b> method.
     * @param message new message
     */
    public static void setMessage(String message) {
        // Only the label changes. The title set by the last showMessageDisplayable call stays.
        lblMessage.setLabel(message);
    }

    /**
     * This is used to set the next displayable does the way of using the midlet.
     * @return the message displayable in order to run it.
     */
    public static Displayable getMessageDisplayable() {
        return frmMessage;
    }

    /**
     * Show a message using the special message form for this one.
     * @param title the message title
     * @param message the message itself
     */
    public static void showMessageDisplayable(String title, String message) {
        frmMessage.setTitle(title);
        lblMessage.setLabel(message);
        Application.setCurrent(frmMessage);
    }

    /**
     * Show an information alert.
     *
     * @param display display reference
     * @param title   alert title
     * @param message information to inform
     * @param next    displayable that will be shown right after the alert.
     */
    public static void showInfoAlert(Display display, String title, String message, Displayable next) {
        display.setCurrent(createInfoAlert(title, message), next);
    }

    /**
     * Show an information alert.
     *
     * @param title   alert title
     * @param message information to inform
     * @param next    displayable that will be shown right after the alert.
     */
    public static void showInfoAlert(String title, String message, Displayable next) {
        Application.setCurrent(createInfoAlert(title, message), next);
    }

    /**
     * Show an information alert.
     *
     * @param title   alert title
     * @param message information to inform
     * @param ID      next module displayable that will be shown right after the alert.
     */
    public static void showInfoAlert(String title, String message, short ID) {
        Application.setCurrent(createInfoAlert(title, message), ModuleManager.getDisplayable(ID));
    }

    /**
     * Creates an information alert.
     *
     * @param title   alert title
     * @param message information to inform
     * @return alert alert
     */
    public static Alert createInfoAlert(String title, String message) {
        Alert alert = new Alert(title);
        alert.setType(AlertType.INFO);
        // FOREVER makes the alert stay until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        alert.setString(message);
        return alert;
    }

    /**
     * Show an error alert.
     *
     * @param display display reference
     * @param title   alert title
     * @param message error to inform
     * @param next    displayable that will be shown right after the alert.
     */
    public static void showErrorAlert(Display display, String title, String message, Displayable next) {
        display.setCurrent(createErrorAlert(title, message), next);
    }

    /**
     * Show an error alert.
     *
     * @param title   alert title
     * @param message error to inform
     * @param next    displayable that will be shown right after the alert.
     */
    public static void showErrorAlert(String title, String message, Displayable next) {
        Application.setCurrent(createErrorAlert(title, message), next);
    }

    /**
     * Show an error alert.
     *
     * @param title   alert title
     * @param message error to inform
     * @param ID      next module displayable that will be shown right after the alert.
     */
    public static void showErrorAlert(String title, String message, short ID) {
        Application.setCurrent(createErrorAlert(title, message), ModuleManager.getDisplayable(ID));
    }

    /**
     * Creates an error alert.
     *
     * @param title   alert title
     * @param message information to inform
     * @return alert alert
     */
    public static Alert createErrorAlert(String title, String message) {
        Alert alert = new Alert(title);
        alert.setType(AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        alert.setString(message);
        return alert;
    }

    /**
     * Get the number of times that a character appear into a string.
     *
     * @param toAnalyze the string to analyzee.
     * @param c         the characte to count.
     * @return the number of times that the character appear into the string.
     */
    public static int getCharacterCount(String toAnalyze, char c) {
        int counter = 0;
        for (int i = 0; i < toAnalyze.length(); i++)
            if (toAnalyze.charAt(i) == c) counter++;
        return counter;
    }

    /**
     * Replace a string into another string.
     *
     * @param source      the source string, the element to replace.
     * @param replace     the replace string.
     * @param replaceWith the string that replace de search string.
     * @return replaced string
     */
    public static String replace(String source, String replace, String replaceWith) {
        String buffer = source;
        int indexOfReplace = buffer.indexOf(replace);
        while (indexOfReplace >= 0) {
            // The loop starts searching after the inserted text. So "aa" with "a" replaced by "ab"
            // becomes "abab" and does not loop. An empty search string would never end the loop.
            buffer = buffer.substring(0, indexOfReplace) + replaceWith + buffer.substring(indexOfReplace + replace.length(), buffer.length());
            // continue searching after the inserted text
            indexOfReplace = buffer.indexOf(replace, indexOfReplace + replaceWith.length());
        }
        return buffer;
    }

    /**
     * Opens the URL and returns the response text, or null on error.
     */
    public static String executeURLConnection(String url) {
        // The URL always goes to standard output here, even when Debug output is off.
        System.out.println("Sending URL: " + url);
        StreamConnection conn = null;
        InputStream is = null;
        StringBuffer sb = new StringBuffer();
        try {
            conn = (StreamConnection) Connector.open(url);
            is = conn.openInputStream();
            int ch;
            // Each byte becomes one char, so multi-byte encodings such as UTF-8 come out as
            // separate characters.
            while ((ch = is.read()) != -1)
                sb.append((char) ch);
        } catch (IOException e) {
            Debug.printStackTrace(e);
            return null;
        } finally {
            // A failure while closing also returns null and throws away a body that was read in
            // full.
            try {
                if (is != null) is.close();
                if (conn != null) conn.close();
            } catch (IOException e) {
                Debug.printStackTrace(e);
                return null;
            }
        }
        Debug.println("Sever Answer: " + sb.toString());
        return sb.toString();
    }

    public static String toHexString(int i) {
        String s = Integer.toHexString(i);
        while (s.length() < 8) s = "0" + s;
        return s.toUpperCase();
    }

    /**
     * Cuts the decimal text without rounding, so (2.349, 2) gives 2.34. An exponent form such as
     * "1.23456789E7" is cut as many places further right as its exponent, and keeps the exponent.
     */
    public static double truncate(double num, int scale) {
        String aux = num + "";
        String exp = (aux.indexOf('E') > 0) ? aux.substring(aux.indexOf('E')) : "";
        int shift = (exp.length() > 0) ? Integer.parseInt(exp.substring(1)) : 0;
        aux = aux.substring(0, aux.length() - exp.length());
        // A value whose first digit is past the kept decimals, such as 1.0E-4 with scale 2, is 0.
        if (scale + shift < 0) return 0;
        if ((aux.indexOf('.') > 0) && (aux.indexOf('.') + scale + shift + 1 < aux.length())) {
            aux = aux.substring(0, aux.indexOf('.') + scale + shift + 1);
        }
        return Double.parseDouble(aux + exp);
    }

    public static int round(double num) {
        int aux = (int) num;
        // Rounds half up for positive numbers, so 2.5 gives 3. For negative numbers the cast
        // rounds toward zero, so -2.5 gives -2 and -2.7 gives -2.
        if (num >= aux + 0.5d) return aux + 1;
        else return aux;
    }

    /**
     * Replace the charAt(index) of str by the char c.
     * @param str the string.
     * @param index the index of the character to replace.
     * @param c the new character.
     * @return return the string with the char c on th index position.
     */
    public static String replaceCharAt(String str, int index, char c) {
        String ret = "";
        for (int i = 0; i < str.length(); i++)
            ret += (i == index) ? c : str.charAt(i);
        return ret;
    }

    /**
     * Encode only the symbols of the url.
     * @param url the url to fix.
     * @return the fixed url.
     */
    public static String fixURL(String url) {
        // '%' is encoded first, so the '%' signs that the loop inserts are not encoded again.
        String ret = replace(url, "%", "%25");
        for (int i = 0; i < url.length(); i++) {
            // Anything else that is not an ASCII letter or digit is encoded, including ':' and '/'.
            if (((url.charAt(i) < 'a') || (url.charAt(i) > 'z')) && ((url.charAt(i) < 'A') || (url.charAt(i) > 'Z'))
                    && ((url.charAt(i) < '0') || (url.charAt(i) > '9')) && (url.charAt(i) != '%')) {
                // A code below 0x10 is padded to two hex digits, so a tab becomes "%09".
                ret = replace(ret, url.charAt(i) + "", ((url.charAt(i) < 0x10 ? "%0" : "%") + Integer.toHexString(url.charAt(i))).toUpperCase());
            }
        }
        return ret;
    }

    /**
     * Allows to parse a string to break into a vector in order to get the
     * sequence of elements that are separated by the separator.
     *
     * @param toBreak the string to parse to vector.
     * @param separator the separator between elements of the string.
     * @return an array with the elements of the string with the separator
     *          actions.
     */
    public static String[] split(String toBreak, char separator) {
        Vector vAux = new Vector();
        String str = toBreak;
        // Empty pieces are kept, so "a,,b" gives {"a","","b"} and "" gives {""}.
        while (str.indexOf(separator) >= 0) {
            vAux.addElement(str.substring(0, str.indexOf(separator)));
            str = str.substring(str.indexOf(separator) + 1, str.length());
        }
        vAux.addElement(str);
        String[] strs = new String[vAux.size()];
        vAux.copyInto(strs);
        return strs;
    }

    /**
     * Returns a String value containning the date in the yyyy-MM-dd format.
     * @param date Date to be parsed.
     * @return the date parsed into a String object.
     */
    public static String getDate(Calendar date) {
        String dateStr = "";
        // get year
        dateStr = Integer.toString(date.get(Calendar.YEAR)) + '-';
        // get month
        String monthStr = Integer.toString(date.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = '0' + monthStr;
        }
        dateStr += monthStr + '-';
        // get day of month
        String dayStr = Integer.toString(date.get(Calendar.DAY_OF_MONTH));
        if (dayStr.length() == 1) {
            dayStr = '0' + dayStr;
        }
        dateStr += dayStr;
        return dateStr;
    }

    public static void gc() {
        Runtime.getRuntime().gc();
    }

    /**
     * The text between each pair of delimiters is one field. Each endChar closes the current row
     * of fields. For example, "|a||b|;" gives one row {"a","b"}. Fields after the last endChar are
     * dropped. An unpaired delimiter carries over into the next row.
     */
    public static Vector decode(String in, char delimiterChar, char endChar) {
        int posIni = -1, posEnd = -1;
        Vector ret = new Vector();
        Vector tuples = new Vector();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == delimiterChar) {
                if (posIni == -1) posIni = i + 1;
                else if (posEnd == -1) posEnd = i;
                if ((posIni != -1) && (posEnd != -1)) {
                    String aux = in.substring(posIni, posEnd);
                    tuples.addElement(aux);
                    posIni = -1;
                    posEnd = -1;
                }
            } else if (c == endChar) {
                String[] tupleArray = new String[tuples.size()];
                tuples.copyInto(tupleArray);
                tuples.removeAllElements();
                ret.addElement(tupleArray);
                tupleArray = null;  //memory saving
            }
        }
        return ret;
    }

    public static void addToVector(Vector v, Object[] array) {
        for(int i=0;i<array.length;i++) v.addElement(array[i]);
    }

    public static String toString(double num) {
        Debug.println("Warning: the static method " + Util.class.getName() + ".toString(double) may cause loose of data for too big values.");
        // Values between -1 and 1 are returned as they are, even in exponent form.
        if((num>-1)&&(num<1)) return num+"";  //a normal double num
        String aux = Math.abs(num)+"";
        aux = aux.toUpperCase();
        int exp = aux.indexOf("E");
        if(exp < 0) return ((num<0)?"-":"")+aux;
        String ret = ""+((num<0)?"-":"");
        double n = Math.abs(num);
        // Writes out an exponent-form value one digit at a time. It takes the leading digit,
        // subtracts it times 10^exp, and pads with zeros when the exponent drops by more than one.
        int expNow = Integer.parseInt(aux.substring((exp+1), aux.length()));
        int lastExpNow = expNow;
        while(exp>=0) {
            int iaux = Integer.parseInt(""+aux.charAt(0));
            ret+=iaux;
            double auxNum = iaux;
            for(int j=0;j < expNow;j++) auxNum*=10;
            n -= auxNum;
            aux = n+"";
            aux = aux.toUpperCase();
            exp = aux.indexOf("E");
            if(exp < 0) {
                expNow = aux.substring(0, aux.indexOf(".")).length()-1;
                int diffLastExpNow = lastExpNow-expNow;
                if (diffLastExpNow > 1) {
                    for(int j=1;j < diffLastExpNow; j++) ret+="0";
                }
                lastExpNow = expNow;
                ret += aux;
            } else {
                expNow = Integer.parseInt(aux.substring((exp+1), aux.length()));
                int diffLastExpNow = lastExpNow-expNow;
                if (diffLastExpNow > 1) {
                    for(int j=1;j < diffLastExpNow; j++) ret+="0";
                }
                lastExpNow = expNow;
            }
        }
        return ret;
    }

    /**
     * Delete all items from the ChoiceGroup.
     * @param choiceGroup the ChoiceGroup
     */
    public static void deleteAll(ChoiceGroup choiceGroup) {
        while(choiceGroup.size()>0)choiceGroup.delete(0);
    }
    
    /**
     * Delete all items from the Form.
     * @param form the Form
     */
    public static void deleteAll(Form form) {
        while(form.size()>0)form.delete(0);
    }
}
