package com.calnodor.layout;

import app.stream.MatchSpan;
import app.stream.RegexMatch;

/**
 * One match that a find-and-replace found, handed to its ReplaceCallback before it is replaced:
 * the match, the run the match starts in and the offset in that run, and the replacement text.
 */
public class ReplacingArgs {
    private final MatchSpan match;
    private final ContainerNode node;
    /**
     * The offset counts only within the run where the match starts; the match may run on into
     * later runs.
     */
    private final int nodeOffset;
    private String replacement;

    ReplacingArgs(MatchSpan match, ContainerNode node, int nodeOffset, String replacement) {
        this.match = match;
        this.node = node;
        this.nodeOffset = nodeOffset;
        this.replacement = replacement;
    }

    public RegexMatch getMatch() {
        // The match is stored as a MatchSpan and cast on read, so a span that is not a RegexMatch
        // throws ClassCastException.
        return (RegexMatch) this.match;
    }

    /** The group of the match that is replaced: 0, the whole match. */
    int getGroupName() {
        return 0;
    }

    /** The run in which the match starts. */
    public ContainerNode getNode() {
        return this.node;
    }

    /** Where the match starts in the text of getNode. */
    public int getNodeOffset() {
        return this.nodeOffset;
    }

    /** Same as getNodeOffset. */
    public int getOffset() {
        return this.nodeOffset;
    }

    public String getReplacement() {
        return this.replacement;
    }

    public void setReplacement(String replacement) {
        // The only field that can change, which lets the callback alter the text put in.
        this.replacement = replacement;
    }
}
