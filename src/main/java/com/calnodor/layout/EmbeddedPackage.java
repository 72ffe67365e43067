package com.calnodor.layout;

import app.stream.MemoryStream;

/**
 * An embedded OOXML package of an OLE object or an ActiveX control (a .xlsx, .docx... or the
 * control's activeX.xml): its name and its bytes.
 */
class EmbeddedPackage {
    private final String name;
    private final MemoryStream stream;

    /**
     * The stream is stored as given; every getStream call returns the same object.
     */
    EmbeddedPackage(String name, MemoryStream stream) {
        this.name = name;
        this.stream = stream;
    }

    String getName() {
        return name;
    }

    MemoryStream getStream() {
        return stream;
    }
}
