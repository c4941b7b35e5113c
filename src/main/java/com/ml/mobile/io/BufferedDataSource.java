package com.ml.mobile.io;

import com.ml.mobile.io.rms.binary.BinaryRecordStore;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * An indexed data source working over record stores.
 * 
 * TODO: The list of record stores is being maintained in memory.
 * This group of record stores list could be maintained as record stores too 
 * in order not to consume too much memory.
 */
public class BufferedDataSource implements DataSource {
	public static final byte READ_MODE = 0x0;
	
	public static final byte WRITE_MODE = 0x1;
	
	/**
	 * Record store naming pattern is this:
	 * {prefix}{rs}
	 * 
	 * - prefix is the record store naming prefix.
	 * - rs is the record store file index.
	 * 
	 * Each record of a record store holds one buffer of objects.
	 */
	private String rsNamePrefix;
	private BinaryRecordStore info;
	private int recordStoreMaxSize;
	private int nextBufferRecordIndex = 0;
	private int recordCount = 0;
	/**
	 * Element i is the store named prefix+i, so the Vector position and the name suffix must stay
	 * in step.
	 */
	private Vector /*BinaryRecordStore*/ recordStoreSet;
	//Buffer size.
	private int bufferSize;
	private boolean writeStartNotified;
	/**
	 * This starts as true so reads are allowed on a source that was restored from existing stores
	 * without a write session.
	 */
	private boolean writeEndNotified = true;
	private Vector /*byte[]*/ writeBuffer;
	private DataInputStream[] readBuffer;
	/**
	 * The value -1 means no buffer is cached, so the first read always loads from storage.
	 */
	private int lastBufferIndex = -1;
	
	/**
	 * Creates a data source.
	 * 
	 * @param metadata
	 * 		Metadata that holds the configuration and state of this data source. 
	 * 
	 * @throws RecordStoreException
	 * 
	 * @throws IOException
	 */
	public BufferedDataSource(Metadata metadata) throws RecordStoreException, IOException {
		rsNamePrefix = metadata.getRecordStoreNamePrefix();
		recordStoreMaxSize = metadata.getRecordStoreMaxSize();
		recordStoreSet = new Vector();
		bufferSize = metadata.getBufferSize();
		writeBuffer = new Vector();

		info = new BinaryRecordStore(metadata.getInfoRecordStoreName());

		// The info store holds record 1 with the store count and element count, and an empty info
		// store means a fresh source with nothing loaded.
		if(info.getSize() > 0) {
			/**
			 *	#1 = the number of record stores followed by the total element count.
			 */
			DataInputStream stream = info.read(1);
			//The number of record stores.
			int count = stream.readInt();
			//The number of elements in the data source. The total element count.
			recordCount = stream.readInt();

			for(int i = 0; i < count; i++)
				recordStoreSet.addElement(new BinaryRecordStore(rsNamePrefix + i));  
		}
	}
	
	/**
	 * Creates the Metadata which can recreate the whole state of this data source.
	 * 
	 * @return
	 * 		The Metadata which can recreate the whole state of this data source. 
	 */
	public Metadata createMetadata() {
		return new Metadata(getRecordStoreNamePrefix(), info.getName(), getRecordStoreMaxSize(), getBufferSize());
	}
	
	/**
	 * Retrieves the prefix that will be used to name the record stores handled by this data source.
	 * 
	 * @return
	 * 		The prefix that will be used to name the record stores handled by this data source.
	 */
	public String getRecordStoreNamePrefix() {
		return rsNamePrefix;
	}

	/**
	 * Retrieves the number of record stores maintained by this data source.
	 * 
	 * @return
	 * 		The number of record stores maintained by this data source.
	 */
	public int getRecordStoreCount() {
		return recordStoreSet.size();
	}
	
	/**
	 * Retrieves the maximum number of buffers allowed for a record store.
	 * 
	 * @return
	 * 		The maximum number of buffers allowed for a record store.
	 */
	public int getRecordStoreMaxSize() {
		return recordStoreMaxSize;
	}
	
	/**
	 * Retrieves the names of the RecordStores handled by this Data source.
	 * 
	 * @return
	 * 		The names of the RecordStores handled by this Data source.
	 */
	public String[] listRecordStores() {
		String[] names = new String[recordStoreSet.size()];
		
		for(int i = 0; i < names.length; i++)
			names[i] = ((BinaryRecordStore)recordStoreSet.elementAt(i)).getName();
	
		return names;
	}

	public void notifyWriteStart() throws Exception {
		// Starting a write session wipes all existing data, so writes always rebuild the source
		// from index 0.
		clear();
		writeStartNotified = true;
		writeEndNotified = false;
	}
	
	public void notifyWriteEnd() throws Exception {
		// This writes out the final partial buffer, which may hold fewer than bufferSize objects.
		if(writeBuffer.size() > 0) {
			writeData(writeBuffer);
			writeBuffer.removeAllElements();
		}
		
		/**
		 * Update the record count into #1.
		 */
		info.destroy();
		info = new BinaryRecordStore(info.getName());
		
		ByteArrayDataOutputStream stream = ByteArrayDataOutputStream.create();
		stream.writeInt(recordStoreSet.size());
		stream.writeInt(recordCount);
			
		info.write(stream.toArray());
		
		/**
		 * Clear the input buffer.
		 */
		readBuffer = new DataInputStream[0];
		lastBufferIndex = -1;
		
		writeStartNotified = false;
		writeEndNotified = true;
	}
	
	public void close() throws Exception {
		/**
		 * Close any record store.
		 */
		for(int i = 0; i < recordStoreSet.size(); i++)
			((BinaryRecordStore)recordStoreSet.elementAt(i)).close();

		/**
		 * Update the record count into #1.
		 */
		info.destroy();
		info = new BinaryRecordStore(info.getName());
		
		ByteArrayDataOutputStream stream = ByteArrayDataOutputStream.create();
		stream.writeInt(recordStoreSet.size());
		stream.writeInt(recordCount);
			
		info.write(stream.toArray());

		info.close();
		
		recordStoreSet.removeAllElements();
	}
	
	public void clear() throws Exception {
		/**
		 * Delete the record store set and reset info positions.
		 */
		for(int i = 0; i < recordStoreSet.size(); i++)
			((BinaryRecordStore)recordStoreSet.elementAt(i)).destroy();
		
		recordStoreSet.removeAllElements();
		writeBuffer.removeAllElements();
		recordCount = 0;
		nextBufferRecordIndex = 0;
		
		/**
		 * Update the record count into #1
		 */
		info.destroy();
		info = new BinaryRecordStore(info.getName());
		
		ByteArrayDataOutputStream stream = ByteArrayDataOutputStream.create();
		stream.writeInt(0);
		stream.writeInt(0);
			
		info.write(stream.toArray());
	}
	
	public void destroy() throws Exception {
		clear();
		info.destroy();
	}
	
	/**
	 * Retrieves the number of objects in this data source.
	 * 
	 * @return
	 * 		The number of objects in this data source.
	 */
	public int getSize() {
		return recordCount;
	}
		
	/**
	 * Retrieves the buffer size in number of objects
	 * allowed for this data source.
	 * 
	 * @return
	 * 		The buffer size in number of objects
	 * 		allowed for this data source.
	 */
	public int getBufferSize() {
		return bufferSize;
	}
	
	public synchronized DataInputStream read(int objectIndex) throws Exception {
		if(!writeEndNotified)
			throw new IllegalStateException("This data source has not been notified for the finish of a writing process.");
		
		// For example, with bufferSize 10, object 23 is in buffer 2 at position 3.
		int bufferIndex = (int)((double)objectIndex / (double)getBufferSize());
		
		/**
		 * Traverse the buffer and retrieve the indexed object.
		 */
		int indexInBuffer = objectIndex - (int)(bufferIndex * getBufferSize());
		
		/**
		 * Check the current buffer.
		 */
		if(bufferIndex == lastBufferIndex) {
			// The cached stream is rewound so a repeat read starts from the object's first byte.
			// This relies on ByteArrayInputStream supporting mark/reset from position 0.
			readBuffer[indexInBuffer].reset();
			return readBuffer[indexInBuffer];
		}
		else {
			lastBufferIndex = bufferIndex;
			// The whole buffer is decoded at once, so reads within the same buffer don't touch the
			// record store again.
			readBuffer = readData(bufferIndex);
			return readBuffer[indexInBuffer];
		}
	}
	
	protected synchronized DataInputStream[] readData(int bufferIndex) throws Exception {
		/**
		 * Find the RecordStore that contains the bufferIndex.
		 */
		int recordStoreFileIndex = (int)Math.floor((double)bufferIndex / (double)getRecordStoreMaxSize());
		
		DataInputStream stream = ((BinaryRecordStore)recordStoreSet.elementAt(recordStoreFileIndex)).read(bufferIndex - (recordStoreFileIndex * getRecordStoreMaxSize()) + 1);

		// The record layout is a count, then that many lengths, then the object bytes in the same
		// order, as written by writeData.
		int size = stream.readInt();
		
		int[] len = new int[size];
		DataInputStream[] buffers = new DataInputStream[size];
		
		for(int i = 0; i < len.length; i++) {
			len[i] = stream.readInt();
		}
		
		byte[] buffer = null;
		
		for(int i = 0; i < buffers.length; i++) {
			buffer = new byte[len[i]];

			stream.read(buffer);
		
			buffers[i] = new DataInputStream(new ByteArrayInputStream(buffer));
		}
	
		return buffers;
	}
	
	public synchronized void update(int objectIndex, byte[] b) throws Exception {
		/**
		 * Find the buffer containing the index and the index position inside the buffer.
		 */
		int bufferIndex = (int)((double)objectIndex / (double)getBufferSize());
		
		/**
		 * Traverse the buffer and retrieve the indexed object.
		 */
		int indexInBuffer = objectIndex - (int)(bufferIndex * getBufferSize());
		
		/**
		 * Find the RecordStore that contains the bufferIndex.
		 */
		int recordStoreFileIndex = (int)Math.floor((double)bufferIndex / (double)getRecordStoreMaxSize());
		BinaryRecordStore recordStore = ((BinaryRecordStore)recordStoreSet.elementAt(recordStoreFileIndex));
		int bufferIndexInRecordStore = bufferIndex - (recordStoreFileIndex * getRecordStoreMaxSize());
		
		/**
		 * Iterate the contents of the record store and update the buffer
		 * at the given position.
		 */
		/**
		 * NOTE: Record ids start at 1 and that is why the index+=1.
		 */
		DataInputStream stream = recordStore.read(bufferIndexInRecordStore + 1);

		int bufferSize = stream.readInt();
		
		int[] len = new int[bufferSize];
		Vector buffers = new Vector();
		
		for(int i = 0; i < len.length; i++) {
			len[i] = stream.readInt();
		}
		
		byte[] buffer = null;
		
		for(int i = 0; i < bufferSize; i++) {
			buffer = new byte[len[i]];

			stream.read(buffer);
		
			buffers.addElement(buffer);
		}
		
		// Only one object is replaced, and the whole buffer record is re-encoded, so objects of
		// other sizes shift correctly.
		buffers.setElementAt(b, indexInBuffer);
		
		ByteArrayDataOutputStream out = ByteArrayDataOutputStream.create();
		
		out.writeInt(buffers.size());
		
		for(int i = 0; i < buffers.size(); i++)
			out.writeInt(((byte[])buffers.elementAt(i)).length);
		
		for(int i = 0; i < buffers.size(); i++)
			out.write(((byte[])buffers.elementAt(i)));
		
		recordStore.update(bufferIndexInRecordStore + 1, out.toArray());
		
		/**
		 * Check the current buffer and update the buffer data.
		 */
		if(bufferIndex == lastBufferIndex)
			readBuffer[indexInBuffer] = new DataInputStream(new ByteArrayInputStream(b));
	}
	
	public synchronized int write(byte[] b) throws Exception {
		if(!writeStartNotified)
			throw new IllegalStateException("This data source is not opened in 'write' mode.");
		
		// A full buffer is flushed before the new object is added, so each record holds at most
		// bufferSize objects.
		if(writeBuffer.size() == bufferSize) {
			writeData(writeBuffer);
			writeBuffer.removeAllElements();
		}
		
		writeBuffer.addElement(b); 
		
		recordCount++;
		
		// The returned index is the object's position across all buffers, which is what read and
		// update expect.
		return (recordCount)-1;
	}
	
	protected synchronized void writeData(Vector buffer) throws Exception {
		BinaryRecordStore rs;

		/**
		 * Get the RecordStore to write this data, creating a new one when needed. 
		 */
		int recordStoreFileIndex = (int)Math.floor((double)nextBufferRecordIndex / (double)recordStoreMaxSize);
		
		if(recordStoreFileIndex >= recordStoreSet.size()) {
			// Any leftover store with the same name is destroyed first so the new store starts
			// empty and record ids begin at 1.
			new BinaryRecordStore(rsNamePrefix + recordStoreFileIndex).destroy();
			
			rs = new BinaryRecordStore(rsNamePrefix + recordStoreFileIndex);
			
			recordStoreSet.addElement(rs);
		}
		
		rs = ((BinaryRecordStore)recordStoreSet.elementAt(recordStoreFileIndex));
		
		/**
		 * ByteArray chunks are hence stored as follows:
		 * {Int=Size} {Int=Byte-count}... {byte[]}...
		 */
		ByteArrayDataOutputStream stream = ByteArrayDataOutputStream.create();
		
		stream.writeInt(buffer.size());

		for(int i = 0; i < buffer.size(); i++)
			stream.writeInt(((byte[])buffer.elementAt(i)).length);
		
		for(int i = 0; i < buffer.size(); i++)
			stream.write(((byte[])buffer.elementAt(i)));

		rs.write(stream.toArray());
		
		nextBufferRecordIndex++;
	}
	
	public static class Metadata implements Serializable {
		/**
		 * This key has to match the one Reader registers, or Metadata cannot be found again when
		 * read back.
		 */
		public static final short READER_KEY = -5;
		
		private String recordStoreNamePrefix;
		
		private String infoRecordStoreName;
		
		private int recordStoreMaxSize;
		
		private int bufferSize;
		
		public Metadata(String recordStoreNamePrefix, String infoRecordStoreName, int recordStoreMaxSize, int bufferSize) {
			this.recordStoreNamePrefix = recordStoreNamePrefix;
			this.infoRecordStoreName = infoRecordStoreName;
			this.recordStoreMaxSize = recordStoreMaxSize;
			this.bufferSize = bufferSize;
		}
		
		public int getBufferSize() {
			return bufferSize;
		}
		
		public String getInfoRecordStoreName() {
			return infoRecordStoreName;
		}
		
		public int getRecordStoreMaxSize() {
			return recordStoreMaxSize;
		}
		
		public String getRecordStoreNamePrefix() {
			return recordStoreNamePrefix;
		}

		public short getReaderKey() {
			return READER_KEY;
		}
		
		public void writeObject(DataOutputStream stream) throws IOException {
			stream.writeUTF(getRecordStoreNamePrefix());
			stream.writeUTF(getInfoRecordStoreName());
			stream.writeInt(getRecordStoreMaxSize());
			stream.writeInt(getBufferSize());
		}

		public static class Reader implements ObjectReader {
			public int getKey() {
				return READER_KEY;
			}
			
			/**
			 * Fields are read in the same order writeObject writes them: two UTF strings, then two
			 * ints.
			 */
			public Serializable readObject(DataInputStream stream, ObjectReaderFactory factory) throws IOException {
				String recordStoreNamePrefix = stream.readUTF();
				String infoRecordStoreName = stream.readUTF();
				int recordStoreMaxSize = stream.readInt();
				int bufferSize = stream.readInt();
				return new Metadata(recordStoreNamePrefix, infoRecordStoreName, recordStoreMaxSize, bufferSize);
			}
		}
	}
}
