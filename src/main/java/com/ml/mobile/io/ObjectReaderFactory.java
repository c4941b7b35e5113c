package com.ml.mobile.io;

public interface ObjectReaderFactory {
	/**
	 * Retrieves an ObjectReader for the given key.
	 * 
	 * @param readerKey
	 * 		The key identifying the ObjectReader.
	 * 
	 * @return
	 * 		An ObjectReader for the given key.
	 */
	public ObjectReader getObjectReader(int readerKey); 
	
	/**
	 * Readers are looked up by getKey, and a reader registered later under the same key replaces
	 * the earlier one.
	 */
	public void registerObjectReader(ObjectReader objectReader); 
}
