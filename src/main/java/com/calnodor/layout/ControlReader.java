package com.calnodor.layout;

/**
 * One token of RTF, or a buffer of text collected across tokens. The type is 1 for a control word
 * or symbol, 2 for "{", 3 for "}", 4 for text and 5 for the end of the input. A control word's
 * text is its keyword with the backslash ("\b", "\pard"); its numeric parameter, when written,
 * follows separately (getParameter, with getParameterLength digits).
 */
class ControlReader {
    private int type;
    private final StringBuilder text = new StringBuilder();
    private int parameter;
    private int parameterLength;
    private boolean finalPiece = true;

    ControlReader(int type) {
        this.type = type;
    }

    int getType() {
        return type;
    }

    /** Empties the token and gives it the type. */
    void reset(int type) {
        this.type = type;
        text.setLength(0);
        parameter = 0;
        parameterLength = 0;
        finalPiece = true;
    }

    void appendChar(int c) {
        text.append((char)c);
    }

    void append(String value) {
        text.append(value);
    }

    int length() {
        return text.length();
    }

    String getText() {
        return text.toString();
    }

    String getValue() {
        return text.toString();
    }

    String getKeyword() {
        return text.toString();
    }

    String getName() {
        return text.toString();
    }

    int getParameter() {
        return parameter;
    }

    int getNumber() {
        return parameter;
    }

    /** The number of digits of the parameter; 0 when the word has none. */
    int getParameterLength() {
        return parameterLength;
    }

    void setParameter(int value, int digits) {
        parameter = value;
        parameterLength = digits;
    }

    /** A toggle word is on unless its parameter is written as 0 ("\b" and "\b1" on, "\b0" off). */
    boolean isEnabled() {
        return parameterLength == 0 || parameter != 0;
    }

    /** False for a text token that the text after it continues. */
    boolean isFinal() {
        return finalPiece;
    }

    void setFinal(boolean value) {
        finalPiece = value;
    }
}
