package com.ml.mobile.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Objects are saved with writeObject and restored by the ObjectReader whose key equals
 * getReaderKey, so both must read and write fields in the same order.
 */
public interface Serializable {
	/**
	 * The key identifying the ObjectReader used to
	 * instantiate this object.
	 * 
	 * @return
	 * 	The key identifying the ObjectReader used to
	 * 	instantiate this object.
	 */
	public short getReaderKey();

	/**
	 * Allows this object to store its state by writing
	 * it to the given DataOutputStream.
	 * 
	 * @param stream
	 * 	The stream the state of this object is written to.
	 * 
	 * @throws IOException
	 */
	public void writeObject(DataOutputStream stream) throws IOException;
}
