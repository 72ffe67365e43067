package com.calnodor.layout;

/**
 * Element with copy, navigation via left, right, nextElementSibling and children, formatting
 * flags, attributes and selection.
 */
interface Element2 {
	
	Element2 copy();
	Element2 left();
	Element2 right();
	Element2 nextElementSibling();
	Element2[] children();
	
	boolean isBold();
	boolean isItalic();
	boolean isUnderline();
	boolean isStrike();
	boolean isHidden();
	boolean isVisible();

	String getFontName();
	String getAttr(String name);
	String getAttrOrDefault(String name, String defaultValue);
	String getName();
	String getValue();
	String getUnit();
	String getStyle();
	boolean isDefault();
	
	void setSelected(boolean selected);
	

	// The names the CSS code (ElementLayout, StylesheetProcessor) reads the element by.

	/** The tag name (same as getStyle). */
	default String getTagName() {
		return getStyle();
	}

	/** An attribute value, or the default when absent (same as getAttrOrDefault). */
	default String getAttribute(String name, String defaultValue) {
		return getAttrOrDefault(name, defaultValue);
	}

	/** The element's text (same as getFontName). */
	default String getTextContent() {
		return getFontName();
	}

	/** The child elements as a list (same as children). */
	default java.util.List<Element2> getChildren() {
		return java.util.Arrays.asList(children());
	}

	/** True when the element has exactly one child element (same as isBold). */
	default boolean hasSingleChild() {
		return isBold();
	}

	/** The style the element names for itself: its class attribute. */
	default String getStyleName() {
		return getName();
	}

	/** True for an element the reader made up (an anonymous p or span), not one of the source. */
	default boolean isAnonymous() {
		return false;
	}

	default void setAnonymous(boolean anonymous) {
		throw new UnsupportedOperationException();
	}
}
