package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * The layout settings of a document: whether its page layout is up to date, the save format it is
 * being laid out for, and the switches of the layout pass (fields, pagination, cache, index).
 */
class Config2 {
    private FileFormat settings;
    private boolean fieldsUpdated;
    private boolean upToDate;
    private boolean incremental;
    private boolean cacheEnabled;
    private boolean fieldsEnabled;
    private boolean paginationEnabled;
    private boolean indexDisabled;
    private boolean printing;
    private boolean enabled;
    private int colorMode;
    private int depth;
    private ResultValue defaultResult;
    private ResultValue fallbackResult;

    /**
     * A shallow copy: the copy shares settings, defaultResult and fallbackResult with this object.
     * layoutMode and primaryEffects are not carried, so the copy starts with both false and has a
     * revision view of its own.
     */
    Config2 copy() {
        Config2 copy = new Config2();
        copy.settings = settings;
        copy.fieldsUpdated = fieldsUpdated;
        copy.upToDate = upToDate;
        copy.incremental = incremental;
        copy.cacheEnabled = cacheEnabled;
        copy.fieldsEnabled = fieldsEnabled;
        copy.paginationEnabled = paginationEnabled;
        copy.indexDisabled = indexDisabled;
        copy.printing = printing;
        copy.enabled = enabled;
        copy.colorMode = colorMode;
        copy.depth = depth;
        copy.defaultResult = defaultResult;
        copy.fallbackResult = fallbackResult;
        return copy;
    }

    /** Before a layout is built: a layout built for another save format is out of date. */
    void prepareForLayout(Document2 document) {
        // A layout asked for outside a save (page count, rendering) is laid out as for page images.
        if (settings == null) {
            settings = RenderOptions.createDefault();
        }
        // A layout whose fields are not marked updated always counts as out of date, even if its
        // save format is unchanged.
        if (!fieldsUpdated) {
            upToDate = false;
        }
    }

    /** Before a save: the format the document is laid out for; a new format needs a new layout. */
    void prepareForSave(Document2 document, FileFormat format) {
        // Only the save formats are compared, so a new options object for the same save format
        // keeps the layout. A null on either side counts as a change.
        if (settings == null || format == null || settings.getSaveFormat() != format.getSaveFormat()) {
            upToDate = false;
        }
        // Stored even when the format is unchanged. A null format leaves settings null, so the
        // next prepareForLayout falls back to the default render options.
        settings = format;
    }

    FileFormat getSettings() {
        return settings;
    }

    /** The layout options themselves (this object): isEnabled tells whether layout is switched on. */
    Config2 getOptions() {
        // This object itself, not a copy: changes made through it change this configuration.
        return this;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    void setFieldsUpdated(boolean value) {
        fieldsUpdated = value;
    }

    boolean isFieldsUpdated() {
        return fieldsUpdated;
    }

    void setUpToDate(boolean value) {
        upToDate = value;
    }

    boolean isUpToDate() {
        return upToDate;
    }

    void setIncremental(boolean value) {
        incremental = value;
    }

    boolean isIncremental() {
        return incremental;
    }

    void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    void setFieldsEnabled(boolean value) {
        fieldsEnabled = value;
    }

    void setPaginationEnabled(boolean value) {
        paginationEnabled = value;
    }

    boolean isIndexDisabled() {
        return indexDisabled;
    }

    void setDefaultResult(ResultValue value) {
        defaultResult = value;
    }

    void setFallbackResult(ResultValue value) {
        fallbackResult = value;
    }

    boolean isPrinting() {
        return printing;
    }

    void setPrinting(boolean value) {
        printing = value;
    }

    int getColorMode() {
        return colorMode;
    }

    int getDepth() {
        return depth;
    }

    private boolean layoutMode;
    private boolean primaryEffects;

    /** Shapes are being drawn for a layout pass (ShapeRenderer switches it on while it lays out). */
    boolean isLayoutMode() {
        return layoutMode;
    }

    void setLayoutMode(boolean value) {
        this.layoutMode = value;
    }

    /** Shape effects are drawn into the shape's own group (else as a separate content group). */
    boolean isPrimaryEffects() {
        return primaryEffects;
    }

    void setPrimaryEffects(boolean value) {
        this.primaryEffects = value;
    }

    /**
     * Final and made with the object: every caller of getRevisionView shares one view.
     */
    private final RevisionView revisionView = new RevisionView();

    /** The tracked-changes view the layout shows (ElementConverter picks the run format mode by it). */
    RevisionView getRevisionView() {
        return revisionView;
    }
}
