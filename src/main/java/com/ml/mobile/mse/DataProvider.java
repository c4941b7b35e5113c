/*
 * Declares the call through which a loader passes itself, a reader key, a URL and an update
 * listener.
 */
package com.ml.mobile.mse;

import com.ml.mobile.util.net.HttpURL;

public interface DataProvider {

  public void updateData(SearchEngineLoader sl, short readerID, HttpURL url,
      UpdateListener listener);

}
