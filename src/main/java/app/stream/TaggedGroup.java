package app.stream;

/** A group that carries a tag (the id of the node it was drawn for). */
public class TaggedGroup extends Group {
    /**
     * Null until a node id is set.
     */
    private Integer tag;

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }
}
