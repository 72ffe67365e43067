// Stand-in for the book SDK (native code over SQLite in the original): the StorylineFragment type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class StorylineFragment extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public StorylineFragment() {
    }
    public com.amazon.kaf.model.Content getContent() {
        return kafChild("Content", com.amazon.kaf.model.Content.class);
    }
    /** The symbol id the fragment is filed under in the book, else its own id. */
    public long getId() {
        Object id = kafGet("Id");
        return id != null ? kafLong(id) : kafId();
    }
    void setId(long id) {
        kafSet("Id", id);
    }
}
