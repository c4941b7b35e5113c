package com.ml.mobile.mse;

import com.ml.lang.search.Key;
import com.ml.lang.search.Result;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Debug;
import com.ml.mobile.util.Util;
import com.ml.mobile.util.YesNoDialog;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Clase para administrar operaciones de busqueda.
 * Tiene predefinido una interfaz con dos pantallas, una para realizar 
 * busquedas y otra para desplegar los resultados de la busqueda. La pantalla
 * de resultados la proporciona cada implementacion mediante
 * {@link #createResultsDisplayable}.
 */
public abstract class SearchManager implements CommandListener, ItemStateListener, UpdateListener {
     ///////////////////////////////////////////////////////////////////////////
    //  CONSTANTES                                                           //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Codigo atras.
     */
    protected final static Command BACK             = new Command("Atras", Command.BACK, 2); //Atras

    /**
     * Codigo busqueda.
     */
    protected final static Command SEARCH           = new Command("Buscar", Command.ITEM, 1); //Buscar

    /**
     * Codigo sincronizacion.
     */
    protected final static Command SYNCHRONIZE      = new Command("Sincronizar", Command.ITEM, 20); //Sincronizar

    /**
     * Codigo boton '>'.
     */
    protected final static Command NEXT_PAGE        = new Command(">>>", Command.ITEM, 1); //Siguiente

    /**
     * Codigo boton '<'.
     */
    protected final static Command PREVIOUS_PAGE    = new Command("<<<", Command.ITEM, 1); //Anterior

    /**
     * Codigo boton 'Aceptar'.
     */
    protected final static Command OK               = new Command("Aceptar", Command.ITEM, 2); //Aceptar

    /**
     * Codigo boton 'Cancelar'.
     */
    protected final static Command CANCEL           = new Command("Cancelar", Command.CANCEL, 2); //Cancelar

 
     ///////////////////////////////////////////////////////////////////////////
    //  ATRIBUTOS                                                            //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Form principal. Contiene un ChoiceGroup con las opciones de campos
     * de busqueda y el campo de texto del campo seleccionado.
     */
    protected Form frmSearch;

    /**
     * Opciones de campos donde se puede buscar.
     */
    private ChoiceGroup cgFields;

    /**
     * Pantalla de resultados de busqueda. Se debe personalizar si se desea
     * una pantalla modificada.
     */
    protected Displayable resultsDisplayable;

    /**
     * Pantalla para ejecutar la sincronizacion de este SearchManager.
     */
    private YesNoDialog diagSynchronize;

    /**
     * Campos donde se puede buscar.
     */
    protected Vector fields;

    /**
     * Ultimo campo seleccionado.
     */
    protected Field field;

    /**
     * Pagina actual de resultados de la Busqueda.
     */
    private Result[] page;

    /**
     * Manejador del motor de busqueda.
     */
    protected SearchEngineLoader searchEngineLoader;

    /**
     * Proveedor de recursos para actualizacion de SearchEngine.
     */
    protected DataProvider dataProvider;

    /**
     * Observador de eventos de busqueda.
     */
    protected SearchListener listener;

    /**
     * SearchManager padre en el caso de busqueda en cadena.
     */
    private SearchManager parent;

    /**
     * SearchManager hijo en el caso de busqueda en cadena.
     */
    private SearchManager child;

    /**
     * Ultimo valor para el que se ejecuto una busqueda. Usado para repetir
     * la busqueda al volver a una etapa anterior de la cadena.
     */
    private Object lastSearchValue;

    /**
     * Ultimo campo para el que se ejecuto una busqueda. Usado para repetir
     * la busqueda al volver a una etapa anterior de la cadena.
     */
    private int lastSearchFieldID;


    /**
     * Pantalla donde ir después de ejecutar una sincronizacion
     * {@link #synchronize} de forma satisfactoria ({@link #success}).
     */
    private Displayable onSuccess;

    /**
     * Pantalla donde ir despues de ejecutar una sincronizacion
     * {@link #synchronize} de forma no satisfactoria ({@link #error}).
     */
    private Displayable onError;

    /**
     * Indica si se ejecuta una busqueda personalizada.
     */
    private boolean customSearch;

    /**
     * Pantalla que se muestra antes de los resultados de una operación
     * {@link #executeCustomSearch}.
     */
    private Alert customSearchAlert;



     ///////////////////////////////////////////////////////////////////////////
    //  CONSTRUCTORES                                                        //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Crea un nuevo objeto SearchManager.
     *
     * @param searchEngineLoader_ Objeto para obtener el motor de busqueda.
     * @param dataProvider_ Proveedor de datos para la sincronizacion.
     */
    protected SearchManager(SearchEngineLoader searchEngineLoader_, DataProvider dataProvider_) {
        searchEngineLoader = searchEngineLoader_;
        dataProvider = dataProvider_;
        
        frmSearch = new Form("Busqueda");
        cgFields = new ChoiceGroup("Buscar por:", Choice.EXCLUSIVE);
        frmSearch.append(cgFields);
        frmSearch.addCommand(SEARCH);
        frmSearch.addCommand(BACK);
        frmSearch.addCommand(SYNCHRONIZE);
        frmSearch.setCommandListener(this);
        frmSearch.setItemStateListener(this);

        // Called from the constructor, so implementations must build the results screen without
        // relying on their own fields being initialized yet.
        resultsDisplayable = createResultsDisplayable();
        resultsDisplayable.addCommand(NEXT_PAGE);
        resultsDisplayable.addCommand(PREVIOUS_PAGE);
        resultsDisplayable.addCommand(OK);
        resultsDisplayable.addCommand(CANCEL);
        resultsDisplayable.setCommandListener(this);

        diagSynchronize = new YesNoDialog();
        diagSynchronize.setTitle("Sincronizar?");
        diagSynchronize.setMessage("Esta seguro que quiere ejecutar la " +
                                   "sincronizacion de datos?");
        diagSynchronize.setCommandListener(this);

        // createFields is also called during construction; the order of the returned array fixes
        // both the ChoiceGroup order and the index used to map a selection back to a Field.
        Field[] fields_ = createFields();
        fields = new Vector();
        Util.addToVector(fields, fields_);
        
        for (int i = 0;i<fields.size();i++) {
            Field field_ = (Field)fields.elementAt(i);
            cgFields.append(field_.label, field_.icon);
        }
        // With no fields nothing is selected, so itemStateChanged below leaves field null and
        // SEARCH reports that no search fields are registered.
        if (cgFields.size() > 0) {
            cgFields.setSelectedIndex(0, true);
        }
        // Called directly because setSelectedIndex does not notify the ItemStateListener; this
        // inserts the first field's TextField at position 0.
        itemStateChanged(cgFields);
    }

    /**
     * Establece el observador de eventos de busqueda.
     */
    public void setListener(SearchListener listener_) {
        listener = listener_;
    }

    /**
     * Devuelve la pantalla principal de busqueda.
     */
    public Displayable getDisplayable() {
        return frmSearch;
    }



     ///////////////////////////////////////////////////////////////////////////
    //  METODOS ABSTRACTOS                                                   //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Devuelve todos los campos que se pueden usar para realizar busquedas.
     */
    protected abstract Field[] createFields();

    /**
     * Devuelve la pantalla donde se deben mostrar los resultados de la
     * busqueda.
     */
    protected abstract Displayable createResultsDisplayable();

    /**
     * Crea la llave de busqueda usando el valor para la busqueda y la ID del
     * campo seleccionado.
     * La convencion para esta operacion puede ser cualquiera, pero debe estar
     * explicada en las especificaciones de la implementacion.
     */
    public abstract Key createKey(Object searchValue, int fieldID);



     ///////////////////////////////////////////////////////////////////////////
    //  METODOS CHAIN SEARCH                                                 //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Indica si debe funcionar en modo de busqueda en cadena. En este caso se
     * realizara una busqueda normalmente en la primera etapa de la cadena, y
     * al seleccionar un resultado se realizara una nueva busqueda en una etapa
     * posterior de la cadena. (Ejemplo: se busca una Provincia, un Ciudad o
     * un Domicilio). Cuando se termina la cadena se llama al metodo 'done'
     * del escuchador del manejador de busqueda ('SearchListener') con la
     * seleccion de la ultima etapa.
     */
    protected abstract boolean isChainSearchMode();

    /**
     * Indica la cadena de manejadores de busqueda en caso de trabajar en modo
     * de busqueda de cadena. Ejemplo: si se busca una Provincia, una Ciudad
     * o un Domicilio, E cadena sera <Provincia> <Ciudad> <Domicilio>, donde
     * cada 'n' correspondea un manejador diferente.
     */
    protected abstract SearchManager[] getSearchChain();

    /**
     * Crea el valor de busqueda para esta etapa de la cadena a partir del
     * resultado seleccionado en la etapa anterior.
     */
    protected abstract ChainSearchValue createChainSearchValue(Result result);



     ///////////////////////////////////////////////////////////////////////////
    //  METODOS PARA LA MANIPULACION DE PAGINAS DE RESULTADOS                //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Llena la pantalla de resultados con la pagina actual de resultados.
     */
    public abstract void setPage();

    /**
     * Limpia la pagina de resultados.
     */
    public abstract void clearPage();

    /**
     * Opciones a ejecutar si se cancela (NO se selecciona ningun item).
     */
    public abstract void cancel();

    /**
     * Ejecuta la operacion de seleccion de alguno de los items mostrados
     * al usuario. Devuelve los Resultados que puede utilizar el objeto
     * escuchador. Retorna los objetos en el orden en que fueron
     * seleccionados por el usuario
     */
    public abstract Result[] select();

    
    
    
     ///////////////////////////////////////////////////////////////////////////
    //  METODOS AUXILIARES                                                   //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Devuelve la pagina actual de resultados. Devuelve 'null' si no hay
     * resultados.
     */
    public Result[] getPage() {
        return page;
    }

    /**
     * Indica si se puede usar el boton NEXT_PAGE o PREVIOUS_PAGE. Devuelve
     * true por defecto. Este metodo debe ser sobreescrito para modificar este
     * comportamiento.
     */
    public boolean canChangePage() {
        return true;
    }

    /**
     * Indica si se puede seleccionar alguno de los resultados mostrados en
     * la pagina. Devuelve true por defecto. Este metodo debe ser
     * sobreescrito para modificar este comportamiento.
     */
    public boolean canSelect() {
        return true;
    }

    /**
     * Ejecuta la sincronizacion del motor de busqueda utilizando el objeto
     * definido por la variable 'dataProvider'.
     */
    public void synchronize(UpdateListener listener_) throws Exception {
        searchEngineLoader.updateSearchEngine(dataProvider, listener_);
    }

    /**
     * Setea el campo seleccionado. Devuelve 'false' si no existe un campo con
     * la ID de campo especificada.
     */
    public boolean setSelectedField(int fieldID, String value) {
        // Only the first field with a matching ID is selected; later duplicates are never
        // reachable through this method.
        for (int i = 0;i<fields.size();i++) {
            Field field_ = (Field)fields.elementAt(i);
            if (field_.fieldID == fieldID) {
                cgFields.setSelectedIndex(i, true);
                field_.textField.setString(value);
                // Programmatic selection raises no item event, so the TextField shown in the form
                // is swapped here by hand.
                itemStateChanged(cgFields);
                return true;
            }
        }
        return false;
    }

    /**
     * Ejecuta una busqueda personalizada.
     */
    public void executeCustomSearch(int fieldID, String value, SearchListener listener_) {
        executeCustomSearch(fieldID, value, listener_, null);
    }

    /**
     * Ejecuta una busqueda personalizada. Si el argumento 'customSearchAlert'
     * es diferente de 'null' se muestra antes del displayable que muestra
     * los resultados de la busqueda.
     *
     * @see #setListener
     * @see SearchListener
     */
    public void executeCustomSearch(int fieldID, String value, SearchListener listener_, Alert customSearchAlert_) {
        // An unknown field ID makes this a silent no-op: the listener and alert are not replaced
        // and no search runs.
        if (setSelectedField(fieldID, value)) {
            listener = listener_;
            customSearchAlert = customSearchAlert_;
            customSearch = true;
            // Runs the same path as pressing Buscar, so with customSearch set every error goes to
            // listener.exit instead of an alert on the form, and ends the custom search.
            commandAction(SEARCH, this.frmSearch);
        }
    }

    /**
     * Borra el contenido de todos los campos.
     */
    public void cleanFields() {
        for (int i = 0;i<fields.size();i++) {
            Field field_ = (Field)fields.elementAt(i);
            field_.textField.setString("");
        }
    }

    public void itemStateChanged(Item item) {
        if (item == cgFields) {
            // Position 0 holds the current field's TextField once one was inserted; it is removed
            // before inserting the new one so only one text box is ever shown.
            if (frmSearch.get(0) instanceof TextField) {
                frmSearch.delete(0);
            }
            if (cgFields.getSelectedIndex() == -1) {
                field = null;
                return;
            }
            field = (Field)fields.elementAt(cgFields.getSelectedIndex());
            frmSearch.insert(0, field.textField);
        }
    }

    /**
     * Ejecuta la ultima busqueda que fue ejecutada.
     */
    private void executeLastSearch(boolean show) throws Exception {
        search(lastSearchValue, lastSearchFieldID, show);
    }

    /**
     * Remembers the value and field so a later stage of the chain, or CANCEL, can rebuild this
     * stage's results.
     */
    private void search(Object searchValue, int fieldID, boolean show) throws Exception {
        this.lastSearchValue = searchValue;
        this.lastSearchFieldID = fieldID;
        Displayable current = null;
        if (this.parent == null) {
            current = this.frmSearch;
        } else {
            this.parent.executeLastSearch(false);
            current = this.parent.resultsDisplayable;
        }

        MicroSearchEngine searchEngine = this.searchEngineLoader.getSearchEngine();
        Key key = createKey(searchValue, fieldID);
        // createKey may return null for a field without a key convention; the search is then
        // aborted before touching the engine.
        if (key == null) {
            if (!customSearch) {
                Util.showErrorAlert("!!!", "No existe una llave para este " +
                                    "campo.", current);
            } else {
                releaseCustomSearch();
                listener.exit(Util.createErrorAlert("!!!", "No existe una " + 
                                                    "llave para este campo."));
            }
            return;
        }
        if (searchEngine.search(key, fieldID)) {
            // The engine is asked for its next page right after a successful search, which yields
            // the first page; a false search or a null page both mean no results.
            this.page = searchEngine.getNextPage();//Obtenemos la primera pagina de resultados
        } else {
            this.page = null;
        }

        if (this.page == null) {
            if (!customSearch) {
                Util.showErrorAlert("!!!", "No se encontraron registros.", current);
            } else {
                releaseCustomSearch();
                listener.exit(Util.createErrorAlert("!!!", "No se encontraron registros."));
            }
            return;
        } else {
            setPage();
            if (show) {
                if (customSearch && customSearchAlert != null) {
                    Application.setCurrent(customSearchAlert, resultsDisplayable);
                } else {
                    Application.setCurrent(resultsDisplayable);
                }
                // The alert is shown at most once; later searches show the results screen
                // directly.
                customSearchAlert = null;
            }
        }
    }

    private void releaseCustomSearch() {
        customSearch = false;
    }

    /**
     * Walks toward the root, clearing links and custom search flags on the way, so the whole chain
     * is dismantled once a final selection is made.
     */
    private void releaseChainBackward() {
        releaseCustomSearch();
        child = null;
        if (parent != null) {
            parent.releaseChainBackward();
            parent = null;
        }
    }

    /**
     * Walks toward the leaf, used when the search is abandoned or fails from the first stage.
     */
    private void releaseChainForward() {
        parent = null;
        if (child != null) {
            child.releaseChainForward();
            child = null;
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (d == frmSearch) {
            if (c == SEARCH) {
                if (field == null) {
                    if (!customSearch) {
                        Util.showErrorAlert("Error", "No hay campos de " +
                                            "busqueda registrados.", frmSearch);
                    } else {
                        releaseCustomSearch();
                        listener.exit(Util.createErrorAlert("Error", "No " +
                                                            "hay campos de " +
                                                            "busqueda registrados."));
                    }
                    return;
                }

                if (field.textField.getString().length() == 0 && !field.allowEmpty) {
                    if (!customSearch) {
                        Util.showErrorAlert("Error", "El campo " +
                                            "seleccionado no permite entradas " +
                                            "vacias.", frmSearch);
                    } else {
                        releaseCustomSearch();
                        listener.exit(Util.createErrorAlert("Error", "El campo " +
                                                            "seleccionado no permite entradas " +
                                                            "vacias."));
                    }
                    return;
                }
                
                // The chain is rebuilt on every search: each manager gets the previous one as
                // parent, the next as child, and this manager's listener, so the last stage's done
                // reaches the same observer.
                if (isChainSearchMode()) {
                    SearchManager[] searchChain = getSearchChain();
                    if (searchChain.length == 0) {
                        if (!customSearch) {
                            Util.showErrorAlert("Error", "Debe haber al menos " +
                                                "un manejador de busqueda " +
                                                "registrado para el modo de " +
                                                "busqueda en cadena.", frmSearch);
                        } else {
                            releaseCustomSearch();
                            listener.exit(Util.createErrorAlert("Error", "Debe haber al menos " +
                                                                "un manejador de busqueda " +
                                                                "registrado para el modo de " +
                                                                "busqueda en cadena."));
                        }
                        return;
                    }
                    SearchManager manager = this;
                    for (int i = 0;i<searchChain.length;i++) {
                        searchChain[i].parent = manager;
                        // The last manager gets a null child, which later makes OK call
                        // listener.done instead of starting another stage.
                        searchChain[i].child = (i != searchChain.length-1) ? searchChain[i+1] : null;
                        searchChain[i].setListener(listener);
                        manager = searchChain[i];
                    }
                    // This manager becomes the head; its own results feed searchChain[0] through
                    // createChainSearchValue.
                    child = searchChain[0];
                }

                try {
                    search(field.textField.getString(), field.fieldID, true);
                } catch (Exception e) {
                    releaseChainForward();
                    Debug.printStackTrace(e);
                }
            } else if (c == BACK) {
                // Without a listener there is no screen to return to, so the chain is kept and an
                // alert is shown instead.
                if (listener != null) {
                    releaseChainForward();
                    listener.exit(null);
                } else {
                    Util.showErrorAlert("Error", 
                                        "No se configuro ningun 'Listener' de " +
                                        "busqueda. Imposible volver a la vista anterior.",
                                        frmSearch);
                }
            } else if (c == SYNCHRONIZE) {
                Application.setCurrent(diagSynchronize);
            }
        } else if (d == resultsDisplayable) {
            if (c == CANCEL) {
                clearPage();
                cancel();
                // Dropping the page keeps getPage returning null while no results are shown.
                page = null;
                if (customSearch) {
                    listener.exit(null);
                    releaseCustomSearch();
                } else {
                    if (this.parent == null) {
                        Application.setCurrent(this.frmSearch);
                    } else {
                        // Going back one stage means re-running the parent's last search and
                        // showing its results, since pages are not kept between stages.
                        try {
                            this.parent.executeLastSearch(true);//Ejecutamos la busqueda para mostrar resultados
                        } catch (Exception e) {
                            Debug.printStackTrace(e);
                        }
                    }
                }
            } else if (c == NEXT_PAGE) {
                try {
                    // Implementations that turn paging off make both page commands do nothing,
                    // with no alert.
                    if (!canChangePage()) {
                        return;
                    }
                    Result[] page_ = searchEngineLoader.getSearchEngine().getNextPage();
                    // A null page means there are no more records; the current page stays
                    // unchanged and is still shown.
                    if (page_ != null) {
                        this.page = page_;
                        setPage();
                        Application.setCurrent(resultsDisplayable);
                    } else {
                        Util.showErrorAlert("!!!", "No hay mas registros.", resultsDisplayable);
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            } else if (c == PREVIOUS_PAGE) {
                try {
                    if (!canChangePage()) {
                        return;
                    }
                    Result[] page_ = searchEngineLoader.getSearchEngine().getPreviousPage();
                    if (page_ != null) {
                        this.page = page_;
                        setPage();
                        Application.setCurrent(resultsDisplayable);
                    } else {
                        Util.showErrorAlert("!!!", "No hay mas registros.", resultsDisplayable);
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            } else if (c == OK) {
                // Refusing selection also leaves the page in place; nothing is cleared.
                if (!canSelect()) {
                    return;
                }
                // With no listener OK is ignored, because neither a done callback nor a chained
                // search would have an observer.
                if (listener != null) {
                    Result[] results = select();
                    clearPage();
                    page = null;
                    if (child == null) {
                        releaseChainBackward();
                        releaseCustomSearch();
                        listener.done(results);
                    } else {
                        try {
                            // Only the first selected result drives the next stage; select must
                            // therefore return at least one result or this throws and is only
                            // logged.
                            ChainSearchValue val = child.createChainSearchValue(results[0]);
                            child.search(val.value, val.fieldID, true);
                        } catch (Exception e) {
                            Debug.printStackTrace(e);
                        }
                    }
                }
            }
        } else if (d == diagSynchronize) {
            if (c == YesNoDialog.YES) {
                try {
                    Displayable frm = null;
                    // After a sync, both outcomes return to the search form of the chain's root,
                    // found by following parent links to the top.
                    if (this.parent == null) {
                        frm = frmSearch;
                    } else {
                        SearchManager manager = this.parent;
                        for (;manager.parent != null;manager = manager.parent) ;
                        frm = manager.frmSearch;
                    }
                    onSuccess = frm;
                    onError = frm;
                    // This manager is passed as the UpdateListener, so success or error below
                    // shows the outcome alert over the chosen form.
                    synchronize(this);
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            } else {
                Application.setCurrent(frmSearch);
            }
        }
    }

    public void success(Alert alert_) {
        // onSuccess and onError are cleared after use, so each sync callback is expected only once
        // per confirmation.
        Application.setCurrent(alert_, onSuccess);
        onSuccess = null;
        onError = null;
    }

    public void error(Alert alert_) {
        Application.setCurrent(alert_, onError);
        onSuccess = null;
        onError = null;
    }


     ///////////////////////////////////////////////////////////////////////////
    //  CLASE FIELD                                                          //
   ///////////////////////////////////////////////////////////////////////////

    /**
     * Campo donde se pueden realizar busquedas.
     */
    public static class Field {
        /**
         * ID del campo.
         */
        public int fieldID;

        /**
         * Titulo del campo.
         */
        public String label;

        /**
         * Icono del campo.
         */
        public Image icon;

        /**
         * Campo de texto.
         */
        public TextField textField;

        /**
         * Indica si se debe permitir o no que el campo tenga entradas vacias.
         */
        public boolean allowEmpty;

        /**
         * Crea un nuevo objeto Campo de busqueda.
         * 
         * @param fieldID_ ID del campo.
         * @param label_ Titulo del campo.
         * @param icon_ Icono del campo en la vista principal.
         * @param textField_ Campo donde se captura la entrada del usuario.
         * @param allowEmpty_ Indica si se debe realizar la busqueda aunque
         * este vacio el campo.
         */
        public Field(int fieldID_,
                     String label_,
                     Image icon_,
                     TextField textField_,
                     boolean allowEmpty_) {
            fieldID = fieldID_;
            label = label_;
            icon = icon_;
            textField = textField_;
            allowEmpty = allowEmpty_;
        }
    }

    /**
     * Pairs the field ID and value that a chained stage uses to search on the result chosen in the
     * previous stage.
     */
    public static class ChainSearchValue {
        public int fieldID;

        public Object value;

        public ChainSearchValue(int fieldID_, Object value_) {
            fieldID = fieldID_;
            value = value_;
        }
    }
}
