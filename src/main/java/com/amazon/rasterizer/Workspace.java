package com.amazon.rasterizer;

import java.io.File;

/**
 * The working directory that owns a work list and its raster files.
 */
public class Workspace {
    private final File directory;

    public Workspace(File directory) {
        // Kept as given; neither checked nor created here.
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }
}
