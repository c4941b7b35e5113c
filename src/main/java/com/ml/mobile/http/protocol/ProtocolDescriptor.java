package com.ml.mobile.http.protocol;

/**
 * Protocol descriptor.
 * A protocol is defined and applied to streams in units known as "Packages".
 * A protocol also defines a "headers" for "package streams".  
 * 
 * A header for a package stream indicates the numbers of packages present in the stream.
 * A header for a stream is defined as a unit known as "Stream header".
 * 
 * A header for a package defines the byte length of the package that the header precedes.
 * A header for a package is defined as a unit known as "Package header".
 */
public interface ProtocolDescriptor {
	/**
	 * Retrieves the version of this protocol.
	 * 
	 * @return
	 * 		The version of this protocol.
	 */
	public int getVersion();
	
	/**
	 * Retrieves the number of bytes forming the stream header defined in this protocol.
	 * 
	 * @return
	 * 		The number of bytes forming the stream header defined in this protocol.
	 */
	public int getStreamHeaderLength();
	
	/**
	 * Retrieves the length of package headers defined for this protocol. 
	 * 
	 * @return
	 * 		The length of package headers defined for this protocol.
	 */
	public int getPackageHeaderLength();
	
	/**
	 * Retrieves the maximum number of packages that can contain a stream for this protocol.
	 *  
	 * @return
	 * 		The maximum number of packages that can contain a stream for this protocol.
	 */
	public int getMaxPackagesPerStream();
	
	/**
	 * Retrieves the maximum length of a single package in a stream for this protocol.
	 * 
	 * @return
	 * 		The maximum length of a single package in a stream for this protocol.
	 */
	public int getMaxPackageLength();

	/**
	 * Retrieves the protocol reader for this protocol.
	 * 
	 * @return
	 * 		Protocol reader.
	 */
	public ProtocolReader getProtocolReader();
	
	/**
	 * Retrieves the protocol writer for this protocol.
	 * 
	 * @return
	 * 		Protocol writer.
	 */
	public ProtocolWriter getProtocolWriter();
}
