/*
 * Holds a text value and an enabled flag; no behavior of its own.
 */
package model;

public class LabelFlag {

	public String text;
	public boolean enabled;

}
