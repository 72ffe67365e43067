/* Stand-in for the maker's font options of the Word conversion: custom font folder, trial mode, font export. */
package com.amazon.fonts.options;

public class FontOptions {
    private final String fontFolder;
    private final boolean trialMode;
    private final boolean fontExportEnabled;

    public FontOptions(String fontFolder, boolean trialMode, boolean fontExportEnabled) {
        this.fontFolder = fontFolder;
        this.trialMode = trialMode;
        this.fontExportEnabled = fontExportEnabled;
    }

    public String getFontFolder() {
        return fontFolder;
    }

    public boolean isTrialMode() {
        return trialMode;
    }

    public boolean isFontExportEnabled() {
        return fontExportEnabled;
    }
}
