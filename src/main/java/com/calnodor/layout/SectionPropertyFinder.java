/*
 * Finds the NoteBlock that applies to a ContentBlock and builds the applier for its note options.
 * find prefers the first type-21 child, then a NoteBlock directly after the block's last node,
 * then the block's default. createApplier returns null when the options count no notes. Otherwise
 * it marks the block processed and returns a simple applier or a range applier bounded by the
 * block's start and end indexes.
 */
package com.calnodor.layout;

import app.stream.TypeUtil;
import java.util.Iterator;

class SectionPropertyFinder implements NoteSourceProvider {

    private ContentBlock context;

    SectionPropertyFinder(ContentBlock context) {
        this.context = context;
    }

    @Override
    public NoteBlock find() {
        Iterator<ContainerNode> iterator = ((Iterable<ContainerNode>) this.context.getChildNodes(1)).iterator();

        while (iterator.hasNext()) {
            ContainerNode node = iterator.next();
            if (node.getNodeType() == 21) {
                return (NoteBlock) node;
            }
        }

        NoteBlock nextBlock = TypeUtil.safeCast(this.context.getLastNode().getNextSibling(), NoteBlock.class);
        if (nextBlock != null) {
            return nextBlock;
        } else {
            return this.context.getDefaultBlock();
        }
    }

    @Override
    public NoteApplier createApplier() {
        if (NoteOptionsUtil.getNoteCount(this.context.getOptions()) != 0) {
            this.context.setProcessed(true);
            return (NoteOptionsUtil.isSimple(this.context.getOptions())
                    ? new SimpleNoteApplier(this.context.getWriter())
                    : new RangeNoteApplier(this.context.getWriter(), this.context.getStartIndex(), this.context.getEndIndex()));
        } else {
            return null;
        }
    }
}
