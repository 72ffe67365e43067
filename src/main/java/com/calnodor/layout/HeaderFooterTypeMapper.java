package com.calnodor.layout;

/**
 * The w:type of a DOCX header/footer reference for a header/footer type (SectionPropertiesReader's
 * numbering: headers 0 even, 1 default, 4 first page; footers 2, 3 and 5).
 */
final class HeaderFooterTypeMapper {
    private HeaderFooterTypeMapper() {
    }

    /** The flag DocxExporter passes (true) is not used: its meaning is not shown by the caller. */
    static String toXml(int type, boolean flag) {
        // Type 0 (header) and type 2 (footer) are even, 4 and 5 are first page. Types 1 and 3 and
        // any unknown type fall to default.
        switch (type) {
            case 0:
            case 2:
                return "even";
            case 4:
            case 5:
                return "first";
            default:
                return "default";
        }
    }
}
