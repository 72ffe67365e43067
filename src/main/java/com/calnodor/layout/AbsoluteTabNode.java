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

    /** Same as getLeader: the leader kind (0 none, 1 dots, 2 dashes, 3 line, 4 heavy, 5 middle dot). */
    public int getLeaderChar() {
        return this.leader;
    }

    /** Same as getLeader. */
    public int getLeaderCode() {
        return this.leader;
    }
}
