// Stand-in for the book SDK (native code over SQLite in the original): the fragments of a book by
// symbol id. It is a facade of the book's own record (KafNode.kafAs(book, FragmentTable.class)),
// so what the writing side puts here is saved with the book and found again when it is opened.
package com.amazon.kaf.model;

public class FragmentTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;

    /** The section of the symbol id; a section that a reading order of the book keeps is found there. */
    public Section getSection(long id) {
        Object section = kafGet("Section", id);
        for (Object order : kafList("ReadingOrders")) {
            section = section != null ? section : kafAs(order, FragmentTable.class).getSection(id);
        }
        return kafAs(section, Section.class);
    }

    public void putSection(long id, Section section) {
        kafPut("Section", section, id);
    }

    public StyleFragment getStyle(long id) {
        return kafAs(kafGet("Style", id), StyleFragment.class);
    }

    public void putStyle(long id, StyleFragment style) {
        kafPut("Style", style, id);
    }

    public Container getContainer(long id) {
        return kafAs(kafGet("Container", id), Container.class);
    }

    public void putContainer(long id, Container container) {
        kafPut("Container", container, id);
    }

    public StorylineFragment getStoryline(long id) {
        return kafAs(kafGet("Storyline", id), StorylineFragment.class);
    }

    public void putStoryline(long id, StorylineFragment storyline) {
        storyline.setId(id);
        kafPut("Storyline", storyline, id);
    }
}
