/*
 * Sets up the single search engine loader for UnidadPredial records, read through the
 * UnidadPredial reader key and indexed on UnidadPredial.FIELD_INDEX. A nested provider builds the
 * query URL from the global user and home pass value. instantiate must run before getInstance,
 * which returns null until then.
 */
package com.evvitor.mobile.mse.impl.upredial;

import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.DefaultSearchEngineLoader;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.URLProvider;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.UnidadPredial;
import com.evvitor.mobile.telmex.url.UrlFactory;

import java.io.IOException;

public class UnidadPredialSearchEngine extends DefaultSearchEngineLoader {
    private static SearchEngineLoader instance;
    /**
     * All four sizing values are 20 and go to the superclass constructor in this order: group,
     * page, store maximum, read buffer.
     */
    private static final int RECORD_GROUP_SIZE = 20;
    private static final int PAGE_SIZE = 20;
    private static final int RECORD_STORE_MAX_SIZE = 20;
    private static final int READ_BUFFER_SIZE = 20;

    private UnidadPredialSearchEngine() throws Exception {
        super(Global.READERKEY_UNIDAD_PREDIAL, UnidadPredial.FIELD_INDEX, RECORD_GROUP_SIZE, PAGE_SIZE, RECORD_STORE_MAX_SIZE, READ_BUFFER_SIZE, Global.READERKEY_UNIDAD_PREDIAL, ObjectReaderFactoryPool.getInstance(), new Provider());
    }

    /**
     * Repeated calls keep the first loader; if the constructor throws, instance stays null and a
     * later call tries again.
     */
    public static void instantiate() throws Exception {
        if (UnidadPredialSearchEngine.instance == null) {
            UnidadPredialSearchEngine.instance = new UnidadPredialSearchEngine();
        }
    }

    public static SearchEngineLoader getInstance() {
        return UnidadPredialSearchEngine.instance;
    }

    private static class Provider implements URLProvider {
        public HttpURL getURL() {
            HttpURL url = null;

            try {
                // The query uses the same Global.homePass value as the HomePass engine, read again
                // on each getURL call.
                url = UrlFactory.createConsultarUnidadPredialURL(Global.USER_ID, Global.homePass);
            } catch (IOException ioe) {
                // The IOException is only logged, and null is returned as the URL.
                Debug.printStackTrace(ioe);
            }

            return url;
        }
    }
}
