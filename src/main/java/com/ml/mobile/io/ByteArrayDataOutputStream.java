/*
 * Pairs a DataOutputStream with its own in-memory buffer, so values written through it can be
 * taken back as one byte array.
 */
package com.ml.mobile.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ByteArrayDataOutputStream extends DataOutputStream {
	private ByteArrayOutputStream bout;
	
	private ByteArrayDataOutputStream(ByteArrayOutputStream bos) {
		super(bos);
		bout = bos;
	}
	
	public static ByteArrayDataOutputStream create() {
		return new ByteArrayDataOutputStream(new ByteArrayOutputStream());
	}

	public byte[] toArray() {
		return bout.toByteArray();
	}
}
