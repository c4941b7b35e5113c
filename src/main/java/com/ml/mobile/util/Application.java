package com.ml.mobile.util;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Static holder for the midlet, its display, the last displayable and the full-screen size.
 * register must run before any other method, since display is null until then.
 */
public class Application {
    // Online flag of the midlet; true by default.
    public static boolean online = true;
    /**
     * The midlet application
     */
    private static MIDlet midlet;
    /**
     * The application display
     */
    private static Display display;
    /**
     * The application last displayable
     */
    private static Displayable lastDisplayable;
    /**
     * The width of the device screen.
     */
    private static int screenWidth;
    /**
     * The height of the device screen.
     */
    private static int screenHeight;
    /**
     * This is your midlet application identifier. The value of this field must be >= 0.
     */
    private static short id = 0;

    /**
     * Rejects a negative id before any field is set, so a failed call leaves the earlier
     * registration untouched.
     */
    public static void register(MIDlet _midlet, Display _display, short _id) {
        if (_id < 0)
            throw new IllegalArgumentException("The application id must be >= 0.");
        midlet = _midlet;
        display = _display;
        id = _id;

        // A throwaway canvas in full-screen mode is only a way to read the usable screen size. It
        // is never shown.
        Canvas aux = new Canvas() {
            protected void paint(Graphics g) {
            }
        };

        aux.setFullScreenMode(true);
        screenWidth = aux.getWidth();
        screenHeight = aux.getHeight();
        // Dropping the reference lets the canvas be collected right away.
        aux = null;
    }

    public static short getID() {
        return id;
    }

    /**
     * Replacement of Display.setCurrent(displayable) method. It keeps the last displayable in memory.
     * The last displayable could be accessed later by using Application.getLastDisplayable() method.
     * @param displayable next displayable
     */
    public static void setCurrent(Displayable displayable) {
        if (displayable != null) {
            // The displayable that was on screen is saved before it is replaced. A null argument
            // changes nothing and keeps the saved value.
            lastDisplayable = display.getCurrent();
            display.setCurrent(displayable);
        }
    }

    /**
     * Replacement of Display.setCurrent(alert, displayable) method. It keeps the last displayable in memory.
     * The last displayable could be accessed later by using Application.getLastDisplayable() method.
     * @param alert an information alert. It will be shown first
     * @param displayable next displayable - it will be shown when the alert is hidden
     */
    public static void setCurrent(final Alert alert, final Displayable displayable) {
        // With an alert, displayable may be null. Display then goes back to whatever was current
        // once the alert is dismissed.
        if (alert != null) {
            lastDisplayable = display.getCurrent();
            // Serialized with the event stream: a display may show the alert at once but a screen
            // asked for before it (the "Espere..." form) later, and that screen then hides it.
            display.callSerially(new Runnable() { public void run() { display.setCurrent(alert, displayable); } });
        } else {
            if (displayable != null) {
                lastDisplayable = display.getCurrent();
                // setCurrent reads display.getCurrent() again and overwrites lastDisplayable with
                // the same value. The assignment above it has no further effect.
                setCurrent(displayable);
            }
        }
    }

    public static Displayable getLastDisplayable() {
        return lastDisplayable;
    }

    public static Display getDisplay() {
        return display;
    }

    public static MIDlet getMidlet() {
        return midlet;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
