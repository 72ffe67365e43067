package com.calnodor.layout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The save pass's check of the range marks of a story: comment range starts and ends are paired by
 * comment id, editable range starts and ends by range id. A mark whose partner (or, for a comment
 * range, whose comment) is missing is removed at the story's end, as a written file may not hold
 * half a range.
 */
class CommentRangeWriter {
    private final MessageSink warnings;
    private final HashSet<Integer> comments = new HashSet<>();
    private final HashMap<Integer, ContainerNode> commentStarts = new HashMap<>();
    private final HashMap<Integer, ContainerNode> commentEnds = new HashMap<>();
    private final HashMap<Integer, ContainerNode> rangeStarts = new HashMap<>();
    private final HashMap<Integer, ContainerNode> rangeEnds = new HashMap<>();

    CommentRangeWriter(DocumentBase story, MessageSink warnings) {
        this.warnings = warnings;
    }

    void addComment(DocumentInfo comment) {
        this.comments.add(comment.getId());
    }

    int addCommentStart(CommentStart start) {
        // A second mark with the same id replaces the first in the map, so only the last one is
        // checked.
        this.commentStarts.put(start.getValue(), start);
        return 0;
    }

    int addCommentEnd(PaddingEffect end) {
        this.commentEnds.put(end.getPadding(), end);
        return 0;
    }

    int addNamedRange(NamedRangeNode start) {
        this.rangeStarts.put(start.getId(), start);
        return 0;
    }

    int addIndexedNode(IndexedNode end) {
        this.rangeEnds.put(end.getNumber(), end);
        return 0;
    }

    void finish() {
        // Both directions are checked, so a lone start and a lone end are each removed. Comment
        // marks also need their comment to have been added through addComment before this call.
        int removed = removeUnpaired(this.commentStarts, this.commentEnds, true)
                + removeUnpaired(this.commentEnds, this.commentStarts, true)
                + removeUnpaired(this.rangeStarts, this.rangeEnds, false)
                + removeUnpaired(this.rangeEnds, this.rangeStarts, false);
        if (removed > 0 && this.warnings != null) {
            this.warnings.warn(new CssError(1, 18, "Unpaired comment or editable range marks were removed."));
        }
        // Emptied so that the next story is checked from scratch.
        this.commentStarts.clear();
        this.commentEnds.clear();
        this.rangeStarts.clear();
        this.rangeEnds.clear();
        this.comments.clear();
    }

    private int removeUnpaired(HashMap<Integer, ContainerNode> marks, HashMap<Integer, ContainerNode> partners, boolean needsComment) {
        int removed = 0;
        for (Map.Entry<Integer, ContainerNode> entry : marks.entrySet()) {
            // Editable ranges need only their partner; comment marks also need their id among the
            // added comments.
            boolean paired = partners.containsKey(entry.getKey()) && (!needsComment || this.comments.contains(entry.getKey()));
            // A mark that has already left the tree is neither removed again nor counted.
            if (!paired && entry.getValue().getParentNode() != null) {
                entry.getValue().remove();
                removed++;
            }
        }
        return removed;
    }
}
