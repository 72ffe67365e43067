package com.calnodor.layout;

/**
 * State that an OOXML load leaves on the document for its later saves (Document2 creates one
 * before the package reader runs and copies it with the document). A save turns it on when a
 * data-bound content control needs it.
 */
class ParseListener {
    private boolean enabled;

    ParseListener() {
    }

    ParseListener copy() {
        ParseListener copy = new ParseListener();
        // The copy carries only the enabled flag.
        copy.enabled = enabled;
        return copy;
    }

    /**
     * The OOXML compliance a DOCX save writes (DocxExporter.getContentWidth): the save options'
     * when they name one, else the one the document was loaded with.
     */
    static int computeWidth(int loadedCompliance, FileFormat options) {
        // A compliance of 0 in the options means none is named. For example, options 0 with a
        // loaded value of 2 give 2.
        return options.getCompliance() != 0 ? options.getCompliance() : loadedCompliance;
    }

    /** What the readers of the load report to: this listener, which the document keeps for its saves. */
    ParseListener getCallback() {
        // This returns the listener itself, so what the readers report to is the same state that
        // copy() carries.
        return this;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * How a DrawingML object with a fallback is saved: 0 writes the fallback in its place (ECMA-376
     * compliance, the only one the writers write), else the object.
     */
    static int getMode(ParseListener listener, FileFormat options) {
        // The listener is not read. Only the options decide, and options naming no compliance give
        // 0, the fallback.
        return computeWidth(0, options);
    }
}
