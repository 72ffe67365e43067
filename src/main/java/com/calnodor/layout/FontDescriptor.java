package com.calnodor.layout;

/** A font the document's font table describes (DOCX w:font): its name, the alternate name and its character set, family and pitch. */
class FontDescriptor {
    private String name;
    private String altName;
    private String charset;
    private String family;
    private String pitch;

    /**
     * Only the name is set here; the other fields stay null until the reader sets them.
     * FontResolver calls isEmpty on the name, so it must not be null.
     */
    FontDescriptor(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getAltName() {
        return altName;
    }

    void setAltName(String altName) {
        this.altName = altName;
    }

    String getCharset() {
        return charset;
    }

    void setCharset(String charset) {
        this.charset = charset;
    }

    String getFamily() {
        return family;
    }

    void setFamily(String family) {
        this.family = family;
    }

    String getPitch() {
        return pitch;
    }

    void setPitch(String pitch) {
        this.pitch = pitch;
    }
}
