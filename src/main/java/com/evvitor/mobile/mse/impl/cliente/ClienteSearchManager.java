/*
 * Shows Cliente records as an implicit-list search screen with one free-text name field. It joins
 * the Cliente engine loader to the shared GenericDataProvider. instantiate builds the engine first
 * and then this manager, and it must come before either getInstance. Chain search is off, so the
 * chain hooks return null.
 */
package com.evvitor.mobile.mse.impl.cliente;

import com.ml.lang.search.Key;
import com.ml.lang.search.Result;
import com.ml.lang.search.StringKey;
import com.ml.mobile.mse.DataProvider;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.SearchListener;
import com.ml.mobile.mse.SearchManager;
import com.ml.mobile.mse.util.BinaryHttpDataProvider;
import com.ml.mobile.mse.util.ListTypeSearchManager;
import com.evvitor.mobile.mse.impl.GenericDataProvider;
import com.evvitor.mobile.telmex.data.Cliente;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class ClienteSearchManager extends ListTypeSearchManager {

    private static SearchManager instance;

    public ClienteSearchManager(SearchEngineLoader engineLoader, DataProvider dataProvider) {
        super(engineLoader, dataProvider);
        // frmSearch belongs to the superclass and exists only after super returns, so its title is
        // set here.
        this.frmSearch.setTitle("Clientes");
    }

    protected boolean showTicker() {
        return false;
    }

    protected String getTitle() {
        return "Clientes";
    }

    protected int getListType() {
        return List.IMPLICIT;
    }

    protected Image getIcon(Result result) {
        return null;
    }

    /**
     * The field id must match the regField branch in createKey; the text box accepts up to 100
     * characters.
     */
    public SearchManager.Field[] createFields() {
        SearchManager.Field[] fields = {
            new SearchManager.Field(Cliente.FIELD_NOMBRE, "Nombre", null, new TextField("", "", 100, TextField.ANY), true),
        };

        return fields;
    }

    /**
     * FIELD_INDEX and FIELD_NOMBRE both build string keys; any other id yields null, and a
     * non-String value throws ClassCastException.
     */
    public Key createKey(Object value, int regField) {
        if (regField == Cliente.FIELD_NOMBRE) {
            return new StringKey((String)value);
        } else if (regField == Cliente.FIELD_INDEX) {
            return new StringKey((String)value);
        }

        return null;
    }

    public static SearchManager instantiate() throws Exception {
        
    	if (ClienteSearchManager.instance == null) {
            // The engine must exist before its getInstance is read below; otherwise the manager
            // would get a null loader.
            ClienteSearchEngine.instantiate();

            SearchEngineLoader engineLoader = ClienteSearchEngine.getInstance();
            // The same provider object is shared with the HomePass and UnidadPredial managers.
            BinaryHttpDataProvider dataProvider = GenericDataProvider.getInstance();
            ClienteSearchManager.instance = new ClienteSearchManager(engineLoader, dataProvider);
        }

        // Later calls return the existing manager and ignore the engine.
        return ClienteSearchManager.instance;
    }

    public static SearchManager getInstance() {
        return ClienteSearchManager.instance;
    }

    public static SearchManager getInstance(SearchListener listener) {
        // This replaces any earlier listener on the shared manager; called before instantiate,
        // instance is null and this throws NullPointerException.
        ClienteSearchManager.instance.setListener(listener);
        return ClienteSearchManager.instance;
    }

    /**
     * Because isChainSearchMode returns false, no chain value is built from a result and no chain
     * of managers is given.
     */
    protected SearchManager.ChainSearchValue createChainSearchValue(Result result) {
        return null;
    }

    protected SearchManager[] getSearchChain() {
        return null;
    }

    protected boolean isChainSearchMode() {
        return false;
    }
}
