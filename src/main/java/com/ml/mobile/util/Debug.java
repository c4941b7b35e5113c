package com.ml.mobile.util;

/**
 * The standard output is used for debbuging purposes.
 * In order to tabulate any output a tab indent could be set.
 * The tab indent insert a \t for every set tab.
 */
public class Debug {

    /**
     * This referece indicates if the standard output is available.
     */
    public static boolean enableStandardOutput = true;

    /**
     * The quantity of tabs to indent the debug output.
     */
    private static int tabs = 0;

    /**
     * Tabs string converted into tab characters.
     */
    private static String tabsString = "";

    /**
     * Explanation string to inform that an indent comes.
     */
    private static String debugMessage = "{Debug} >>> ";

    /**
     * Set the number of tabs into the debug messages.
     * @param tabs number of tabs.
     */
    public static void setTabs(int tabs) {
        // When output is off, nothing changes, so the tab count stays frozen until output is
        // turned back on.
        if (!enableStandardOutput) return;
        Debug.tabs = tabs;
        tabsString = "";
        // The indent string is rebuilt from scratch, so a count of 3 gives three tab characters. A
        // count of 0 or less gives an empty string.
        for (int i = 0; i < Debug.tabs; i++)
            tabsString += "\t";
    }

    /**
     * Adds a tab in the debug messages.
     */
    public static void addTab() {
        if (enableStandardOutput)
            setTabs(tabs + 1);
    }

    /**
     * Removes a tab of the debug messages.
     */
    public static void removeTab() {
        if (!enableStandardOutput) return;
        // The count never goes below zero through removeTab.
        if (tabs == 0) return;
        setTabs(tabs - 1);
    }

    /**
     * Return the debug indent tabs.
     * @return the debug indent tabs.
     */
    public static int getTabs() {
        return tabs;
    }

    /**
     * Prints a message with the debug prefix and the tab indent.
     */
    public static void println(String msg) {
        // Output is the prefix, then the tabs, then the message. For example, with 2 tabs, "x"
        // prints as "{Debug} >>> \t\tx".
        if (enableStandardOutput)
            System.out.println(debugMessage + tabsString + msg);
    }

    public static void printStackTrace(Exception e) {
        if (enableStandardOutput)
            e.printStackTrace();
    }

}
