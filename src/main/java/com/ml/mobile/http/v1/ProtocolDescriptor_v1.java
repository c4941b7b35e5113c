/*
 * Describes version 1 of the framing protocol: stream and package headers are two bytes each. The
 * single reader and writer are built in the constructor and returned on every call; the writer
 * keeps this descriptor to check its limits.
 */
package com.ml.mobile.http.v1;

import com.ml.mobile.http.protocol.ProtocolDescriptor;
import com.ml.mobile.http.protocol.ProtocolReader;
import com.ml.mobile.http.protocol.ProtocolWriter;

/**
 * Version 1 Protocol descriptor.
 */
public class ProtocolDescriptor_v1 implements ProtocolDescriptor {
	private ProtocolReader_v1 protocolReader_v1;
	private ProtocolWriter_v1 protocolWriter_v1;
	
	public ProtocolDescriptor_v1() {
		protocolReader_v1 = new ProtocolReader_v1();
		protocolWriter_v1 = new ProtocolWriter_v1(this);
	}
	
	public int getVersion() {
		return 1;
	}

	public int getStreamHeaderLength() {
		return 2;
	}
	
	public int getPackageHeaderLength() {
		return 2;
	}

	public int getMaxPackagesPerStream() {
		// 0xFFFF is 65535, the largest value two unsigned header bytes can hold.
		return 0xFFFF;
	}
	
	public int getMaxPackageLength() {
		return 0xFFFF;
	}

	public ProtocolReader getProtocolReader() {
		return protocolReader_v1;
	}

	public ProtocolWriter getProtocolWriter() {
		return protocolWriter_v1;
	}

}
