package com.calnodor.layout;

/**
 * Handed to a FontSavingCallback for one font of an HTML save. By default the font is written out
 * whole.
 */
public class FontSavingArgs {
    /**
     * The default is true: unless the callback clears it, the font is written.
     */
    private boolean exportNeeded = true;
    /**
     * The default is false.
     */
    private boolean subsettingNeeded;

    FontSavingArgs() {
    }

    public boolean isExportNeeded() {
        return this.exportNeeded;
    }

    public void setExportNeeded(boolean exportNeeded) {
        this.exportNeeded = exportNeeded;
    }

    public boolean isSubsettingNeeded() {
        return this.subsettingNeeded;
    }

    public void setSubsettingNeeded(boolean subsettingNeeded) {
        this.subsettingNeeded = subsettingNeeded;
    }
}
