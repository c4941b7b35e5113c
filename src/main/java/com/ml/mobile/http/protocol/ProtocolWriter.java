package com.ml.mobile.http.protocol;

import java.io.IOException;

/**
 * Builds header bytes for the receiving side, and each result must match the descriptor's header
 * lengths so ProtocolReader can decode it.
 */
public interface ProtocolWriter {
	/**
	 * Retrieves a valid set of bytes corresponding to a header specifying that the
	 * next stream contains the given number of packages.
	 * 
	 * @param numberOfPackages
	 * 		The number of packages that the stream will contain.
	 * 
	 * @return
	 * 		Valid set of bytes corresponding to a header specifying that the
	 * 		next stream contains the given number of packages.
	 * 
	 * @throws IOException
	 */
	public byte[] getStreamHeader(int numberOfPackages) throws IOException;
	
	/**
	 * Retrieves a valid set of bytes corresponding to a header specifying the length
	 * of the next package to be sent. 
	 * 
	 * @param packageLength
	 * 		The length of the next package to be sent. 
	 * 
	 * @return
	 * 		Valid set of bytes corresponding to a header specifying the length
	 * 		of the next package to be sent.
	 * 		
	 * @throws IOException
	 */
	public byte[] getPackageHeader(int packageLength) throws IOException;
}
