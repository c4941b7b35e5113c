package com.ml.mobile.http.protocol;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Basic configuration package format.
 */
public class Package {
	//OK package type.
	public static final byte TYPE_OK = 0x1;
	//Error package type.
	public static final byte TYPE_ERROR = 0x2;
	//POST package type.
	public static final byte TYPE_POST = 0x3;
	
	protected byte type;
	protected byte[] data;
	
	public Package(byte type, byte[] data) {
		this.type = type;
		this.data = data;
	}
	
	/**
	 * Retrieves the type of this package.
	 * 
	 * @return
	 * 		The type of this package.
	 */
	public byte getType() {
		return type;
	}
	
	/**
	 * Retrieves the data of this package.
	 *  
	 * @return
	 * 		The data of this package.
	 */
	public byte[] getData() {
		return data;
	}
	
	/**
	 * Retrieves a DataInputStream to read the data of this package.
	 * 
	 * @return
	 * 		The DataInputStream to read the data of this package.
	 */
	public DataInputStream getDataInputStream() {
		return new DataInputStream(new ByteArrayInputStream(getData()));
	}
	
	/**
	 * Serializes this package.
	 * 
	 * @return
	 * 		Byte array stream representing this package.
	 * 
	 * @throws IOException
	 */
	public byte[] toByteArray() throws IOException {
		// The serialized form is the type byte followed by the data as-is, so an empty data array
		// gives a one-byte result.
		byte[] result = new byte[1 + data.length];
		
		result[0] = type;
		
		System.arraycopy(data, 0, result, 1, data.length);
		
		return result;
	}
	
	/**
	 * Retrieves the type of the package contained in the given package data stream.
	 * 
	 * @param packet
	 * 		The package data stream.
	 *  
	 * @return
	 * 		The package type.
	 */
	public static byte getPackageType(byte[] packet) {
		// Only the first byte is read, so an empty array throws ArrayIndexOutOfBoundsException.
		return packet[0];
	}
	
	/**
	 * Parser for the Package object.
	 */
	public static class Parser {
		/**
		 * Parses a package from the given type-and-data stream.
		 * 
		 * @param packet
		 * 		The type-and-data stream.
		 * 
		 * @return
		 * 		The parsed package.
		 */
		public static Package parse(byte[] packet) {
			// This is the inverse of toByteArray, and every byte after the first becomes data;
			// e.g. {3, 9, 8} gives type 3 with data {9, 8}.
			byte type = packet[0];
			byte[] data = new byte[packet.length - 1];
			
			System.arraycopy(packet, 1, data, 0, data.length);
			
			return new Package(type, data);
		}
	}
}
