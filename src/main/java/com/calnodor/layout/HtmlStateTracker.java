package com.calnodor.layout;

/**
 * Where the HTML writer is: the paragraph and run being written, the font of the inline content
 * being written (set by visitSymbol for non-text runs) and the list nesting level of the run.
 */
class HtmlStateTracker {
    private final Document2 document;
    private final HtmlOutputListener listener;
    private final CssWriter cssWriter;
    private final SectionWriter sectionWriter;
    private final SaveOptions options;
    private ElementNode paragraph;
    private NoteBlock run;
    private InlineRun inline;
    private int inlineKind;
    private int level;

    HtmlStateTracker(Document2 document, HtmlOutputListener listener, CssWriter cssWriter, SectionWriter sectionWriter, SaveOptions options) {
        this.document = document;
        this.listener = listener;
        this.cssWriter = cssWriter;
        this.sectionWriter = sectionWriter;
        this.options = options;
    }

    /**
     * A new paragraph forgets the previous run and inline content. The list level is kept until
     * end.
     */
    void beginParagraph(ElementNode paragraph) {
        this.paragraph = paragraph;
        this.run = null;
        this.inline = null;
    }

    /**
     * A new run forgets the last run's inline content, while the paragraph stays.
     */
    void beginRun(NoteBlock run) {
        this.run = run;
        this.inline = null;
    }

    /**
     * The kind outlives the inline, since beginRun and end do not reset it. Read it only while
     * getInline is not null.
     */
    void beginInline(InlineRun inline, int kind) {
        this.inline = inline;
        this.inlineKind = kind;
    }

    /** Leaves the current paragraph (or part of it). */
    void end() {
        // Unlike beginParagraph this also clears the level, but the inline kind keeps its old
        // value.
        this.paragraph = null;
        this.run = null;
        this.inline = null;
        this.level = 0;
    }

    void setLevel(int level) {
        this.level = level;
    }

    int getLevel() {
        return this.level;
    }

    ElementNode getParagraph() {
        return this.paragraph;
    }

    NoteBlock getRun() {
        return this.run;
    }

    InlineRun getInline() {
        return this.inline;
    }

    int getInlineKind() {
        return this.inlineKind;
    }

    CssWriter getCssWriter() {
        return this.cssWriter;
    }

    SaveOptions getOptions() {
        return this.options;
    }
}
