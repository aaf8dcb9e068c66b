package com.obrifen.util;

/**
 * Convert from Obrifen color from Java util.
 * 
 *
 */
public final class Colors {
	/**
	 * Return the corresponding RGB string from the Obrifen color.
	 */
	public static String toRGBString(String kkColor) {
		if (kkColor == null || kkColor.length() != 9)
			return kkColor;
		// Drops the two characters after the first, so nine characters become seven.
		return (kkColor.substring(0, 1) + kkColor.substring(3)).toUpperCase();
	}
}
