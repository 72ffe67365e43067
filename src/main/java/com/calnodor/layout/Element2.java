package com.calnodor.layout;

/**
 * Element with copy, navigation via left, right, up and children, formatting flags, attributes and
 * selection.
 */
interface Element2 {
	
	Element2 copy();
	Element2 left();
	Element2 right();
	Element2 up();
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
	
}
