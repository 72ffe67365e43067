// Stand-in for the maker's markup library: the source element a reported message is about,
// known by its amzn-src-id.
package com.amazon.markup.node;

public class SourceNode {
    private final String sourceId;

    public SourceNode(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }
}
