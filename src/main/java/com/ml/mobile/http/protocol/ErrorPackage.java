package com.ml.mobile.http.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Error package.
 */
public class ErrorPackage extends Package {
	private short errorID;
	
	public ErrorPackage(short errorID, byte[] data) {
		super(TYPE_ERROR, data);
		this.errorID = errorID;
	}

	/**
	 * Retrieves the error identifier.
	 * 
	 * @return
	 * 		The error identifier.
	 */
	public short getErrorID() {
		return errorID;
	}

	/**
	 * Layout is the type byte, then the error id as two big-endian bytes, then the data; e.g. id 5
	 * with 3 data bytes gives 6 bytes: 02 00 05 d0 d1 d2.
	 */
	public byte[] toByteArray() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		out.writeShort(errorID);
		out.flush();
		out.close();
		
		byte[] errorIdBytes = bytes.toByteArray();
		
		byte[] result = new byte[1 + errorIdBytes.length + data.length];
		
		result[0] = type;

		System.arraycopy(errorIdBytes, 0, result, 1, errorIdBytes.length);
		System.arraycopy(data, 0, result, 1 + errorIdBytes.length, data.length);

		bytes = null;
		out = null;

		return result;
	}
	
	/**
	 * Parser for the ErrorPackage object.
	 */
	public static class Parser {
		/**
		 * Parses an error package from the given package.
		 * 
		 * @param p
		 * 		The package
		 * 
		 * @return
		 * 		The parsed error package.
		 * 
		 * @throws Exception
		 */
		public static ErrorPackage parse(Package p) throws Exception {
			// This reads the data of an already-split Package, so the first two data bytes are the
			// error id and the rest is the payload.
			if(p.getType() != TYPE_ERROR) 
				throw new IllegalArgumentException("The source package is not of type 'Error'.");
			
			byte[] errorIdBytes = new byte[2];
			// Data shorter than two bytes makes this length negative, and the array allocation
			// then throws.
			byte[] data = new byte[p.getData().length - errorIdBytes.length];
			
			//Reads the error id.
			System.arraycopy(p.getData(), 0, errorIdBytes, 0, errorIdBytes.length);

			//Reads the data.
			System.arraycopy(p.getData(), errorIdBytes.length, data, 0, data.length);
			
			//Parse the error id.
			ByteArrayInputStream in = new ByteArrayInputStream(errorIdBytes);
			DataInputStream dataIn = new DataInputStream(in);
			
			// readShort reads the two bytes big-endian, which matches writeShort in toByteArray.
			short errorId = dataIn.readShort();
			
			dataIn.close();
			errorIdBytes = null;
			in = null;
			dataIn = null;
			
			return new ErrorPackage(errorId, data);
		}
		
		/**
		 * Parses an error package from the given type-and-data package stream.
		 * 
		 * @param packet
		 * 		The package stream
		 * 
		 * @return
		 * 		The parsed error package.
		 * 
		 * @throws Exception
		 */
		public static ErrorPackage parse(byte[] packet) throws Exception {
			// Here the raw stream still begins with the type byte, so the error id starts at
			// offset 1, not 0.
			if(packet[0] != TYPE_ERROR) 
				throw new IllegalArgumentException("The source package stream is not of type 'Error'.");
			
			byte[] errorIdBytes = new byte[2];
			// A stream shorter than three bytes gives a negative length here, and the allocation
			// throws.
			byte[] data = new byte[packet.length - errorIdBytes.length - 1];
			
			//Reads the error id.
			System.arraycopy(packet, 1, errorIdBytes, 0, errorIdBytes.length);

			//Reads the data.
			System.arraycopy(packet, 1 + errorIdBytes.length, data, 0, data.length);
			
			//Parse the error id.
			ByteArrayInputStream in = new ByteArrayInputStream(errorIdBytes);
			DataInputStream dataIn = new DataInputStream(in);
			
			short errorId = dataIn.readShort();
			
			dataIn.close();
			errorIdBytes = null;
			in = null;
			dataIn = null;
			
			return new ErrorPackage(errorId,data);
		}
	}
}
