package com.amazon.kfxconverter.util.jre;

import java.io.File;

/**
 * Finds the Java runtime shipped in an installation directory (at a place that depends on the
 * system), else the one running this program.
 */
abstract class JreLocator {
    private final String installDirectory;
    private final String bundledJre;

    JreLocator(String installDirectory, String bundledJre) {
        this.installDirectory = installDirectory;
        this.bundledJre = bundledJre;
    }

    public String find() {
        // A null installDirectory leaves bundledJre relative to the working directory.
        File bundled = new File(installDirectory, bundledJre);
        // A plain file of that name does not count; only a directory is taken.
        return bundled.isDirectory() ? bundled.getAbsolutePath() : System.getProperty("java.home");
    }
}
