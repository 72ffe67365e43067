package com.amazon.kfxconverter.util.jre;

/**
 * Finds the Java runtime on Mac.
 */
public class MacJreLocator extends JreLocator {

    public MacJreLocator(String installDirectory) {
        // The runtime's home is Contents/Home inside the "jre" bundle, not the bundle itself.
        super(installDirectory, "jre/Contents/Home");
    }
}
