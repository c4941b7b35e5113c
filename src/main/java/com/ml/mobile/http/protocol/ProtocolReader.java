package com.ml.mobile.http.protocol;

import java.io.IOException;

/**
 * Turns raw header bytes into counts, and each byte array must be as long as the descriptor's
 * header lengths.
 */
public interface ProtocolReader {
	/**
	 * Reads the given stream header as an integer indicating the number of packages expected from that reader stream.
	 * 
	 * @param b
	 * 		Stream header as a byte array.
	 * 
	 * @return
	 * 		Number of packages to be expected from that reader stream.
	 * 
	 * @throws IOException
	 */
	public int readStreamHeader(byte[] b) throws IOException;
	
	/**
	 * Gets the number of bytes contained in the next package of the currently opened
	 * reader stream reading as a package header.
	 * 
	 * @param b
	 * 		Package header as a byte array.
	 * 		
	 * @return
	 * 		The number of bytes contained in the next package of the currently opened
	 * 		reader stream read as a package header.
	 * 
	 * @throws IOException
	 */
	public int readPackageHeader(byte[] b) throws IOException;
}
