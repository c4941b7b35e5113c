package com.ml.mobile.http.v1;

import com.ml.lang.UnsignedShort;
import com.ml.mobile.http.protocol.ProtocolReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Frame protocol reader/parser.
 * 
 * Headers are read from byte arrays.
 */
public class ProtocolReader_v1 implements ProtocolReader {
	public int readStreamHeader(byte[] b) throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		DataInputStream dataIn = new DataInputStream(in);
		
		// The header is read as a signed short and widened as unsigned, so bytes FF FF give 65535,
		// not -1.
		short count = dataIn.readShort();

		in.close();
		dataIn.close();
		
		return UnsignedShort.unsignedValue(count);
	}
	
	/**
	 * A package header is a 16bit unsigned value holding the length
	 * of the package data that follows it.
	 */
	public int readPackageHeader(byte[] b) throws IOException {
		// Same decoding as the stream header; e.g. bytes 01 00 give a package length of 256.
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		DataInputStream dataIn = new DataInputStream(in);
		
		short count = dataIn.readShort();

		in.close();
		dataIn.close();
		
		return UnsignedShort.unsignedValue(count);
	}
}
