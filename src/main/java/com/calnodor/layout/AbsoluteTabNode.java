package com.calnodor.layout;

/**
 * An absolute position tab: a tab character whose stop is given by an alignment, a base (margin or
 * indent) and a leader instead of by the paragraph's tab stops.
 */
public class AbsoluteTabNode extends CharShape {
    private int alignment;
    private int relativeTo;
    private int leader;

    AbsoluteTabNode(DocumentBase doc, ParagraphProperties properties) {
        // Laid out as a tab character with the paragraph's properties.
        super(doc, '\t', properties);
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getRelativeTo() {
        return this.relativeTo;
    }

    public void setRelativeTo(int relativeTo) {
        this.relativeTo = relativeTo;
    }

    public int getLeader() {
        return this.leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return isVisitorContinue(visitor.visitAbsoluteTab(this));
    }

    /** The leader as LeaderSpec.create reads it: 0 dot, 1 hyphen, 2 middle dot, 3 none, 4 underscore. */
    public int getLeaderChar() {
        // Reorders the stored leader into LeaderSpec's codes: 0 gives 3 (none), 1 gives 0 (dot), 4
        // gives 2 (middle dot). Values outside 0..4 throw.
        return new int[] {3, 0, 1, 4, 2}[this.leader];
    }

    /** The base as LeaderSpec.create reads it (Placement's mode): 0 the indent, 1 the margin. */
    public int getLeaderCode() {
        // relativeTo 0 gives 1 (the margin); every other value gives 0 (the indent).
        return this.relativeTo == 0 ? 1 : 0;
    }
}
