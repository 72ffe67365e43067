package com.amazon.kfxconverter.types;

/**
 * Input file types, by extension (the value) and by the code written to the metrics.
 */
public enum FileType {
    AZW("azw", "AZW"),
    AZW3("azw3", "AZW3"),
    DOC("doc", "DOC"),
    DOCX("docx", "DOCX"),
    EPUB("epub", "EPUB"),
    HTM("htm", "HTM"),
    HTML("html", "HTML"),
    MOBI("mobi", "MOBI"),
    OPF("opf", "OPF"),
    PRC("prc", "PRC"),
    XHT("xht", "XHT"),
    XHTML("xhtml", "XHTML"),
    ZIP("zip", "ZIP"),
    /** Any other type; its value matches no extension. */
    UNKNOWN(null, "UNKNOWN");

    private final String value;
    private final String code;

    FileType(String value, String code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }

    /** The type of an extension or of a code; UNKNOWN when none matches. */
    public static FileType getFileTypeFromValue(String value) {
        // Declaration order decides the first match. The comparison is exact and case-sensitive:
        // "EPUB" and "epub" match, but "Epub" does not.
        for (FileType type : values()) {
            // A null value matches nothing and gives UNKNOWN. "UNKNOWN" matches its own code.
            if (type.code.equals(value) || (type.value != null && type.value.equals(value))) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
