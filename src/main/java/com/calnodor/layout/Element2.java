package com.calnodor.layout;

/**
 * Element with navigation via parentElement, firstElementChild, previousElementSibling,
 * nextElementSibling and children, formatting flags, attributes and selection.
 */
interface Element2 {
	
	Element2 parentElement();
	Element2 firstElementChild();
	Element2 previousElementSibling();
	Element2 nextElementSibling();
	Element2[] children();
	
	boolean hasSingleChild();
	boolean isItalic();
	boolean isUnderline();
	boolean isStrike();
	boolean isHidden();
	boolean isVisible();

	String getTextContent();
	String getAttr(String name);
	String getAttrOrDefault(String name, String defaultValue);
	String getClassName();
	String getLang();
	String getNamespace();
	String getTagName();
	boolean isDefault();
	
	void setSelected(boolean selected);
	

	// The names the CSS code (ElementLayout, StylesheetProcessor) reads the element by.

	/** An attribute value, or the default when absent (same as getAttrOrDefault). */
	default String getAttribute(String name, String defaultValue) {
		return getAttrOrDefault(name, defaultValue);
	}

	/** The child elements as a list (same as children). */
	default java.util.List<Element2> getChildren() {
		return java.util.Arrays.asList(children());
	}

	/** The style the element names for itself: its class attribute. */
	default String getStyleName() {
		return getClassName();
	}

	/** True for an element the reader made up (an anonymous p or span), not one of the source. */
	default boolean isAnonymous() {
		return false;
	}

	default void setAnonymous(boolean anonymous) {
		throw new UnsupportedOperationException();
	}
}
