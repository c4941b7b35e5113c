/*
 * Shows HomePass records as an implicit-list search screen with one free-text label field. It
 * joins the HomePass engine loader to the shared GenericDataProvider. Each time a page is set, the
 * results screen gets a ticker showing the first record's geoLiviano text. instantiate builds the
 * engine before this manager and must come before either getInstance. Chain search is off.
 */
package com.evvitor.mobile.mse.impl.homepass;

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
import com.evvitor.mobile.telmex.data.HomePass;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public class HomePassSearchManager extends ListTypeSearchManager {

    private static SearchManager instance;

    public HomePassSearchManager(SearchEngineLoader engineLoader, DataProvider dataProvider) {
        super(engineLoader, dataProvider);
        // frmSearch belongs to the superclass and exists only after super returns, so its title is
        // set here.
        this.frmSearch.setTitle("HHPP");
    }

    protected boolean showTicker() {
        return false;
    }

    protected String getTitle() {
        return "HHPP";
    }

    protected int getListType() {
        return List.IMPLICIT;
    }

    protected Image getIcon(Result result) {
        return null;
    }

    public void setPage() {
        // The superclass fills the page first, so getPage below returns the records just loaded.
        super.setPage();

        Result[] result = this.getPage();
        
        // On an empty page the ticker is not replaced. Otherwise the first record must be a
        // HomePass or the cast throws ClassCastException, for example a page of three records
        // shows the ticker text of record zero.
        if (result.length>0){
            HomePass homePass = (HomePass)result[0];
            resultsDisplayable.setTicker(new Ticker(homePass.geoLiviano));
        }

    }

    /**
     * The field id must match the regField branch in createKey.
     */
    public SearchManager.Field[] createFields() {
        SearchManager.Field[] fields = {
            new SearchManager.Field(HomePass.FIELD_LABEL, "Label", null, new TextField("", "", 100, TextField.ANY), true),
        };

        return fields;
    }

    /**
     * FIELD_INDEX and FIELD_LABEL both build string keys; any other id yields null.
     */
    public Key createKey(Object value, int regField) {
        if (regField == HomePass.FIELD_LABEL) {
            // A value that is not a String throws ClassCastException.
            return new StringKey((String)value);
        } else if (regField == HomePass.FIELD_INDEX) {
            return new StringKey((String)value);
        }

        return null;
    }

    public static SearchManager instantiate() throws Exception {
        if (HomePassSearchManager.instance == null) {
        	// The engine must exist before its getInstance is read below; otherwise the manager
        	// would get a null loader.
        	HomePassSearchEngine.instantiate();

            SearchEngineLoader engineLoader = HomePassSearchEngine.getInstance();
            BinaryHttpDataProvider dataProvider = GenericDataProvider.getInstance();
            HomePassSearchManager.instance = new HomePassSearchManager(engineLoader, dataProvider);
        }

        return HomePassSearchManager.instance;
    }

    public static SearchManager getInstance() {
        return HomePassSearchManager.instance;
    }

    public static SearchManager getInstance(SearchListener listener) {
        // This replaces any earlier listener on the shared manager; called before instantiate,
        // instance is null and this throws NullPointerException.
        HomePassSearchManager.instance.setListener(listener);
        return HomePassSearchManager.instance;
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
