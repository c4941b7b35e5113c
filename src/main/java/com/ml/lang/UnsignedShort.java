package com.ml.lang;

/**
 * This is an object representation of unsigned shorts. Java does not support unsigned types. This class
 * is a wrapper for unsigned shorts, with a few utility methods which extract the basic value.
 */
public class UnsignedShort
{
	/**
	 * The maximum value representable by an unsigned short. (0-65535)
	 */
	public static final int MAX_VALUE = 65535;

	/**
	 * The size in bytes for storing an unsigned short. This is the same as
	 * a regular short. (2 bytes)
	 */
	public static final int BYTES = ((Short.SIZE) >> 3);

	/**
	 * The signed short containing the real value.
	 */
	private short value;

	/**
	 * The unsigned value of the short.
	 */
	private int uvalue;

	/**
	 * Creates a new unsigned short, using the value as the unsigned value.
	 * @param value The value to the new unsigned short
	 */
	public UnsignedShort(short value)
	{
		// Both forms are kept so callers that write the raw bits and callers that compare or print
		// the value need no conversion.
		this.value = value;
		this.uvalue = unsignedValue(value);
	}

	/**
	 * Gets the unsigned value of the short.
	 * @return The unsigned value of the short
	 * @see com.ml.lang.UnsignedShort#getShortValue
	 * @see com.ml.lang.UnsignedShort#unsignedValue
	 */
	public int getUnsignedValue()
	{
		return uvalue;
	}

	/**
	 * Gets the signed short which contains the real value of the
	 * unsigned short.
	 * @return The signed containing the real value of the unsigned
	 * short.
	 * @see com.ml.lang.UnsignedShort#getUnsignedValue
	 * @see com.ml.lang.UnsignedShort#unsignedValue
	 */
	public short getShortValue()
	{
		return value;
	}

	/**
	 * Given a valid signed short, the method returns its real
	 * unsigned short value.
	 * @param value A signed short
	 * @return An integer containing the unsigned value
	 */
	public static int unsignedValue(short value)
	{
		// A negative short maps to value + 65536; for example -1 gives 32767 + (32768 - 1 + 1) =
		// 65535 and -32768 gives 32768.
		if (value < 0)
			return Short.MAX_VALUE + (-Short.MIN_VALUE + value + 1);
		else
			return value;
	}

	/**
	 * Equality and the hash both use the unsigned value, so two instances built from the same
	 * short are equal and hash alike.
	 */
	public boolean equals(Object other)
	{
		if (other instanceof UnsignedShort)
			return (((UnsignedShort) other).getUnsignedValue()
					== getUnsignedValue());
		else
			return false;
	}

	public int hashCode()
	{
		return getUnsignedValue();
	}
}
