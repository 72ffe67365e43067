/*
 * Stand-in for the maker's font options of the Word conversion: custom font folder, trial mode, font
 * export. As the HTML clean-up's editing options, exported fonts keep their font families.
 */
package com.amazon.fonts.options;

import com.amazon.editing.options.EditingOptions;

public class FontOptions implements EditingOptions {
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

    @Override
    public boolean isPreserveFontFamilies() {
        return fontExportEnabled;
    }

    @Override
    public boolean isSkipEditingCleanup() {
        return false;
    }
}
