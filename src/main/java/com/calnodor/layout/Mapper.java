package com.calnodor.layout;

/**
 * What the DOC property writers share while a document is written: the font table (fonts get
 * their index in SttbfFfn from the IdAllocator), the document settings and the warnings.
 */
class Mapper {
    private final DocumentState settings;
    private final IdAllocator fonts;
    private final LayoutOptions layout;
    private final MessageSink messages;

    private Mapper(DocumentState settings, IdAllocator fonts, LayoutOptions layout, MessageSink messages) {
        this.settings = settings;
        this.fonts = fonts;
        this.layout = layout;
        this.messages = messages;
    }

    /**
     * The arguments are stored as given, as references.
     */
    static Mapper create(DocumentState settings, IdAllocator fonts, LayoutOptions layout, MessageSink messages) {
        return new Mapper(settings, fonts, layout, messages);
    }

    /** The font's index in the font table (added when new). */
    int getFontIndex(String name) {
        // All callers of this Mapper share one allocator, so a font has the same index in every
        // property it is written into.
        return fonts.allocate(name);
    }

    MessageSink getMessageSink() {
        return messages;
    }
}
