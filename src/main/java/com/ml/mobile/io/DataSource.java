package com.ml.mobile.io;

import java.io.DataInputStream;

/**
 * Data source facade.
 * 
 * TODO: Faciliate the access to resources closed abruptly in order
 * to ensure that data is not eventually corrupted.
 */
public interface DataSource {
	/**
	 * Retrieves the DataInputStream for the object under the given number in this DataSource.
	 * 
	 * NOTE: The DataInputStream is managed and reused by the DataSource which means that
	 * invoking this method twice would in fact return the same stream.
	 * 
	 * @param objectIndex
	 * 		The object number inside the data source.
	 * 
	 * @return
	 * 		The DataInputStream for the object under the given number in this DataSource.
	 * 
	 * @throws Exception
	 */
	public DataInputStream read(int objectIndex) throws Exception;

	/**
	 * Writes the given byte array to this data source.
	 * 
	 * @param b
	 * 		The byte array to be written.
	 * 
	 * @return
	 * 		The number identifying the byte array inside this DataSource.
	 * 
	 * @throws Exception
	 */
	public int write(byte[] b) throws Exception;
	
	/**
	 * Notifies this data source for the start of a writing process.
	 * 
	 * @throws Exception
	 */
	public void notifyWriteStart() throws Exception;
	
	/**
	 * Notifies this data source for the end of a writing process.
	 * 
	 * @throws Exception
	 */
	public void notifyWriteEnd() throws Exception;
	
	/**
	 * Updates the byte array written under the given position. 
	 * 
	 * @param objectIndex
	 * 		The position identifying the byte array to be updated.
	 * 
	 * @param b
	 * 		The byte array to write in the position identified by objectIndex.
	 * 
	 * @throws Exception
	 */
	public void update(int objectIndex, byte[] b) throws Exception;

	/**
	 * Retrieves the number of objects/streams in this DataSource.
	 * 
	 * @return
	 * 		The number of objects/streams in this DataSource.
	 */
	public int getSize();
	
	/**
	 * Closes this data source.
	 * 
	 * @throws Exception
	 */
	public void close() throws Exception;
	
	/**
	 * Clears up this data source.
	 * 
	 * Destroys or deletes, any resources underlying this data source 
	 * but continues keeping the resources available for further usage.
	 * 
	 * @throws Exception
	 */
	public void clear() throws Exception;

	/**
	 * Destroys this data source.
	 * 
	 * Destroys or deletes definitively, any resources underlying 
	 * this data source.
	 * 
	 * @throws Exception
	 */
	public void destroy() throws Exception;
}
