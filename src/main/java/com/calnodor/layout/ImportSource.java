package com.calnodor.layout;

/**
 * A package whose content can be imported into another document (XmlReader): its related parts,
 * and its body read into a container that it creates.
 */
interface ImportSource {
    /** The part the relationship id names, or null when there is none. */
    ExternalPart openPart(String rId) throws Exception;

    /**
     * Whether the package has a relationship with this id; a caller can test it without opening
     * the part.
     */
    boolean hasRelationship(String rId);

    /** Reads the body into the container. */
    void parseInto(ParagraphHolder container) throws Exception;

    /** A new container for the body of the document type's content. */
    ParagraphHolder createWriter(ParagraphProperties documentType) throws Exception;
}
