/*
 * Builds the two-byte headers of protocol version 1. Counts and lengths above the limits of the
 * given descriptor are rejected, and every call returns a new array.
 */
package com.ml.mobile.http.v1;

import com.ml.mobile.http.protocol.ProtocolDescriptor;
import com.ml.mobile.http.protocol.ProtocolWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProtocolWriter_v1 implements ProtocolWriter {
	private ProtocolDescriptor descriptor;

	public ProtocolWriter_v1(ProtocolDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	
	public byte[] getStreamHeader(int numberOfPackages) throws IOException {
		// The limit comes from the descriptor: 65535 for ProtocolDescriptor_v1, matching what two
		// bytes can carry.
		if(numberOfPackages > descriptor.getMaxPackagesPerStream())
			throw new IllegalArgumentException("The specified number of packages exceeds the maximum number of packages per stream for this protocol version.");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		
		// The cast keeps the low 16 bits, and they are written high byte first. For example, 300
		// becomes 0x01 0x2C, and 65535 becomes 0xFF 0xFF, which an unsigned reader turns back into
		// 65535.
		out.writeShort((short)numberOfPackages);
		out.flush();
		out.close();
		
		return bytes.toByteArray();
	}

	public byte[] getPackageHeader(int packageLength) throws IOException {
		if(packageLength > descriptor.getMaxPackageLength())
			throw new IllegalArgumentException("The specified package length exceeds the maximum package length for this protocol version.");
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		
		out.writeShort((short)packageLength);
		out.flush();
		out.close();
		
		return bytes.toByteArray();
	}
	
}
