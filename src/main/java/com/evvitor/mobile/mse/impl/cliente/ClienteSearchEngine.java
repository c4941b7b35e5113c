/*
 * Sets up the single search engine loader for Cliente records, read through the Cliente reader key
 * and indexed on Cliente.FIELD_INDEX. A nested provider builds the query URL from global session
 * values. instantiate must run before getInstance, which returns null until then.
 */
package com.evvitor.mobile.mse.impl.cliente;

import com.ml.mobile.io.ObjectReaderFactoryPool;
import com.ml.mobile.mse.DefaultSearchEngineLoader;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.URLProvider;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.net.HttpURL;
import com.evvitor.mobile.telmex.data.Global;
import com.evvitor.mobile.telmex.data.Cliente;
import com.evvitor.mobile.telmex.url.UrlFactory;

import java.io.IOException;

public class ClienteSearchEngine extends DefaultSearchEngineLoader {
    private static SearchEngineLoader instance;
    /**
     * All four sizing values are 20 and go to the superclass constructor in this order: group,
     * page, store maximum, read buffer.
     */
    private static final int RECORD_GROUP_SIZE = 20;
    private static final int PAGE_SIZE = 20;
    private static final int RECORD_STORE_MAX_SIZE = 20;
    private static final int READ_BUFFER_SIZE = 20;

    private ClienteSearchEngine() throws Exception {
        super(Global.READERKEY_CLIENTE, Cliente.FIELD_INDEX, RECORD_GROUP_SIZE, PAGE_SIZE, RECORD_STORE_MAX_SIZE, READ_BUFFER_SIZE, Global.READERKEY_CLIENTE, ObjectReaderFactoryPool.getInstance(), new Provider());
    }

    /**
     * Repeated calls keep the first loader; if the constructor throws, instance stays null and a
     * later call tries again.
     */
    public static void instantiate() throws Exception {
        if (ClienteSearchEngine.instance == null) {
            ClienteSearchEngine.instance = new ClienteSearchEngine();
        }
    }

    public static SearchEngineLoader getInstance() {
        return ClienteSearchEngine.instance;
    }

    private static class Provider implements URLProvider {
        public HttpURL getURL() {
            HttpURL url = null;

            try {
                // The user, client id and client type are read from Global on each getURL call, so
                // the URL uses whatever values are current then.
                url = UrlFactory.createConsultarClienteURL(Global.USER_ID, Global.cliente_id, Global.cliente_tipo_id);
            } catch (IOException ioe) {
                // The IOException is only logged; the method then returns null instead of a URL.
                Debug.printStackTrace(ioe);
            }

            return url;
        }
    }
}
