/*
 * Describes a text input item: label, input constraint (NUMERIC or ANY), maximum length, the text
 * entered and a serializable owner object. It is written as ID, label, type and length, then the
 * owner's reader key and the owner itself. The entered text is not written, so a field read back
 * starts with a null string.
 */
package com.evvitor.mobile.telmex.data.menu;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;
import com.evvitor.mobile.telmex.data.Global;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextField extends AbstractMenuItem{


	private String label;
	private int type; //Constrains.
	private int length;
	private String string;
	/**
	 * Written and read back along with the field, so it must be non-null when writeObject runs.
	 */
	private Serializable data; // Owner of the selections made in this field.
	
	public final static int NUMERIC = 0;
	public final static int ANY = 1;
	public TextField(String label, int type, int length, Serializable data) {
	
		setConstructorParameters(label, type, length, data);
		
	}
	protected TextField(short id, String label, int type, int length, Serializable data) {
		super(id);
		setConstructorParameters(label, type, length, data);
	}

	private void setConstructorParameters(String label, int type, int length, Serializable data) {
		this.label=label;
		this.type=type;
		this.data=data;
		this.length=length;
	}
	
	public String getLabel() {
		return label;
	}
	
	public int getType() {
		return type;
	}
	
	public int getLength() {
		return length;
	}
	
	public Serializable getData() {
		return data;
	}
	
	/**
	 * Package-private, so only code in this package updates the entered text.
	 */
	void setString(String string) {
		this.string=string;
	}
	
	public String getString() {
		return string;
	}

	
	public short getReaderKey() {
		return Global.READERKEY_TEXT_FIELD;
	}

	public void writeObject(DataOutputStream dos) throws IOException {
		dos.writeShort(getID());
		dos.writeUTF(label);
		dos.writeInt(type);
		dos.writeInt(length);
		dos.writeShort(data.getReaderKey());
		data.writeObject(dos);
	}
	
	public static class Reader implements ObjectReader{

		public int getKey() {
			return Global.READERKEY_TEXT_FIELD;
		}

		public Serializable readObject(DataInputStream dis, ObjectReaderFactory rf) throws IOException {
			short id=dis.readShort();
			String label=dis.readUTF();
			int type=dis.readInt();
			int length=dis.readInt();
			// The owner is decoded by whichever reader the factory returns for the key read just
			// before it.
			Serializable data = rf.getObjectReader(dis.readShort()).readObject(dis, rf);
			return new TextField(id, label, type, length, data);
		}
		
	}
}
