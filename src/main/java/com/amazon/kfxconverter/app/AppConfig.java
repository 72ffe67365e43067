/*
 * Holds the command-line options that JCommander fills, with defaults for the temporary,
 * installation and locale values. isValid then checks the options that the chosen mode needs and
 * derives the remaining defaults from other options.
 */
package com.amazon.kfxconverter.app;

import com.beust.jcommander.Parameter;

import java.io.File;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Command-line options of KFXGenApp, filled by JCommander.
 */
public class AppConfig {

    @Parameter(names = "-input", description = "Book to convert (epub, html, xhtml, opf, zip, mobi, prc, azw, azw3, doc, docx)")
    public String inputFile;

    @Parameter(names = "-output", description = "Output directory")
    public String outputDirectory;

    /**
     * Evaluated when the object is built, so the default names a directory under java.io.tmpdir
     * after the running process id, e.g. KFXGenApp-4242 for pid 4242.
     */
    @Parameter(names = "-temp", description = "Temporary directory (default: one of this run under the system's)")
    public String tempDirectory = System.getProperty("java.io.tmpdir") + File.separator + "KFXGenApp-"
            + ProcessHandle.current().pid();

    @Parameter(names = "-work", description = "Working directory of the conversion service (default: the temporary directory)")
    public String workDir;

    /**
     * Defaults to the directory the JVM was started in.
     */
    @Parameter(names = "-install", description = "Installation directory of the conversion tools")
    public String installDirectory = System.getProperty("user.dir");

    @Parameter(names = "-locale", description = "Language of the book, e.g. en or en_US")
    public String locale = "en";

    @Parameter(names = "-etl", description = "Directory of the conversion log (default: the output directory)")
    public String etlLocation;

    @Parameter(names = "-saveTemps", description = "Keep the temporary files")
    public boolean saveTemps = false;

    @Parameter(names = "-mobiOnly", description = "Make only the MOBI output")
    public boolean mobiOnly = false;

    @Parameter(names = "-skipImageOptimisation", description = "Skip image optimisation (and the position and location maps)")
    public boolean skipImageOptimisation = false;

    @Parameter(names = "-skipPosMapLocMap", description = "Skip the position and location maps")
    public boolean skipPosMapLocMap = false;

    @Parameter(names = "-storeResultMessage", description = "Write the MOBI conversion result message into the output directory")
    public boolean storeResultMessage = false;

    @Parameter(names = "-reflow", description = "Reflow is enabled")
    public boolean reflowEnabled = false;

    /**
     * When set, isValid demands -locationSource and -locationMobi instead of -input.
     */
    @Parameter(names = "-locationOnly", description = "Make only the location information of -locationSource and -locationMobi")
    public boolean locationOnly = false;

    @Parameter(names = "-locationSource", description = "YJ book of the location-only mode")
    public String locationSource;

    @Parameter(names = "-locationMobi", description = "MOBI book of the location-only mode")
    public String locationMobiFile;

    @Parameter(names = {"-help", "-h"}, help = true, description = "Print the usage")
    public boolean help = false;

    /** The input as given; inputFile is later pointed at copies and converted files. */
    public String originalInputFile;

    public Logger logger = Logger.getLogger("KFXGenApp");

    /**
     * True when the options needed by the chosen mode are given. Also fills the values that
     * default to others (originalInputFile, workDir, etlLocation).
     */
    public boolean isValid() {
        // Asking for help, or giving no output directory, always fails validation even if the rest
        // is complete; blank covers null, empty and whitespace-only values.
        if (help || StringUtils.isBlank(outputDirectory)) {
            return false;
        }
        // Location-only mode needs both location files to be non-blank; any other mode needs only
        // the input.
        if (locationOnly ? StringUtils.isAnyBlank(locationSource, locationMobiFile) : StringUtils.isBlank(inputFile)) {
            return false;
        }
        // Reached only once validation has passed, so the copy and the derived defaults are set
        // only for a valid configuration; in location-only mode this copies inputFile even when it
        // is null.
        originalInputFile = inputFile;
        // Only a missing value is replaced: an empty -work string is kept as given.
        if (workDir == null) {
            workDir = tempDirectory;
        }
        if (etlLocation == null) {
            etlLocation = outputDirectory;
        }
        return true;
    }
}
