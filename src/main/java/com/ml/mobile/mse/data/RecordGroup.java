package com.ml.mobile.mse.data;

import com.ml.lang.Comparable;
import com.ml.lang.search.Key;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Groups a contiguous run of records, starting at startRecordIndex and spanning size records,
 * whose keys lie between minimum and maximum inclusive.
 */
public class RecordGroup implements Comparable, Serializable 
{
	public static final short READER_KEY = -3;   
	
	private Key minimum;
	private Key maximum; 
	private int startRecordIndex;
	private int size;

	public RecordGroup(Key minimum, Key maximum, int startRecordIndex, 
		int size)
	{
		this.minimum = minimum;
		this.maximum = maximum;
		this.startRecordIndex = startRecordIndex;
		this.size = size;
	}
	
	public Key getMinimum()
	{
		return this.minimum;
	}
	
	public Key getMaximum()
	{
		return this.maximum;
	}
	
	public int getStartRecordIndex()
	{
		return this.startRecordIndex;
	}
	
	public int getSize()
	{
		return this.size;
	}
	
	/**
	 * Compares this group with a key: EQUALS when the key lies within [minimum, maximum], otherwise
	 * the result from the bound the key falls outside of.
	 */
	public int compareTo(Object object)
	{
		// Both calls compare a bound against the argument, so FOLLOWS from compare1 means minimum
		// is above it and PRECEDES from compare2 means maximum is below it, under the Key contract.
		int compare1 = this.getMinimum().compareTo(object);
		int compare2 = this.getMaximum().compareTo(object);
		
		// UNCOMPARABLE from either bound is passed on unchanged.
		if (compare1 == UNCOMPARABLE ||
		    compare2 == UNCOMPARABLE)
		{
			return UNCOMPARABLE;
		}
		else
		if (((compare1 == EQUALS) || (compare1 == FOLLOWS)) &&
			((compare2 == EQUALS) || (compare2 == PRECEDES)))
		{
			return EQUALS;
		}
		else
		if (compare1 == PRECEDES)
		{
			return PRECEDES;
		}
		else
		if (compare2 == FOLLOWS)
		{
			return FOLLOWS;
		}
		
		// Reached only for result combinations the branches above do not cover, which are treated
		// as a match.
		return EQUALS;
	}
	/**
	 * @see com.ml.mobile.io.Serializable#getReaderKey()
	 */
	public short getReaderKey()
	{
		return READER_KEY;
	}
	/**
	 * @see com.ml.mobile.io.Serializable#writeObject(DataOutputStream)
	 */
	public void writeObject(DataOutputStream outputStream) throws IOException 
	{
		// Field order here must match Reader.readObject exactly: start index, size, then each
		// bound as a reader key followed by its own data.
		outputStream.writeInt(this.getStartRecordIndex());
		outputStream.writeInt(this.getSize());
		// Each bound's reader key is written before its data so the reader can pick the matching
		// ObjectReader from the factory.
		outputStream.writeShort(this.minimum.getReaderKey());
		this.minimum.writeObject(outputStream);
		outputStream.writeShort(this.maximum.getReaderKey());
		this.maximum.writeObject(outputStream);
	}
	/**
	 * ObjectReader for the RecordGroup class
	 */
	public static class Reader implements ObjectReader
	{
		/**
		 * @see com.ml.mobile.io.ObjectReader#getKey()
		 */
		public int getKey()
		{
			return RecordGroup.READER_KEY;
		}

		/**
		 * @see com.ml.mobile.io.ObjectReader#readObject(DataInputStream, ObjectReaderFactory)
		 */
		public Serializable readObject(DataInputStream inputStream, ObjectReaderFactory readerFactory) throws IOException 
		{
			// Reads the RecordGroup extra data.
			int startRecordIndex = inputStream.readInt();
			// Reads fields in the same order writeObject wrote them; any change to one side must
			// be mirrored in the other.
			int size = inputStream.readInt();

			// Reads the minimum object.
			short minimumReaderKey = inputStream.readShort();
			ObjectReader minimumReader = readerFactory.getObjectReader(minimumReaderKey);
			
			// An unregistered reader key leaves the rest of the stream unreadable, so reading
			// stops with an IOException.
			if (minimumReader == null)
			{
				throw new IOException("There is no object reader registered in factory to read the next object (minimum key). " +
									  "Reader Key = " + minimumReaderKey);
			}
			
			// The cast fails with ClassCastException if the registered reader returns something
			// that is not a Key.
			Key minimum = (Key)minimumReader.readObject(inputStream, readerFactory);
			
			// Reads the maximum object.
			short maximumReaderKey = inputStream.readShort();
			ObjectReader maximumReader = readerFactory.getObjectReader(maximumReaderKey);
			
			if (maximumReader == null)
			{
				throw new IOException("There is no object reader registered in factory to read the next object (maximum key). " +
									  "Reader Key = " + maximumReaderKey);
			}
			
			Key maximum = (Key)maximumReader.readObject(inputStream, readerFactory);
			
			return new RecordGroup(minimum, maximum, startRecordIndex, size);
		}
	}
}
