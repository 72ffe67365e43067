package com.calnodor.layout;

/**
 * What the part writers shared by the DOCX and WordML writers (math, fills, headers) need from
 * the document writer that runs them.
 */
interface WriterContext {
    DocumentBase getDocument();

    /** The writer of the part being written. */
    XmlWriter getWriter();

    /**
     * Another name for getWriter.
     */
    default XmlWriter getXml() {
        return getWriter();
    }

    /** The attribute name / value pairs of a revision wrapper (w:ins, w:del) the writer opens. */
    default Object[] getAttrs() {
        // The default is an empty array, made new on each call, so the wrapper gets no attributes.
        return new Object[0];
    }

    /** True for the DOCX writer, false for the WordML writer. */
    boolean isDocx();

    void warn(int level, String message);

    void writeHeaderFooter(BorderSide headerFooter) throws Exception;

    /** Stores the image as a part of the package and returns its relationship id. */
    default String addImagePart(byte[] imageBytes) throws Exception {
        // A writer whose format stores images must override this. The default always throws.
        throw new UnsupportedOperationException("This format stores no image parts.");
    }

    /** Adds an external relationship to the file and returns its id. */
    default String addExternalLink(String fileName) throws Exception {
        // As with addImagePart, the default always throws unless overridden.
        throw new UnsupportedOperationException("This format stores no external links.");
    }
}
