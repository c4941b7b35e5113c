package com.ml.lang.search;

import com.ml.lang.Comparable;
import com.ml.mobile.io.Serializable;

/**
 * Every object to be used in a search engine must implement this interface.
 * It provides the search engine with the necessary information to filter
 * and display the matching objects.
 */
public interface Result
	extends Serializable, Comparable, Selector
{
	/**
	 * Returns an unique identifier for the result. It must to be a
	 * valid Record Store key. The best representative string key for
	 * items are the database primary keys.
	 * @return The unique identifier for the search result.
	 */
	String getKey();

	/**
	 * Returns a label text to show in the menu when the selected element
	 * in the result menu is this one.
	 * @return The label to display
	 * @see com.ml.lang.search.Result#getSummary
	 */
	String getLabel();

	/**
	 * If the user selects this item from the filter and then asks for
	 * details (by pressing Fire), the engine takes an handler for managing
	 * the results. The summary returned depends on the handler, and this is
	 * choosed by the order in the list. The default handler is '0', the
	 * one that uses the label text.
	 * @return An array with a summary for each handler implemented.
	 * @see com.ml.lang.search.Result#getLabel
	 */
	String[] getSummary();

	/**
	 * Returns SELECT, CONTINUE or ABORT as defined in Selector.
	 */
	int select(Object object);

	/**
	 * Returns one of the Comparable constants; UNCOMPARABLE is returned when the object cannot be
	 * compared with this result.
	 */
	int compareTo(Object object);

	/**
	 * Sets the field where the selected details of the result are located.
	 * @param field The field where the selected details are located.
	 */
	void setSelectedField(int field);

	/**
	 * Creates a new key for the comparison in the filter. For multiple key
	 * sorting, it is necessary to implement an specialized key. The real
	 * comparation method, compareTo, of the returned key is used during
	 * filtering.
	 * @return The key for filtering and sorting the results returned by the
	 * search engine.
	 */
	Key createKey();
}
