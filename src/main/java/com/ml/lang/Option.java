package com.ml.lang;

/**
 * Utility class for pairing options texts with codes. Is used for
 * creating menus on alerts where the displayed text in the option
 * is not the information returned by the user's selection.
 */
public class Option
{
	/**
	 * Text to display in the user screen.
	 */
	public String text;
	
	/**
	 * Code to return if the option is selected by the user.
	 */
	public int code;
	
	/**
	 * Creates a new option describing the code and text to use.
	 * @param text The text to display in the user screen
	 * @param code The code to return if the option is selected.
	 */
	public Option(String text, int code)
	{
		// The text is only shown to the user; a selection reports the code instead, so several
		// options may share a text and still be told apart.
		this.text = text;
		this.code = code;
	}
}
