package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * A comment (node type 19): an inline story anchored in a paragraph, with its author, initials,
 * date and the id that pairs it with its CommentStart and comment range end.
 */
public class DocumentInfo extends InlineStory {
    /** The story type of a comment's text: 4, comments (DocumentSaver's story numbers). */
    int getStoryType() {
        return COMMENT_STORY;
    }

    private static final int COMMENT_STORY = 4;

    /**
     * The id is 0 until setId is called, and 0 counts as a reference, so a new comment's
     * hasReference is true.
     */
    private int id;
    private String author = "";
    private String initial = "";
    /**
     * Author and initials start empty and the date starts at DateTimeValue.MIN_VALUE. A comment
     * read without them still returns these values rather than null.
     */
    private DateTimeValue dateTime = DateTimeValue.MIN_VALUE;

    public DocumentInfo(DocumentBase doc) {
        super(doc, new ParagraphProperties());
    }

    /** A comment whose anchor character has the run formatting (the DOC reader's). */
    DocumentInfo(DocumentBase doc, ParagraphProperties properties) {
        super(doc, properties);
    }

    @Override
    public int getNodeType() {
        return 19;
    }

    @Override
    public int getMarkerType() {
        // The marker type and the story type are the same value, 4, so both identify the comment
        // story.
        return COMMENT_STORY;
    }

    public int getId() {
        return this.id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getInitial() {
        return this.initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public DateTimeValue getDateTime() {
        return this.dateTime;
    }

    public void setDateTime(DateTimeValue dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int enterNode(Visitor visitor) throws Exception {
        return visitor.visitCommentStart(this);
    }

    @Override
    int exitNode(Visitor visitor) throws Exception {
        return visitor.visitCommentEnd(this);
    }

    /** Whether the comment has an id that its range marks (CommentStart/PaddingEffect) refer to. */
    boolean hasReference() {
        // Only a negative id marks a comment without range marks; 0 and above count as referenced.
        return getId() >= 0;
    }
}
