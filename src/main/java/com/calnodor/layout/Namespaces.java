package com.calnodor.layout;

/** The namespace URIs that the DOCX writers put into the parts they build as plain text (the ActiveX parts). */
class Namespaces {
    String getActiveX() {
        // Written as literal text into the parts, so these strings must stay exactly as they are.
        return "http://schemas.microsoft.com/office/2006/activeX";
    }

    String getRelationships() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    }
}
