package com.ml.mobile.mse.util;

import com.ml.lang.search.Result;

/**
 * Result that holds a text entry.
 */
public interface EntryResult extends Result
{
	/**
	 * Text held by this result.
	 */
	public String getEntry();
	
	public void setEntry(String entry) throws Exception;
}
