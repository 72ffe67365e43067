package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the ODT element readers (PageLayoutReader, ListParser, ListItemParser) share while an ODF
 * package is read: the document being filled, the XML reader of the part being read, the files of
 * the package, the styles read so far, the list being read and where warnings go (source 16, ODT).
 */
class ParseContext2 implements OdfReader {
    private final Document2 document;
    private final StyleElementReader reader;
    private final Map<String, byte[]> parts;
    /**
     * getKeyValues returns this same list, so readers add their pairs to it directly.
     */
    private final ArrayList<KeyValue> keyValues = new ArrayList<>();
    private final OdfStyleTable styles = new OdfStyleTable();
    private GridSettings layoutGrid;
    /**
     * The level starts at -1 because no list is open when a package is first read.
     */
    private int listLevel = -1;
    private boolean continueNumbering;
    private boolean inListItem;
    private String styleName;

    ParseContext2(Document2 document, StyleElementReader reader, Map<String, byte[]> parts) {
        this.document = document;
        this.reader = reader;
        this.parts = parts;
    }

    Document2 getDocument() {
        return document;
    }

    StyleElementReader getReader() {
        return reader;
    }

    /** The bytes of a file of the package ("Pictures/x.png", "./Pictures/x.png"), null when it has none. */
    byte[] readPart(String href) {
        if (href == null || parts == null) {
            return null;
        }
        // Only one leading "./" is stripped, so "Pictures/x.png" and "./Pictures/x.png" find the
        // same entry. Other forms are looked up exactly as given.
        return parts.get(href.startsWith("./") ? href.substring(2) : href);
    }

    /** The name/value pairs read from the package (config items, properties) for OdfConvertUtil. */
    @Override
    public ArrayList<KeyValue> getKeyValues() {
        return keyValues;
    }

    OdfStyleTable getStyles() {
        return styles;
    }

    /** The document's layout grid, null when the package gives none. */
    GridSettings getLayoutGrid() {
        return layoutGrid;
    }

    void setLayoutGrid(GridSettings layoutGrid) {
        this.layoutGrid = layoutGrid;
    }

    // ---- the current attribute, when it belongs to a part of a page layout ----

    static boolean tryReadAttribute(StyleElementReader reader, PageMargins borders) {
        // Only the local name is passed, so the attribute's namespace plays no part in the match.
        return borders.read(reader.getLocalName(), reader.getValue());
    }

    static boolean tryReadAttribute(StyleElementReader reader, PageMarginBox margins) {
        return margins.read(reader.getLocalName(), reader.getValue());
    }

    static boolean tryReadAttribute(StyleElementReader reader, PageSizes paddings) {
        return paddings.read(reader.getLocalName(), reader.getValue());
    }

    /** Takes the current attribute when it is one every element may have: its style name. */
    boolean readCommonAttribute(StyleElementReader attributes) {
        // The match uses the local name alone, and a later style-name replaces an earlier one.
        if ("style-name".equals(attributes.getLocalName())) {
            styleName = attributes.getValue();
            return true;
        }
        return false;
    }

    String getStyleName() {
        return styleName;
    }

    void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * The family the style name is looked up in: null, any family (the readers look names up in
     * the family their element names, and ListParser keeps only a ListStyle of the result).
     */
    String getStyleFamily() {
        // This always returns null, so a lookup is never narrowed by family here.
        return null;
    }

    // ---- the list being read (ListParser) ----

    /** The level of the list being read: -1 outside lists, 0 in a top-level list. */
    int getListLevel() {
        return listLevel;
    }

    void setListLevel(int listLevel) {
        this.listLevel = listLevel;
    }

    void setContinueNumbering(boolean continueNumbering) {
        this.continueNumbering = continueNumbering;
    }

    boolean isInListItem() {
        return inListItem;
    }

    void setInListItem(boolean inListItem) {
        this.inListItem = inListItem;
    }

    // ---- warnings ----

    @Override
    public void reportUnsupported(int warningType, String element, String attribute, String value) {
        // For example, value "x" of "a" on "e" reads "The value 'x' of a on e is not supported."
        warn(warningType, "The value '" + value + "' of " + attribute + " on " + element + " is not supported.");
    }

    /** A child element (element true) or an attribute of the named element is not kept. */
    void warnFeatureLost(int warningType, boolean element, String name) {
        warn(warningType, (element ? "A child element of " : "An attribute of ") + name + " is not supported and was ignored.");
    }

    void warnUnknownAttribute(String element, String attribute) {
        warn(65536, "Unknown attribute '" + attribute + "' on " + element + " was ignored.");
    }

    private void warn(int warningType, String message) {
        // With no warning callback set on the document, the warning is dropped.
        MessageSink sink = document.getWarningCallback();
        if (sink != null) {
            // Source 16 marks the warning as coming from the ODT reader.
            sink.warning(new CssError(warningType, 16, message));
        }
    }
}
