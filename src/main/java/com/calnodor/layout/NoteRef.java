package com.calnodor.layout;

import app.stream.CharClass;
import app.stream.MessageFormat;
import app.stream.Strings;

/**
 * A text run node holding a string of characters.
 */
public class NoteRef extends NoteBlock implements Annotatable {

    /** The string of characters contained by the current node. */
    private String text;

    static int[] defaultSizes = { 30, 40 };

    /**
     * Constructor for NoteRef. The text starts out empty.
     *
     * @param doc
     *            DocumentBase
     */
    public NoteRef(DocumentBase doc) {
        this(doc, "");
    }

    /**
     * Constructor for NoteRef.
     *
     * @param doc
     *            DocumentBase
     */
    public NoteRef(DocumentBase doc, String text) {
        this(doc, text, new ParagraphProperties());
    }

    /**
     * Constructor for NoteRef.
     *
     * @param doc
     *            DocumentBase
     */
    NoteRef(DocumentBase doc, String text, ParagraphProperties props) {
        super(doc, props);
        // Null is rejected. The empty string is allowed and is the default.
        if (text == null)
            throw new IllegalArgumentException("text");

        this.text = text;
    }

    @Override
    public int getNodeType() {
        return 21;
    }

    /**
     * The run's formatting as HTML that holds no text: an empty span with the run's CSS, which
     * MergeFieldParser inserts where it puts a merge field in place of the run's {{...}} text.
     */
    String getFieldMarkup() throws Exception {
        StyleMap style = new StyleMap();
        CssWriter.addRunStyle(getFont(), 0, style);
        return "<span style=\"" + style.toCss(false) + "\"></span>";
    }

    /** The run takes the style's formatting (a copy of it) as its own. */
    void setStyle(StyleItem style) {
        setRunFormat(style.deepClone());
    }

    /**
     * Returns text contained by the node.
     *
     * @see setText
     */
    @Override
    public String getText() {
        return text;
    }
    /**
     * Sets the text.
     *
     * @param value
     *            String.
     *
     * @throws IllegalArgumentException
     *             if value is null
     */
    public void setText(String value) throws Exception {
        // Check input parameters.
        if (value == null)
            throw new IllegalArgumentException("value");

        // Short circuit for noop.
        if (MessageFormat.areEqual(this.text, value))
            return;

        // When the document requires it, record the old and the new text.
        if (getDocument().isTrackingRevisions()) {
            // The old text is copied before this.text is overwritten below. Reversing that order
            // would record the new value as deleted.
            NamespaceInfo subdoc = getMainDocumentOrSubDocument().getTrackChangesInfo();

            // Non-empty old text is kept in a temporary clone so it can be
            // marked as well.
            if (!MessageFormat.areEqual(this.text, "")) {
                NoteRef clone = new NoteRef(getDocument(), this.text,
                        getProperties().deepClone());
                // The guard is disposed in finally, so it is released even when insertNode or
                // markDeleted throws.
                ScopeGuard ers = new ScopeGuard(getDocument());

                try {
                    // The clone is placed before this node, so the deleted text precedes the
                    // inserted text in the tree.
                    getParentNode().insertBefore(clone, this);
                    FieldNodeBuilder.addRangeEndRecursive(clone, subdoc);
                } finally {
                    if (ers != null)
                        ers.dispose();
                }
            }

            // This node is marked inserted even when the old text was empty and no deleted clone
            // exists.
            FieldNodeBuilder.addRangeStartRecursive(this, subdoc);

        }

        // Store the text on the node.
        this.text = value;
    }
    /** Returns true if the text is non-empty and consists of word characters only. */
    boolean isWord() {
        if (text.length() == 0)
            return false;

        for (int i = 0; i < text.length(); i++)
            if (!CharClass.isWordChar(text.charAt(i)))
                return false;

        return true;
    }

    @Override
    public boolean accept(Visitor visitor)
            throws Exception {
        return isVisitorContinue(visitor.visitNoteRef(this));
    }

    /** Extracts a range of text from the node. */
    NoteRef extractText(int start, int length, boolean leaveSelfNode) throws Exception {
        // With leaveSelfNode false, the node itself is trimmed. With true, a childless clone is
        // trimmed and this node keeps its text. Either way setText runs, so revision tracking
        // applies.
        NoteRef range = !leaveSelfNode ? this : (NoteRef) cloneNode(false);

        // Example: text "abcdef", start 2, length 3 gives "cde". A start + length beyond the text
        // throws StringIndexOutOfBoundsException, and length 0 always gives empty text.
        if (length == 0)
            range.setText("");
        else
            range.setText(range.getText().substring(start, start + length));

        return range;
    }

    /** Clears the text of the node; setText runs, so revision tracking applies. */
    void clearRange() throws Exception {
        setText("");
    }

    /** Splits the node to create a new node before character at index. */
    NoteRef splitBefore(int index) throws Exception {
        NoteRef before = null;

        // Its not necessary to split the string if its to be done at either the
        // beginning or at the end.
        if (index > 0 && index < getText().length()) {
            before = (NoteRef) getParentNode().insertBefore(new NoteRef(getDocument(),
                    getText().substring(0, 0 + index),
                    getProperties().deepClone()),
                    this);

            extractText(index, getText().length() - index, false);
        }

        return before;
    }
    /** Splits the run at index: the text before it moves to a new run placed before this one. */
    NoteRef splitAt(int index) throws Exception {
        return splitBefore(index);
    }

    /** Keeps the characters before end; the rest move to a new run after this one. */
    void setEnd(int end) throws Exception {
        splitAfter(end);
    }

    /** Moves the characters before start to a new run before this one. */
    void setStart(int start) throws Exception {
        splitBefore(start);
    }

    /** The run's text stays out of a table-of-contents entry's bounds: a tracked deletion or hidden text. */
    boolean isFixed() {
        return isDeleted() || isHidden();
    }

    /** The number of characters of the run. */
    int getLength() {
        return text.length();
    }

    /** The number of characters the run spans in its story's text (its length). */
    int getSpan() {
        return text.length();
    }

    /** Appends the run's text to the builder and returns its length. */
    int appendText(StringBuilder builder) {
        builder.append(text);
        return text.length();
    }

    /** Splits the node to create a new node after character at index. */
    NoteRef splitAfter(int index) throws Exception {
        NoteRef anAfter = null;

        // Its not necessary to split the string if its to be done at either
        // the
        // beginning or at the end.
        if (index > 0 && index < getText().length()) {
            // Example: "abcdef" at 2 inserts "cdef" after this node, which keeps "ab". Index 0 or
            // the full length returns null.
            anAfter = (NoteRef) getParentNode().insertAfter(new NoteRef(getDocument(),
                    getText().substring(index, index + (getText().length() - index)),
                    getProperties().deepClone()),
                    this);

            extractText(0, index, false);
        }

        return anAfter;
    }

    /**
     * True if the string passes Strings.isNotEmpty and starts with a word character.
     */
    static boolean isValidWord(String word) {
        // charAt(0) is reached only after Strings.isNotEmpty passes.
        return Strings.isNotEmpty(word) && CharClass.isWordChar(word.charAt(0));
    }

    // ================= Annotatable members ========================
    @Override
    @InternalApi
    @Deprecated
    public RevisionInfo getInsertRevision() {
        return getProperties().getInsertRevision();
    }
    @Override
    @InternalApi
    @Deprecated
    public void setInsertRevision(RevisionInfo value) {
        getProperties().setInsertRevision(value);
    }
    @Override
    @InternalApi
    @Deprecated
    public RevisionInfo getDeleteRevision() {
        return getProperties().getDeleteRevision();
    }
    @Override
    @InternalApi
    @Deprecated
    public void setDeleteRevision(RevisionInfo value) {
        getProperties().setDeleteRevision(value);
    }

    /**
     * The run's object mark stays with the element before it in a formula (TextRunParser):
     * no run attribute tells so, false: it goes to the formula node being read.
     */
    boolean isInline() {
        return false;
    }

    /** A run of symbol-font characters: all its characters in U+F000-U+F0FF, where Word keeps a symbol font's codes. */
    boolean isSymbol() {
        String s = getText();
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 0xF000 || s.charAt(i) > 0xF0FF) {
                return false;
            }
        }
        return true;
    }
}
