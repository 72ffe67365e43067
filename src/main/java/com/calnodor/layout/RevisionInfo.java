package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * A tracked change on a node: its kind (0 insertion, 1 deletion), author and date. Runs keep the
 * insertion under run attribute 14 and the deletion under 12.
 */
public class RevisionInfo {
    /**
     * The kind is fixed. Author and date can be replaced later, and either may be null or empty.
     */
    private final int kind;
    private String author;
    private DateTimeValue date;

    public RevisionInfo(int kind, String author, DateTimeValue date) {
        this.kind = kind;
        this.author = author;
        this.date = date;
    }

    public int getKind() {
        return this.kind;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public DateTimeValue getDate() {
        return this.date;
    }

    public void setDate(DateTimeValue date) {
        this.date = date;
    }
}
