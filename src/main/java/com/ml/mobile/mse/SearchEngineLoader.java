/*
 * Exposes the record source, the engine and the IDs, starts an update through a DataProvider, and
 * has a separate call for when that update finishes.
 */
package com.ml.mobile.mse;

import com.ml.mobile.io.DataSource;

public interface SearchEngineLoader {

  public DataSource getDataSource();

  public MicroSearchEngine getSearchEngine();

  public short getDataTypeID();

  public int getFieldID();

  public void updateSearchEngine(DataProvider dp, UpdateListener m) throws Exception;

  public void searchEngineUpdateFinished() throws Exception;

}
