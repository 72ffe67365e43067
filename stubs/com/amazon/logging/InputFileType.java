// Stand-in for the maker's logging library: the type of the converter's input file
package com.amazon.logging;

public enum InputFileType {
    EPUB, HTML, DOC, DOCX, PDF, MOBI, UNKNOWN
}
