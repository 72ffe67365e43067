package com.calnodor.layout;

/** A tab of a drawn line (box kind 12803): its leader (0 none) is drawn as repeated glyphs. */
class CheckBoxNode extends FormFieldNode {
    /**
     * 0 means no leader; any other value is drawn as repeated glyphs.
     */
    private final int leaderType;

    CheckBoxNode(Part node, int leaderType) {
        super(node);
        this.leaderType = leaderType;
    }

    int getLeaderType() {
        return leaderType;
    }

    @Override
    void accept(Renderer renderer) throws Exception {
        renderer.renderTab(this);
    }
}
