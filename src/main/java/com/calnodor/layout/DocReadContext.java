package com.calnodor.layout;

import app.stream.StorageSource;

/** What the DOC property readers share: the file's streams, the document's styles, the FIB version, warnings. */
class DocReadContext {
    final StorageSource streams;
    final RuleList styles;
    final DocStyleResolver resolver;
    final int version;
    final MessageSink warnings;
    /** List definitions read so far: lsid to definition id. */
    final java.util.HashMap<Integer, Integer> listDefinitions = new java.util.HashMap<>();
    /** The font names by ftc (SttbfFfn), for the runs' font sprms. */
    String[] fontNames = new String[0];

    /**
     * Reached only through create.
     */
    private DocReadContext(StorageSource streams, RuleList styles, DocStyleResolver resolver, int version, MessageSink warnings) {
        this.streams = streams;
        this.styles = styles;
        this.resolver = resolver;
        this.version = version;
        this.warnings = warnings;
    }

    /**
     * Stores the arguments as given. listDefinitions starts empty and fontNames starts as an empty
     * array until the readers fill them.
     */
    static DocReadContext create(StorageSource streams, RuleList styles, DocStyleResolver resolver, int version, MessageSink warnings) {
        return new DocReadContext(streams, styles, resolver, version, warnings);
    }
}
