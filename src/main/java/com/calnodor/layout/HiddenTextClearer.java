package com.calnodor.layout;

/**
 * While an RTF index or table-of-contents entry's text is moved into its field (SelectionApplier),
 * takes the hidden attribute (130) off every inline node copied, as RtfFieldWriter's other branch
 * does in place: the entry's words are hidden in RTF but are the field's code.
 */
class HiddenTextClearer implements NodeFilter {
    private final ElementCollection range;
    private final boolean clear;

    HiddenTextClearer(ElementCollection range, boolean clear) {
        this.range = range;
        this.clear = clear;
    }

    /**
     * Only copies that are NoteBlocks lose attribute 130, and the source node is left as it is.
     * With clear false every copy passes unchanged, and a copy is always returned.
     */
    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) {
        if (clear && copy instanceof NoteBlock) {
            ((NoteBlock) copy).getFormatting().remove(130);
        }
        return copy;
    }
}
