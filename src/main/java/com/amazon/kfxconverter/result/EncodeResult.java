package com.amazon.kfxconverter.result;

import java.util.List;

/**
 * Result of font encoding: the resulting OPF path and the fonts that were removed.
 */
public class EncodeResult {
	private String fontPath;
	private List<String> removedFonts;

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public List<String> getRemovedFonts() {
		return removedFonts;
	}

	public void setRemovedFonts(List<String> removedFonts) {
		this.removedFonts = removedFonts;
	}
}
