/*
 * Callbacks for when a search starts, when it finishes, and for each result it finds.
 */
package com.ml.mobile.mse;

public interface ResultManager {

  public void searchStarted();

  public void searchFinished();

  public void resultFound();

}
