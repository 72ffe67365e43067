package com.calnodor.layout;

/** The text of a shape as its store keeps it: the content (a text path or OLE part) and its direction. */
class TextBody {
    /**
     * Content is held as Object, so callers test which kind of part it is before use.
     */
    private Object content;
    /**
     * False until set, which means horizontal text.
     */
    private boolean vertical;

    Object getContent() {
        return content;
    }

    void setContent(Object value) {
        content = value;
    }

    boolean isVertical() {
        return vertical;
    }

    void setVertical(boolean value) {
        vertical = value;
    }

    /**
     * The fields below describe a text path (WordArt) shape's text; other shapes leave them unset.
     */
    private ParagraphProperties runFormat;
    private String pathText;
    private String fontName;
    private double size;
    private int alignment;
    private int mode;
    private String styleName;

    /** The run formatting of a text path (WordArt) shape's text. */
    ParagraphProperties getRunFormat() {
        return runFormat;
    }

    void setRunFormat(ParagraphProperties value) {
        runFormat = value;
    }

    /** The text a text path (WordArt) shape draws. */
    String getPathText() {
        return pathText;
    }

    void setPathText(String value) {
        pathText = value;
    }

    String getFontName() {
        return fontName;
    }

    void setFontName(String value) {
        fontName = value;
    }

    /** The font size in points. */
    double getSize() {
        return size;
    }

    void setSize(double value) {
        size = value;
    }

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int value) {
        alignment = value;
    }

    int getMode() {
        return mode;
    }

    void setMode(int value) {
        mode = value;
    }

    String getStyleName() {
        return styleName;
    }

    void setStyleName(String value) {
        styleName = value;
    }

    /** The paragraphs of a DrawingML text body (ShapeStyleRenderer styles them); empty until added. */
    private final java.util.List<TextParagraph> paragraphs = new java.util.ArrayList<>();

    java.util.List<TextParagraph> getParagraphs() {
        return paragraphs;
    }

    /** The body settings of the text (a:bodyPr). */
    private final TextBodyProperties properties = new TextBodyProperties();

    TextBodyProperties getProperties() {
        return properties;
    }

    /** Same as getProperties. */
    TextBodyProperties getLayout() {
        return properties;
    }
}
