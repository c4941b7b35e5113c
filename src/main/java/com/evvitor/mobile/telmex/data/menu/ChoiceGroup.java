/*
 * Holds a selectable list of serializable options with a label, a selection mode and per-option
 * selected flags, and writes and reads itself through a keyed object stream. Each option is
 * written after its reader key so the reader can pick the matching ObjectReader from the factory.
 * The selected flags are not written, so a group read back starts with nothing selected.
 */
package com.evvitor.mobile.telmex.data.menu;

import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;
import com.evvitor.mobile.telmex.data.Global;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ChoiceGroup extends AbstractMenuItem{

	public final static int EXCLUSIVE =0; //Only one choice.
	public final static int MULTIPLE=1; // Many choices.
	public final static int POPUP = 2; // One choice.
	
	private String label;
	private int type;
	/**
	 * Same length as data and all false at construction; index i marks data[i] as chosen.
	 */
	private boolean[] selectedFlags; // Determines which are the selected options.
	private Serializable[] data; // Data that is showed for the user.
	
	public ChoiceGroup(String label, int type, Serializable data[] ) {
		setConstructorParameters(label, type, data);
	}
	
	protected ChoiceGroup(short id, String label, int type, Serializable data[]) {
		super(id);
		setConstructorParameters(label, type, data);
	}
	
	private void setConstructorParameters(String label, int type,
			Serializable[] data) {
		this.label=label;
		this.type=type;
		this.data=data;
		selectedFlags=new boolean[data.length];
	}

	public String getLabel() {
		return label;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Returns the first set flag, so with flags {false, true, true} the result is 1; it returns -1
	 * when none is set.
	 */
	public int getSelectedIndex() {
		int index;
		for ( index = 0 ; index < selectedFlags.length; index++) {
			if(selectedFlags[index])
				return index;
		}
		return -1;
	}
	
	void setSelectedFlags(boolean[] selectedFlags) {
		this.selectedFlags=selectedFlags;
	}
	
	public boolean[] getSelectedFlags() {
		return selectedFlags;
	}

	public Serializable[] getData() {
		return data;
	}

	public short getReaderKey() {
		return Global.READERKEY_CHOICE_GROUP;
	}

	public void writeObject(DataOutputStream dos) throws IOException {
		dos.writeShort(getID());
		dos.writeUTF(label);
		dos.writeInt(type);
		dos.writeInt(data.length);
		for (int i = 0; i < data.length; i++) {
			dos.writeShort(data[i].getReaderKey());
			data[i].writeObject(dos);
		}
	}
	
	public static class Reader implements ObjectReader{

		public int getKey() {
			return Global.READERKEY_CHOICE_GROUP;
		}

		/**
		 * Reads fields in the order writeObject wrote them and uses the ID-taking constructor, so
		 * the shared counter is not advanced.
		 */
		public Serializable readObject(DataInputStream dis, ObjectReaderFactory rf) throws IOException {
			short id=dis.readShort();
			String label=dis.readUTF();
			int type=dis.readInt();
			Serializable[] data=null;
			int count=dis.readInt();
			// A negative count is rejected before the loop; zero yields an empty options array.
			if(count<0)
				throw new IOException("Invalid data count: "+count);
			Vector vData=new Vector();
			for (int i = 0; i < count; i++) {
				vData.addElement(rf.getObjectReader(dis.readShort()).readObject(dis, rf));
			}
			data=new Serializable[vData.size()];
			vData.copyInto(data);
			return new ChoiceGroup(id, label, type, data);
		}
		
	}
	
	
}
