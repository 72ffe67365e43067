package com.calnodor.layout;

/**
 * The properties of a delimiter math object (type 6, m:d): its begin, separator and end
 * characters, by default '(', '│' and ')'.
 */
class DelimiterProps extends BaseEffect {

    @Override
    int getType() {
        return 6;
    }

    char getBeginChar() {
        return (char) getProperty(15180);
    }

    void setBeginChar(char value) {
        // The last argument is true only when the value differs from the default '('.
        setProperty(15180, value, value != '(');
    }

    char getEndChar() {
        return (char) getProperty(15190);
    }

    void setEndChar(char value) {
        setProperty(15190, value, value != ')');
    }

    char getSeparatorChar() {
        return (char) getProperty(15200);
    }

    void setSeparatorChar(char value) {
        // 9474 is U+2502, the '│' the class comment names as the default separator.
        setProperty(15200, value, value != (char) 9474);
    }
}
