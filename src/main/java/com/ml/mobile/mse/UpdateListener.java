/*
 * Receives an update's outcome; SearchManager shows each Alert, then returns to its form.
 */
package com.ml.mobile.mse;

import javax.microedition.lcdui.Alert;

public interface UpdateListener {
    public void success(Alert alert_);

    public void error(Alert alert_);
}
