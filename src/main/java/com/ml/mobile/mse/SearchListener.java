/*
 * Callbacks that receive a search's results array, or an error alert on exit.
 */
package com.ml.mobile.mse;

import com.ml.lang.search.Result;

import javax.microedition.lcdui.Alert;

public interface SearchListener {

  public void done(Result[] results);

  public void exit(Alert error);

}
