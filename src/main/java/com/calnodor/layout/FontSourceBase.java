package com.calnodor.layout;

import java.io.File;
import java.util.List;

/**
 * A place the engine takes font files from. The sources in use are kept by FontSettings.
 */
public abstract class FontSourceBase {

    /** The font files this source holds now. */
    public abstract List<File> getFontFiles();
}
