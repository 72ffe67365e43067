package com.calnodor.layout;

/** Copies a table of contents entry's text as it is and leaves the fields copied with it marked for update. */
class NestedFieldListener implements RangeListener {
    private final ContentBlock owner;

    NestedFieldListener(ContentBlock owner) {
        this.owner = owner;
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) {
        // Only type 22 nodes of the copy are marked for update; every other node passes through
        // unchanged.
        if (copy instanceof BoxElement && copy.getNodeType() == 22) {
            ((BoxElement) copy).setDirty(true);
        }
        return copy;
    }

    @Override
    public void onRangeChanged(ElementCollection source, ElementCollection modified) {
    }
}
