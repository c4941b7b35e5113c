package com.ml.lang;

/**
 * A comparable object is one that can be compared with another for equality.
 * There are only three boolean comparation methods: equals, less than and
 * greater than. Sometimes, however, it is necessary to know if an object is
 * less than or equal than another, though this can be obtained negating their
 * equal than and greater than state. Also, another comparative method, not
 * equals, could be added to the list. So, a single one method allowing
 * objects to compare themselves is provided.
 * CompareTo() method has four posible results -2,-1,0,1
 * The first integer is intended for situations where the given object is
 * uncomparable with this one (for example, for it is of other class or the
 * subject object is incompatible). The other integers are provided for giving
 * the user a feedback about if the objects are equals or not equals, and in
 * the second case which precedes which.
 */
public interface Comparable
{
	/**
	 * Signals comparation is impossible.
	 * @see com.ml.lang.Comparable#compareTo
	 */
	public static final int UNCOMPARABLE = -2;

	/**
	 * Signals (this) precedes (other) item.
	 * @see com.ml.lang.Comparable#compareTo
	 */
	public static final int PRECEDES = -1;

	/**
	 * Signals (this) equals (other) item.
	 * @see com.ml.lang.Comparable#compareTo
	 */
	public static final int EQUALS = 0;

	/**
	 * Signals (this) follows (other) item.
	 * @see com.ml.lang.Comparable#compareTo
	 */
	public static final int FOLLOWS = 1;

	/**
	 * Compares its object with the other object for equality.
	 * It has four posible results -2,-1,0,1
	 * The first integer is intended for situations where the given object is
	 * uncomparable with this one (for example, for it is of other class or the
	 * subject object is incompatible). The other integers are provided for giving
	 * the user a feedback about if the objects are equals or not equals, and in
	 * the second case which precedes which.
	 * @param object other object to compare.
	 * @return a constant among a list with the posible results.
	 * @see com.ml.lang.Comparable#UNCOMPARABLE
	 * @see com.ml.lang.Comparable#PRECEDES
	 * @see com.ml.lang.Comparable#EQUALS
	 * @see com.ml.lang.Comparable#FOLLOWS
	 */
	int compareTo(Object object);
}
