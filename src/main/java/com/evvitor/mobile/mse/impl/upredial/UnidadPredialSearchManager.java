/*
 * Shows UnidadPredial records as an implicit-list search screen with one free-text label field. It
 * joins the UnidadPredial engine loader to the shared GenericDataProvider. instantiate builds the
 * engine before this manager and must come before either getInstance. Chain search is off, so the
 * chain hooks return null.
 */
package com.evvitor.mobile.mse.impl.upredial;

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
import com.evvitor.mobile.telmex.data.UnidadPredial;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class UnidadPredialSearchManager extends ListTypeSearchManager {

    private static SearchManager instance;

    public UnidadPredialSearchManager(SearchEngineLoader engineLoader, DataProvider dataProvider) {
        super(engineLoader, dataProvider);
        // frmSearch belongs to the superclass and exists only after super returns. Its title here
        // is lower-case "prediales", while getTitle returns "Prediales".
        this.frmSearch.setTitle("Unidades prediales");
    }

    protected boolean showTicker() {
        return false;
    }

    protected String getTitle() {
        return "Unidades Prediales";
    }

    protected int getListType() {
        return List.IMPLICIT;
    }

    protected Image getIcon(Result result) {
        return null;
    }

    /**
     * The field id must match the regField branch in createKey.
     */
    public SearchManager.Field[] createFields() {
        SearchManager.Field[] fields = {
            new SearchManager.Field(UnidadPredial.FIELD_LABEL, "Label", null, new TextField("", "", 100, TextField.ANY), true),
        };

        return fields;
    }

    /**
     * FIELD_INDEX and FIELD_LABEL both build string keys; any other id yields null, and a
     * non-String value throws ClassCastException.
     */
    public Key createKey(Object value, int regField) {
        if (regField == UnidadPredial.FIELD_LABEL) {
            return new StringKey((String)value);
        } else if (regField == UnidadPredial.FIELD_INDEX) {
            return new StringKey((String)value);
        }

        return null;
    }

    public static SearchManager instantiate() throws Exception {
        if (UnidadPredialSearchManager.instance == null) {
            // The engine must exist before its getInstance is read below; otherwise the manager
            // would get a null loader.
            UnidadPredialSearchEngine.instantiate();

            SearchEngineLoader engineLoader = UnidadPredialSearchEngine.getInstance();
            // The same provider object is shared with the Cliente and HomePass managers.
            BinaryHttpDataProvider dataProvider = GenericDataProvider.getInstance();
            UnidadPredialSearchManager.instance = new UnidadPredialSearchManager(engineLoader, dataProvider);
        }

        // Later calls return the existing manager and ignore the engine.
        return UnidadPredialSearchManager.instance;
    }

    public static SearchManager getInstance() {
        return UnidadPredialSearchManager.instance;
    }

    public static SearchManager getInstance(SearchListener listener) {
        // This replaces any earlier listener on the shared manager; called before instantiate,
        // instance is null and this throws NullPointerException.
        UnidadPredialSearchManager.instance.setListener(listener);
        return UnidadPredialSearchManager.instance;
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
