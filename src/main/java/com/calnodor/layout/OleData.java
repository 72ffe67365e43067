package com.calnodor.layout;

/**
 * An embedded (OLE) object of a shape, kept in the shape's attribute 790: its program id, its
 * native data, and, for an embedded document, the document's content.
 */
class OleData {
    private String progId = "";
    private byte[] oleData;
    private NodeList2 content;

    String getProgId() {
        return progId;
    }

    void setProgId(String value) {
        progId = value == null ? "" : value;
    }

    byte[] getOleData() {
        return oleData;
    }

    void setOleData(byte[] value) {
        oleData = value;
    }

    /** The embedded document's content, or null. */
    NodeList2 getNode() {
        return content;
    }

    void setContent(NodeList2 value) {
        content = value;
    }
}
