/*
 * Keeps one shared binary HTTP data provider built over the pooled object reader factory, and
 * gives Cliente results their stored record index.
 */
package com.evvitor.mobile.mse.impl;

import com.ml.lang.search.Result;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.util.BinaryHttpDataProvider;
import com.evvitor.mobile.telmex.data.Cliente;

public class GenericDataProvider extends BinaryHttpDataProvider {

    private static BinaryHttpDataProvider instance;

    private GenericDataProvider(ObjectReaderFactory factory) {
        super(factory);
    }
    
    public static BinaryHttpDataProvider getInstance() {
        // Created on the first call only; every later call returns that same provider.
        if (GenericDataProvider.instance == null) {
            GenericDataProvider.instance = new GenericDataProvider(ObjectReaderFactoryPool.getInstance());
        }

        return GenericDataProvider.instance;
    }


    /**
     * Only a Cliente result carries an index; any other result, and null (instanceof is false for
     * null), gives 0.
     */
    public int getRecordIndex(Result result) {
    	if (result instanceof Cliente)
    		return ((Cliente)result).index;
    	else 
    		return 0;
    }
}
