package com.calnodor.layout;

/**
 * The namespaces of the OOXML parts, by number, in their transitional form and, where it differs,
 * their strict (ISO 29500) form; and the names the DrawingML writers qualify with a prefix.
 */
final class XmlNamespaces {
    /**
     * A row's index is its namespace number. EXTENSIONS and the callers index by position, so rows
     * keep their order. A null second column means the strict form is the same as the transitional
     * one.
     */
    private static final String[][] URIS = {
        {"http://schemas.openxmlformats.org/officeDocument/2006/relationships", "http://purl.oclc.org/ooxml/officeDocument/relationships"},
        {"http://schemas.openxmlformats.org/wordprocessingml/2006/main", "http://purl.oclc.org/ooxml/wordprocessingml/main"},
        {"http://schemas.openxmlformats.org/drawingml/2006/main", "http://purl.oclc.org/ooxml/drawingml/main"},
        {"http://schemas.openxmlformats.org/drawingml/2006/picture", "http://purl.oclc.org/ooxml/drawingml/picture"},
        {"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing", "http://purl.oclc.org/ooxml/drawingml/wordprocessingDrawing"},
        {"http://schemas.openxmlformats.org/officeDocument/2006/math", "http://purl.oclc.org/ooxml/officeDocument/math"},
        {"urn:schemas-microsoft-com:vml", null},
        {"urn:schemas-microsoft-com:office:office", null},
        {"http://schemas.microsoft.com/office/word/2010/wordprocessingShape", null},
        {"http://schemas.microsoft.com/office/word/2010/wordprocessingGroup", null},
        {"http://schemas.microsoft.com/office/word/2010/wordml", null},
        {"http://schemas.openxmlformats.org/markup-compatibility/2006", null},
        {"http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas", null},
        {"http://schemas.openxmlformats.org/drawingml/2006/chart", "http://purl.oclc.org/ooxml/drawingml/chart"},
    };
    /** The extensions of later versions (w14, wps, wpg, wpc) that the reader understands. */
    private static final int[] EXTENSIONS = {8, 9, 10, 12};

    private XmlNamespaces() {
    }

    /** The transitional URI of the namespace number. */
    static String getUri(int index) {
        // An index outside 0 to 13 throws ArrayIndexOutOfBoundsException.
        return URIS[index][0];
    }

    static String getUri(int index, boolean strict) {
        // Falls back to the transitional form when there is no strict one, so getUri(6, true)
        // gives the VML URN.
        String uri = strict ? URIS[index][1] : null;
        return uri != null ? uri : URIS[index][0];
    }

    /**
     * The attribute name under the prefix: DrawingML ("a") attributes are unqualified, the others
     * (w14...) carry the prefix.
     */
    static String qualify(String prefix, String name) {
        // qualify("w14", "paraId") gives "w14:paraId". A null, empty or "a" prefix gives the bare
        // name.
        return prefix == null || prefix.isEmpty() || "a".equals(prefix) ? name : prefix + ":" + name;
    }

    /** Whether the URI is one of the table's (either form). */
    static boolean isSupportedNamespace(String uri) {
        if (uri == null) {
            return false;
        }
        // A null strict column cannot match, because equals(null) is false.
        for (String[] forms : URIS) {
            if (uri.equals(forms[0]) || uri.equals(forms[1])) {
                return true;
            }
        }
        return false;
    }

    /** Whether the URI is one of the extension namespaces the reader understands. */
    static boolean isSupportedExtension(String uri) {
        // Only the transitional column is compared. A null URI matches nothing and gives false.
        for (int index : EXTENSIONS) {
            if (URIS[index][0].equals(uri)) {
                return true;
            }
        }
        return false;
    }
}
