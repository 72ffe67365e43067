package com.calnodor.layout;

/**
 * A ruby (phonetic guide) read from w:ruby and stored on its run as attribute 885: the guide text
 * and the base text with their run properties, and the w:rubyPr settings (language id,
 * alignment as the index in ST_RubyAlign, sizes in half points, raise).
 */
class RubyInfo {
    /**
     * A plain holder: fields that are not read stay 0 or null.
     */
    int languageId;
    int alignment;
    int fontSize;
    int baseFontSize;
    int raise;
    String rubyText;
    ParagraphProperties rubyTextProperties;
    String baseText;
    ParagraphProperties baseTextProperties;
}
