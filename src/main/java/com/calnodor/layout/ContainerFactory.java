package com.calnodor.layout;

/** Makes the container a reader's body is imported into (XmlReader.createWriter): a story body of the reader's document. */
class ContainerFactory {
    /**
     * Each call makes a new holder bound to the reader's section.
     */
    ParagraphHolder create(XmlReader reader) {
        return new ParagraphHolder(reader.getSection());
    }
}
