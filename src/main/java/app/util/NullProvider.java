/*
 * Returns null to callers asking for an empty value.
 */
package app.util;

public class NullProvider {


	public static String getEmptyValue() {
		return null;
	}

}
