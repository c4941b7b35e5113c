package com.ml.lang.search;

import com.ml.lang.Comparable;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * StringKey is a comparative key object used in RecordStore keys and
 * Comparison keys.
 */
public class StringKey
	implements Key
{
	/**
	 * Used for associating StringKey objects with the StringKey.Reader.
	 */
	public static final short READER_KEY = -2;
	
	/**
	 * String representation of the basic value.
	 */
	private String value;
	
	/**
	 * Creates a new string key, with the basic value as a string.
	 * @param value The string value of the key object
	 */
	public StringKey(String value)
	{
		this.value = value;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public String toString()
	{
		return getValue().toString();
	}
	
	/**
	 * A Key argument is unwrapped and compared again; any value that is not a String gives
	 * UNCOMPARABLE.
	 */
	public int compareTo(Object object)
	{
		if (object instanceof Key)
			return compareTo(((Key) object).getValue());
		else if (!(object instanceof String))
			return Comparable.UNCOMPARABLE;
		// This value is compared with the other, and a positive result yields PRECEDES. For
		// example "b" against "a" gives a positive result and PRECEDES, so the other value sorts
		// first, matching the direction used by IntegerKey.
		int result = ((String) getValue()).compareTo((String) object);
		if (result == 0)
			return Comparable.EQUALS;
		if (result > 0)
			return Comparable.PRECEDES;
		if (result < 0)
			return Comparable.FOLLOWS;
		return Comparable.UNCOMPARABLE;
	}
	
	public short getReaderKey()
	{
		return READER_KEY;
	}
	
	public void writeObject(DataOutputStream stream)
		throws IOException
	{
		// writeUTF writes a two byte length followed by modified UTF-8, so the value must fit in
		// 65535 encoded bytes. Reader.readUTF reads the same format.
		stream.writeUTF((String) getValue());
	}
	
	/**
	 * The StringKey.Reader is responsible for building again a string key
	 * from deserializing it from a data stream.
	 */
	public static class Reader
		implements ObjectReader
	{
		public int getKey()
		{
			return READER_KEY;
		}
		
		public Serializable readObject(DataInputStream source,
				ObjectReaderFactory factory)
			throws IOException
		{
			String value = source.readUTF();
			return new StringKey(value);
		}
	}
}
