package com.obrifen.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrifen.client.api.Range;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility to convert Obrifen data type from/to Java util.
 * 
 *
 */
public final class Converter {
	final static ObjectMapper mapper;

	static {
		mapper = new ObjectMapper();
	}

	/**
	 * Convert a number to the corresponding Excel column. For example, number 0 is equivelent to "A", number 2356 has
	 * the same meaning as "CAQ".
	 * @param index the column index, zero based
	 * @return the column of Excel stype
	 */
	public static String numToAbc(int index) {
		Deque<String> sb = new LinkedList<>();
		// Bijective base 26 has no zero digit, so subtract one after each division: 26 gives "AA",
		// 0 gives "A".
		for (; index >= 0; index /= 26, index--) {
			int j = (index % 26) + 65; //65: char 'A'
			sb.addFirst(String.valueOf((char) j));
		}
		return StringUtils.join(sb, "");
	}

	/**
	 * Convert a range to Excel notation
	 * @param row zero based row index
	 * @param column zero based column index
	 * @return the A1 style representation of the spcified row and column
	 */
	public static String rangeToA1(int row, int column) {
		return numToAbc(column) + (row+1);
	}

	/**
	 * Convert the specified cell to a reference
	 * @param row  zero based row index
	 * @param column zero based column index
	 * @return the reference of the specified cell
	 */
	public static Ref rangeToRef(int row, int column) {
		// Ref takes the column first, so the arguments swap order.
		return new Ref(column, row);
	}

	/**
	 * Convert the specified area to a reference
	 * @param row
	 * @param column
	 * @return the reference of the specified area
	 */
	public static Ref areaToRef(int row, int column, int lastRow, int lastColumn) {
		return new Ref(column, row, lastColumn, lastRow);
	}

	/**
	 * Convert the specified A1 notation to its reference format
	 * @param a1notation a1 notation
	 * @return a reference instance
	 */
	public static Ref a1ToRef(String a1notation) {
		final String[] a1s = a1notation.split(":");
		if (a1s.length == 0)
			return null;

		// Every branch returns, so only the first part, plus the second when present, is ever
		// read.
		for (int len = a1s.length, j = 0; j < len; ++j) {
			@SuppressWarnings("rawtypes")
			List cr1 = splitA1(a1s[j]);
			if (cr1 == null)
				return null;
			final Integer left = (Integer) cr1.get(0);
			final Integer top = (Integer) cr1.get(1);

			@SuppressWarnings("rawtypes")
			List cr2;
			// One side names a whole row or column; a single part like "B" is paired with itself.
			if (left == null || top == null) {
				cr2 = len <= j + 1 ? cr1 //ex: B:B appears
						: splitA1(a1s[j + 1]);
				if (cr2 == null)
					return null;
				if (left == null && top == null)
					return null; //invalid

				final Integer right = (Integer) cr2.get(0);
				final Integer bottom = (Integer) cr2.get(1);

				if (right == null && bottom == null)
					return null; //invalid

				if (right != null && bottom != null)
					return null; //ambiguous

				if (left == null) {
					if (right == null) //A:2
						return new Ref(0, top.intValue(), Range.MAX_COL - 1, bottom.intValue()); //ROW2
					return null; //shouldn't happen
				} else if (bottom == null) {
					// A column span covers every row, 0 to MAX_ROW - 1.
					return new Ref(left.intValue(), 0, right.intValue(), Range.MAX_ROW - 1); //C
				}
				return null;
			} else {
				if (j + 1 < len) {
					cr2 = splitA1(a1s[j + 1]);
					if (cr2 == null)
						return null;

					final Integer right = (Integer) cr2.get(0);
					final Integer bottom = (Integer) cr2.get(1);
					// If the second part is only a row or column, the result falls back to the
					// first cell.
					if (right == null || bottom == null) {
						return new Ref(left.intValue(), top.intValue());
					}
					// Identical corners collapse to a single-cell reference.
					return left.equals(right) && top.equals(bottom) ? new Ref(left.intValue(), top.intValue())
							: new Ref(left.intValue(), top.intValue(), right.intValue(), bottom.intValue());
				} else {
					return new Ref(left.intValue(), top.intValue());
				}
			}
		}
		return null;
	}

	private static boolean isAToZ(int code) {
		return 65 <= code && code <= 90; //'A' <= val && val <= 'Z';
	}

	private static boolean is0To9(int code) {
		return 48 <= code && code <= 57; //'0' <= val && val <= '9';
	}

	private static List splitA1(String a1) {
		a1 = a1.trim().toUpperCase();

		boolean absc, absr;
		absc = a1.startsWith("$");
		absr = false;
		if (absc) {
			a1 = a1.substring(1);
		}

		final int len = a1.length();
		int s = -1;
		int m = -1;
		for (int j = 0; j < len; ++j) {
			final int code = a1.charAt(j);
			if (isAToZ(code)) {
				if (m >= 0)
					return null; //A1A, not allowed
				if (s < 0)
					s = j;
			} else if (is0To9(code) || (m < 0 && code == '$')) {
				if (m < 0)
					m = j;
			} else {
				return null; //not allowed
			}
		}

		Integer n = null, a = null;
		if (s < 0) {
			if (m >= 0) {//row: ignore '$'
				n = Integer.parseInt(a1) - 1;
				// Without letters the leading '$' belonged to the row, so the flags move over.
				absr = absc;
				absc = false;
			}
		} else {
			if (m < 0) {//column: ignore '$'
				a = abcToNum(a1);
			} else {
				String r = a1.substring(m);
				absr = r.startsWith("$");
				if (absr) {
					r = r.substring(1);
				}

				if (r.isEmpty()) {
					return null;
				}
				n = Integer.parseInt(r) - 1;
				a = abcToNum(a1.substring(s, m));
			}
		}
		// Rows must lie in 1 to MAX_ROW and columns before MAX_COL, once made zero based.
		if (n != null && (n.intValue() < 0 || n.intValue() >= Range.MAX_ROW)) {
			return null;
		}
		if (a != null && a.intValue() >= Range.MAX_COL) {
			return null;
		}

		// Holds column, row, column-absolute and row-absolute; column or row is null when that
		// side is missing.
		return Arrays.asList(new Serializable[]{a, n, absc, absr});
	}

	/**
	 * Convert a string column(literal format) to a number
	 * @param val Excel literal-styles column
	 * @return the numeric value
	 */
	public static int abcToNum(String val) {
		int index = 0;
		for (int j = 0, len = val.length(); j < len; ++j) {
			final int code = val.charAt(j);
			if (code < 65 || code > 90) // A-Z
				throw new IllegalArgumentException(
						"The char code is ouf of range [" + code + "]");
			final int digit = code - 64;
			// Letters are digits 1 to 26: "AA" gives 1*26+1 = 27, then minus one gives 26.
			index = index * 26 + digit;
		}
		return index - 1;

	}

	/**
	 * Convert an object to JSON string
	 * @param arg
	 * @return a JSON string representation of the arg
	 */
	public static String toJSON(Object arg) {
		try {
			return mapper.writeValueAsString(arg);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("argument cannot be serialized", e);
		}
	}

	/**
	 * Deserialize a JSON string to a object
	 * @param arg a JSON string
	 * @param type
	 * 
	 * @return an object of type
	 */
	public static <T> T fromJSON(String arg, Class<T> type) {
		try {
			return mapper.readValue(arg, type);
		} catch (Exception e) {
			throw new IllegalArgumentException("argument cannot be deserialized", e);
		}
	}

	/**
	 * Convert a reference instance to a A1 notation
	 * @param ref a cell or area reference
	 * @return the a1 notation of the reference
	 */
	public static String refToA1(Ref ref) {
		if (ref.isCell()) {
			return numToAbc(ref.getLeft()) + (ref.getTop() + 1);
		} else {
			return numToAbc(ref.getLeft()) + (ref.getTop() + 1) + ":" + numToAbc(ref.getRight()) + (ref.getBottom() + 1);
		}
	}
}
