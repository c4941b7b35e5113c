/*
 * Holds one shared registry of ObjectReaders, keyed by the decimal string of each reader's key. On
 * first use it is preloaded with the metadata, integer-key and string-key readers.
 */
package com.ml.mobile.io;

import com.ml.lang.search.IntegerKey;
import com.ml.lang.search.StringKey;

import java.util.Hashtable;

public class ObjectReaderFactoryPool implements ObjectReaderFactory {
	private static ObjectReaderFactoryPool pool;
	
	private Hashtable /*ObjectReader*/ readers;
	
	private ObjectReaderFactoryPool() {
		readers = new Hashtable();
		registerApiObjectReaders(this);
	}
	
	public static ObjectReaderFactory getInstance() {
		if(pool == null)
			pool = new ObjectReaderFactoryPool();
		return pool;
	}
	
	public static void registerApiObjectReaders(ObjectReaderFactory factory) {
		factory.registerObjectReader(new BufferedDataSource.Metadata.Reader());
		factory.registerObjectReader(new IntegerKey.Reader());
		factory.registerObjectReader(new StringKey.Reader());
	}
	
	public void registerObjectReader(ObjectReader objectReader) {
		// A later reader with the same key replaces the earlier one; for example, key -5 is stored
		// as "-5".
		readers.put("" + objectReader.getKey(), objectReader);
	}
	
	public ObjectReader getObjectReader(int readerKey) {
		// Gives null when no reader is registered under the key.
		return (ObjectReader)readers.get("" + readerKey);
	}
}
