package com.calnodor.layout;

/**
 * One warning handed to a MessageSink: its type (a bit such as 1 = data loss, 65536 = minor
 * formatting loss), the part that raised it (11 = DOC, 13 = RTF, 14 = WordML/DOCX writer,
 * 16 = ODT, 17 = HTML, 10 = DOCX package reader...) and the text.
 */
public class CssError {
    private final int warningType;
    private final int source;
    private final String description;

    public CssError(int warningType, int source, String description) {
        this.warningType = warningType;
        this.source = source;
        this.description = description;
    }

    public int getWarningType() {
        return warningType;
    }

    public int getSource() {
        return source;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    /** The format name that a reader's warning names, from its source code. */
    static String getFormatName(int source) {
        switch (source) {
        case 10:
            return "Docx";
        case 11:
            return "Doc";
        case 13:
            return "Rtf";
        case 14:
            return "WordML";
        case 16:
            return "Odt";
        case 17:
            return "Html";
        default:
            return "Unknown";
        }
    }
}
