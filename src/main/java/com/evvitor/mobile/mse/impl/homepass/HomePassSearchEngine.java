/*
 * Sets up the single search engine loader for HomePass records, read through the HomePass reader
 * key and indexed on HomePass.FIELD_INDEX. A nested provider builds the search URL from the global
 * user, home pass value and result limit. instantiate must run before getInstance, which returns
 * null until then.
 */
package com.evvitor.mobile.mse.impl.homepass;

import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.DefaultSearchEngineLoader;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.URLProvider;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.HomePass;
import com.evvitor.mobile.telmex.url.UrlFactory;

import java.io.IOException;

public class HomePassSearchEngine extends DefaultSearchEngineLoader {
    private static SearchEngineLoader instance;
    /**
     * All four sizing values are 20 and go to the superclass constructor in this order: group,
     * page, store maximum, read buffer.
     */
    private static final int RECORD_GROUP_SIZE = 20;
    private static final int PAGE_SIZE = 20;
    private static final int RECORD_STORE_MAX_SIZE = 20;
    private static final int READ_BUFFER_SIZE = 20;

    private HomePassSearchEngine() throws Exception {
        super(Global.READERKEY_HOME_PASS, HomePass.FIELD_INDEX, RECORD_GROUP_SIZE, PAGE_SIZE, RECORD_STORE_MAX_SIZE, READ_BUFFER_SIZE, Global.READERKEY_HOME_PASS, ObjectReaderFactoryPool.getInstance(), new Provider());
    }

    /**
     * Repeated calls keep the first loader; if the constructor throws, instance stays null and a
     * later call tries again.
     */
    public static void instantiate() throws Exception {
        if (HomePassSearchEngine.instance == null) {
            HomePassSearchEngine.instance = new HomePassSearchEngine();
        }
    }

    public static SearchEngineLoader getInstance() {
        return HomePassSearchEngine.instance;
    }

    private static class Provider implements URLProvider {
        public HttpURL getURL() {
            HttpURL url = null;

            try {
                // Global.homePass and Global.max_results are read on each getURL call, so the
                // search uses the values current at that moment.
                url = UrlFactory.createBuscarHomePassURL(Global.USER_ID, Global.homePass, Global.max_results);
            } catch (IOException ioe) {
                // The IOException is only logged, and null is returned as the URL.
                Debug.printStackTrace(ioe);
            }

            return url;
        }
    }
}
