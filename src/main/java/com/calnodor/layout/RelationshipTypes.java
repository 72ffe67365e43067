/*
 * Gives the writer the relationship type URI for each kind of part it relates. The methods keep no
 * state and build every value from constant strings, so repeated calls return equal text.
 */
package com.calnodor.layout;

/** The relationship types the DOCX writer relates its parts with (transitional OOXML). */
class RelationshipTypes {
    /**
     * The prefix ends with a slash, so each getter appends only the bare type name, such as
     * "header" or "image".
     */
    private static final String OFFICE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    String getOfficeDocument() {
        return OFFICE + "officeDocument";
    }

    /** The glossary document (building blocks) of the main part. */
    String getGlossaryRelationType() {
        return OFFICE + "glossaryDocument";
    }

    String getHeader() {
        return OFFICE + "header";
    }

    String getFooter() {
        return OFFICE + "footer";
    }

    String getWebSettings() {
        return OFFICE + "webSettings";
    }

    String getHyperlink() {
        return OFFICE + "hyperlink";
    }

    String getImage() {
        return OFFICE + "image";
    }

    String getOleObject() {
        return OFFICE + "oleObject";
    }

    String getPackage() {
        return OFFICE + "package";
    }

    String getControl() {
        return OFFICE + "control";
    }

    String getSubDocument() {
        return OFFICE + "subDocument";
    }

    /**
     * This type belongs to a different namespace, so it is returned whole instead of being built
     * on OFFICE.
     */
    String getActiveXBinary() {
        return "http://schemas.microsoft.com/office/2006/relationships/activeXControlBinary";
    }
}
