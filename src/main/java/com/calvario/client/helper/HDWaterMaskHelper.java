/*
 * getWaterMask always returns null, so callers receive no watermark text.
 */
package com.calvario.client.helper;

public class HDWaterMaskHelper {

	public static String getWaterMask() {
		return null;
	}
}
