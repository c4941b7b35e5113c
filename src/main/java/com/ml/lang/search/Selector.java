package com.ml.lang.search;

/**
 * This interface defines the common functionality to obtain subsets of
 * items when traversing data arrays. It is used by the comparation class
 * to specify if the selected key contains the searched information.
 */
public interface Selector
{
	/**
	 * Signals the selector should store the given object.
	 * @see com.ml.lang.search.Selector#select
	 */
	public static final int SELECT = 0;
	
	/**
	 * Signals the selector should continue traversing the given data array.
	 * @see com.ml.lang.search.Selector#select
	 */
	public static final int CONTINUE = 1;

	/**
	 * Signals the selector should abort the selection process.
	 * @see com.ml.lang.search.Selector#select
	 */
	public static final int ABORT = 2;

	/**
	 * Selects the given object and informs whether the process should continue
	 * by traversing other objects, abort the process or select the item.
	 * @param object the element to be compared
	 * @return one of the process constants, SELECT, CONTINUE or ABORT
	 * @see com.ml.lang.search.Selector#SELECT
	 * @see com.ml.lang.search.Selector#CONTINUE 
	 * @see com.ml.lang.search.Selector#ABORT 
	 */
	int select(Object object);
}
