package com.ml.mobile.util;

import javax.microedition.lcdui.Displayable;

/**
 * Module interface
 */
public interface Module {
    /**
     * The Module retrive a particular Display
     *
     * @return Displayable the current Displayable
     */
    public Displayable getDisplayable();

    /**
     * Destroy the module, all released resources must be released in the destroy module.
     */
    public void destroy();

    /**
     * Pause the module, any thread must stop, if you want finish a thread you must to call destroy module method.
     */
    public void pause();
}
