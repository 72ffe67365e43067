package com.calnodor.layout;

/** What the formula of a field is evaluated against: the field's document and its bookmarks. */
class ExprContext implements EvalContext {
    private final ContentBlock field;

    ExprContext(ContentBlock field) {
        this.field = field;
    }

    ContentBlock getField() {
        return this.field;
    }

    /** The text of the bookmark of the name, null when the document has none. */
    String getBookmarkText(String name) throws Exception {
        BookmarkRange bookmark = BookmarkFinder.find(this.field, name);
        return bookmark == null ? null : bookmark.getPlainText();
    }
}
