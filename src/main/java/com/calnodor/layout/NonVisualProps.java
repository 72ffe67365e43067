package com.calnodor.layout;

/** The common non-visual properties of a DrawingML object (cNvPr): id, name, description, hidden flag and click hyperlink. */
class NonVisualProps {
    private int id;
    private String name = "";
    private String description;
    private boolean hidden;
    private String hyperlink;
    private String targetFrame;
    private String tooltip;

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    /** The id as the schema writes it (a decimal number). */
    void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name == null ? "" : name;
    }

    String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The click hyperlink's target, null for none. */
    String getHyperlink() {
        return hyperlink;
    }

    void setHyperlink(String hyperlink, String targetFrame, String tooltip) {
        this.hyperlink = hyperlink;
        this.targetFrame = targetFrame;
        this.tooltip = tooltip;
    }

    String getTargetFrame() {
        return targetFrame;
    }

    String getTooltip() {
        return tooltip;
    }
}
