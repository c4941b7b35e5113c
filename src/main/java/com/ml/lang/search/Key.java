package com.ml.lang.search;

import com.ml.lang.Comparable;
import com.ml.mobile.io.Serializable;

/**
 * Key is the common interface for all search keys. The search engine can compare
 * each stored key with the given filter key to find matching results and sort the
 * returned objects.
 */
public interface Key
	extends Comparable, Serializable
{
	/**
	 * Returns the basic type containing the key value.
	 * @return The key object
	 */
	Object getValue();
}
