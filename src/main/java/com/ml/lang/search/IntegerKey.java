package com.ml.lang.search;

import com.ml.lang.Comparable;
import com.ml.mobile.io.ObjectReader;
import com.ml.mobile.io.ObjectReaderFactory;
import com.ml.mobile.io.Serializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * IntegerKey encapsulates an integer value as a search key.
 */
public class IntegerKey
	implements Key
{
	/**
	 * Used for associating IntegerKey objects with the IntegerKey.Reader.
	 */
	public static final short READER_KEY = -1;
	
	/**
	 * The object containing the basic value.
	 */
	private Integer value;
	
	/**
	 * Creates a new integer key, with the value specified in the object.
	 * @param value The integer value object
	 */
	public IntegerKey(Integer value)
	{
		this.value = value;
	}
	
	/**
	 * Creates a new integer key containing the primitive integer value
	 * specified.
	 * @param value The primitive integer value of the key
	 */
	public IntegerKey(int value)
	{
		this.value = new Integer(value);
	}
	
	public Object getValue()
	{
		return value;
	}
	
	public String toString()
	{
		return getValue().toString();
	}
	
	public int compareTo(Object object)
	{
		// A key argument is unwrapped to its value and compared again, so an IntegerKey can be
		// compared with another key or with a bare Integer.
		if (object instanceof Key)
			return compareTo(((Key) object).getValue());
		else if (!(object instanceof Integer))
			return Comparable.UNCOMPARABLE;
		// The result is the other value minus this value, so PRECEDES means the other value is
		// smaller; for example this 5 against 3 gives -2 and PRECEDES. The subtraction is done in
		// long, so values far apart, such as MIN_VALUE against 1, can't overflow.
		long result = (long) ((Integer) object).intValue()
			- ((Integer) getValue()).intValue();
		if (result == 0)
			return Comparable.EQUALS;
		if (result < 0)
			return Comparable.PRECEDES;
		if (result > 0)
			return Comparable.FOLLOWS;
		// Not reached, since one of the three checks above always holds.
		return Comparable.UNCOMPARABLE;
	}
	
	public short getReaderKey()
	{
		return READER_KEY;
	}

	public void writeObject(DataOutputStream target)
			throws IOException
	{
		// Written as four bytes; Reader.readObject must read the same four bytes back.
		target.writeInt(((Integer) getValue()).intValue());
	}
	
	/**
	 * The IntegerKey.Reader deserializes a search key containing an
	 * integer value, a possible key for the search engine.
	 */
	public static class Reader
		implements ObjectReader
	{
		public int getKey()
		{
			return READER_KEY;
		}
		/**
		 * Returns the key produced under READER_KEY, so the value read here must mirror
		 * writeObject.
		 */
		public Serializable readObject(DataInputStream source,
				ObjectReaderFactory factory)
			throws IOException
		{
			int value = source.readInt();
			return new IntegerKey(new Integer(value));
		}
	}
}
