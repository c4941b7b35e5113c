package com.ml.mobile.io;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Rebuilds Serializable objects, and getKey must equal the objects' getReaderKey so the factory
 * can route them.
 */
public interface ObjectReader {	
	/**
	 * The key used in the default implementation when
	 * registering an ObjectReader.
	 * 
	 * @return
	 * 	The key used in the default implementation when
	 * 	registering an ObjectReader.
	 */
	public int getKey();
	
	/**
	 * Reads an object to this ObjectReader from the given stream.
	 * 
	 * @param stream
	 * 		DataInputStream used to read the data of the object to be read.
	 * 
	 * @param readerFactory
	 * 		The factory that created this ObjectReader.
	 * 		Reference needed in case of nested ObjectReader calls.
	 * 
	 * @return
	 * 		Object read.
	 * 
	 * @throws IOException
	 */
	public Serializable readObject(DataInputStream stream, ObjectReaderFactory readerFactory) throws IOException;
}
