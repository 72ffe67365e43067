package com.amazon.conversion.rules;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

/**
 * Turns a token code into its text through a dictionary.
 */
public final class TokenTranslator {
	private TokenTranslator() {
	}

	/**
	 * @throws ConversionException when the dictionary has no text for the code, so the rule that
	 *             names it is corrupted
	 */
	public static String translate(Dictionary dictionary, String code) throws ConversionException {
		String text = dictionary.get(code);
		// A null text, whether absent or stored as null, counts as a corrupted rule rather than an
		// empty translation.
		if (text == null) {
			throw new ConversionException(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED, "unknown token : " + code);
		}
		return text;
	}
}
