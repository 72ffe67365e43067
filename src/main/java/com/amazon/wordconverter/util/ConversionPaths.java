package com.amazon.wordconverter.util;

import com.amazon.html.cleanup.HtmlCleaner.ClientType;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Directories of the Word conversion, and the client's metric name.
 */
public final class ConversionPaths {

    private ConversionPaths() {
    }

    /** The directory name under parent, created. */
    public static String subDirectory(String parent, String name) throws IOException {
        File dir = new File(parent, name);
        // forceMkdir creates missing parents and does nothing when the directory already exists.
        // It throws when a file is in the way.
        FileUtils.forceMkdir(dir);
        return dir.getAbsolutePath();
    }

    /**
     * Same as subDirectory.
     */
    public static String getSubdirectory(String parent, String name) throws IOException {
        return subDirectory(parent, name);
    }

    public static void createDirectories(String dir) throws IOException {
        FileUtils.forceMkdir(new File(dir));
    }

    /** The name under which a client's Word conversions are counted. */
    public static String ForClient(ClientType clientType) {
        // Uses the constant's toString: a constant X gives "XWordConversion".
        return clientType + "WordConversion";
    }
}
