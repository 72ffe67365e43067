package com.calnodor.layout;

import java.util.Locale;

/**
 * The kind of an embedded (OLE) object: its program id and the name its icon shows. Known file
 * extensions and program ids map to the Office and PDF programs; anything else is a plain package.
 */
final class ImageType {
    /**
     * Columns: extension, program id, icon name.
     */
    private static final String[][] KINDS = {
        {"xls", "Excel.Sheet.8", "Microsoft Excel Worksheet"},
        {"xlsx", "Excel.Sheet.12", "Microsoft Excel Worksheet"},
        {"doc", "Word.Document.8", "Microsoft Word Document"},
        {"docx", "Word.Document.12", "Microsoft Word Document"},
        {"ppt", "PowerPoint.Show.8", "Microsoft PowerPoint Presentation"},
        {"pptx", "PowerPoint.Show.12", "Microsoft PowerPoint Presentation"},
        {"pdf", "AcroExch.Document", "Adobe Acrobat Document"},
    };

    final String progId;
    final String name;

    private ImageType(String progId, String name) {
        this.progId = progId;
        this.name = name;
    }

    static ImageType fromExtension(String extension) {
        // Case and a leading dot are ignored, so ".DOCX" and "docx" match.
        String ext = extension == null ? "" : extension.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        for (String[] kind : KINDS) {
            if (kind[0].equals(ext)) {
                return new ImageType(kind[1], kind[2]);
            }
        }
        // A null or unknown extension gives a plain package.
        return new ImageType("Package", "Package");
    }

    static ImageType fromProgId(String progId) {
        for (String[] kind : KINDS) {
            // The match ignores case. The table's spelling of the program id is returned.
            if (kind[1].equalsIgnoreCase(progId)) {
                return new ImageType(kind[1], kind[2]);
            }
        }
        // An unknown id serves as both the id and the shown name. A null or empty id becomes
        // Package.
        return new ImageType(progId == null || progId.isEmpty() ? "Package" : progId,
                progId == null || progId.isEmpty() ? "Package" : progId);
    }
}
