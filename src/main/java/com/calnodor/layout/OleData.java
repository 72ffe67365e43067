package com.calnodor.layout;

/**
 * An embedded (OLE) object of a shape, kept in the shape's attribute 790: its program id, its
 * native data, and, for an embedded document, the document's content.
 */
class OleData {
    /**
     * The setters turn null into "", so the string getters never return null.
     */
    private String progId = "";
    private byte[] oleData;
    private NodeList2 content;

    private boolean link;
    private boolean icon;
    private boolean autoUpdate;
    private boolean locked;
    private String sourceFullName = "";
    private String sourceItem = "";
    private int linkType;
    private int clipboardFormat;

    /** Linked to a file rather than embedded. */
    boolean isLink() {
        return link;
    }

    void setLink(boolean value) {
        link = value;
    }

    /** Shown as an icon rather than its content. */
    boolean isIcon() {
        return icon;
    }

    void setIcon(boolean value) {
        icon = value;
    }

    /** A link is updated whenever its source changes (rather than on request). */
    boolean isAutoUpdate() {
        return autoUpdate;
    }

    void setAutoUpdate(boolean value) {
        autoUpdate = value;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean value) {
        locked = value;
    }

    /** The linked file. */
    String getSourceFullName() {
        return sourceFullName;
    }

    void setSourceFullName(String value) {
        sourceFullName = value == null ? "" : value;
    }

    /** The part of the linked file (a range, a bookmark...). */
    String getSourceItem() {
        return sourceItem;
    }

    void setSourceItem(String value) {
        sourceItem = value == null ? "" : value;
    }

    int getLinkType() {
        return linkType;
    }

    void setLinkType(int value) {
        linkType = value;
    }

    /** The clipboard format a link's result is kept in. */
    int getClipboardFormat() {
        return clipboardFormat;
    }

    void setClipboardFormat(int value) {
        clipboardFormat = value;
    }

    String getProgId() {
        return progId;
    }

    void setProgId(String value) {
        progId = value == null ? "" : value;
    }

    private EmbeddedPackage ooxmlPackage;
    /**
     * Starts with an empty storage name rather than null.
     */
    private OleObjectInfo objectInfo = new OleObjectInfo("");

    /** The embedded OOXML package (a .xlsx, .docx...), null when the object is kept as OLE data. */
    EmbeddedPackage getOoxmlPackage() {
        return ooxmlPackage;
    }

    void setOoxmlPackage(EmbeddedPackage value) {
        ooxmlPackage = value;
    }

    /** The object's storage name (ObjectID) and content types. */
    OleObjectInfo getObjectInfo() {
        return objectInfo;
    }

    void setObjectInfo(OleObjectInfo value) {
        objectInfo = value;
    }

    byte[] getOleData() {
        return oleData;
    }

    void setOleData(byte[] value) {
        oleData = value;
    }

    /** The root storage of the native data (a compound file), null when there is none. */
    app.stream.StorageNode getStorage() {
        // Each call parses a new CompoundFile from the bytes. An IOException is rethrown
        // unchecked.
        if (oleData == null || oleData.length == 0) {
            return null;
        }
        try {
            return new app.stream.CompoundFile(oleData).getRoot();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** An ActiveX control keeps its properties in the object's own storage (WordML w:ocx). */
    app.stream.StorageNode getOleControl() {
        // The same as getStorage, so each call parses the data again.
        return getStorage();
    }

    /** The embedded document's content, or null. */
    NodeList2 getNode() {
        return content;
    }

    void setContent(NodeList2 value) {
        content = value;
    }

    /** The part the save files the object under: a control part for an ActiveX control, else an embedded part. */
    private EmbeddedPart part;

    EmbeddedPart getPart() {
        if (part == null) {
            // The part is made once and kept, so a later progId change does not change it. The
            // "Forms." prefix check is case-sensitive, and a progId shorter than 6 characters does
            // not match.
            part = "Forms.".regionMatches(0, progId, 0, 6) ? new ControlPart(this) : new EmbeddedPart(this);
        }
        return part;
    }

    /** The icon picture's part; none is kept (the icon is the shape's picture). */
    EmbeddedPart getIconPart() {
        // Always null.
        return null;
    }
}
