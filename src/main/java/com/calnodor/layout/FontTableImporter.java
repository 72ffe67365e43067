/*
 * Reads the fontTable part of a DOCX package. For each font element it builds a FontDescriptor
 * from the name attribute and its altName, charset, family and pitch children, adds it to the
 * section, and calls getMainPart at the end.
 */
package com.calnodor.layout;

/** Reads the font table part of a DOCX package (w:fonts) into the document's font descriptors. */
final class FontTableImporter {
    /**
     * The relationship type the part is looked up by. A package without that part gives null, and
     * nothing is read.
     */
    private static final String FONT_TABLE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable";

    private FontTableImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        StyleElementReader part = reader.createPartReader(FONT_TABLE);
        if (part == null) {
            return;
        }
        // The reader walks the children of w:fonts and skips anything that is not a font element.
        while (part.nextElement("fonts")) {
            if (!"font".equals(part.currentName())) {
                continue;
            }
            // A missing name gives "", which FontResolver later replaces with the alternate name.
            FontDescriptor font = new FontDescriptor(part.getAttribute("name", ""));
            while (part.nextElement("font")) {
                // Each child's val attribute is read, giving null when it is absent. Unknown
                // children are ignored.
                String value = part.getAttribute("val", null);
                switch (part.currentName()) {
                    case "altName":
                        font.setAltName(value);
                        break;
                    case "charset":
                        font.setCharset(value);
                        break;
                    case "family":
                        font.setFamily(value);
                        break;
                    case "pitch":
                        font.setPitch(value);
                        break;
                    default:
                        break;
                }
            }
            // A font is added even when it has no children.
            reader.getSection().addDescriptor(font);
        }
        reader.getMainPart();
    }
}
