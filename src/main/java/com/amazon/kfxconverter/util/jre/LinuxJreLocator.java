package com.amazon.kfxconverter.util.jre;

/**
 * Finds the Java runtime on Linux.
 */
public class LinuxJreLocator extends JreLocator {

    public LinuxJreLocator(String installDirectory) {
        // The runtime sits in "jre" directly under the install directory.
        super(installDirectory, "jre");
    }
}
