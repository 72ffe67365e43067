/*
 * Holds a string as an expression value of type 6 and converts it on demand. Number formatting and
 * toNumbers parse it as a Fragment, and date formatting looks it up as a date-time value.
 */
package com.calnodor.layout;

import app.stream.Calendars;
import app.stream.DateTimeValue;

class TextSource extends Value {
	
	/**
	 * Creates a new string value with the provided content.
	 * 
	 * @param nFmt the string
	 */
	TextSource(String nFmt) {
		fontName = nFmt;
	}

	@Override
	String format(String fmt, boolean intl, boolean useDecimal) {
		Fragment fragment = Fragment.parse(fontName);
		return fragment!=null ? fragment.format(fmt, intl, useDecimal) : null;
	}

	@Override
	String format(String pattern, int base) {
		DateTimeValue dateTime = Calendars.lookup(fontName);
		return !DateTimeValue.isSameValue(dateTime, DateTimeValue.EMPTY) ? ExprUtil.format(dateTime, pattern, base) : null;
	}

	@Override
	boolean toNumbers(double[] value) {
		Fragment fragment = Fragment.parse(fontName);
		if (fragment!=null){
			value[0] = fragment.getNumber();
			return true;
		}
		else {
			// An unparsable string gives 0.0 together with false, so callers can tell it apart
			// from a real zero.
			value[0] = 0.0;
			return false;
		}
	}

	@Override
	String asString() {
		return fontName;
	}

	@Override
	int getType() {
		return 6;
	}

	private String fontName;
}
