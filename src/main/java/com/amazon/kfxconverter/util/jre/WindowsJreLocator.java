package com.amazon.kfxconverter.util.jre;

/**
 * Finds the Java runtime on Windows.
 */
public class WindowsJreLocator extends JreLocator {

    public WindowsJreLocator(String installDirectory) {
        // Same layout as on Linux: "jre" directly under the install directory.
        super(installDirectory, "jre");
    }
}
