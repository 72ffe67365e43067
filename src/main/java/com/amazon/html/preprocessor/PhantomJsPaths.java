package com.amazon.html.preprocessor;

import org.apache.commons.io.FilenameUtils;

/**
 * This is a utility class which returns PhantomJs binary path and the main script directory path
 * depending on the environment variables and system properties.
 * 
 * 
 */
public class PhantomJsPaths {

    /**
     * Relative path resolved against the script directory in getMainScriptPath, e.g.
     * "scripts/main.js" on Unix.
     */
    private static final String mainScriptPath = FilenameUtils.concat("scripts", "main.js");

    private static final String phantomJsBinPath = FilenameUtils.concat("bin", "phantomjs");

    /*
     * Names of the environment variables
     */
    // Environment variable or JVM property with the path of the phantomjs home directory
    private static final String phantomJsHomeEnv = "phantomjs_home_dir";

    // Environment variable with the path of the JavaScript directory
    private static final String jsScriptsHomeEnv = "js_scripts_home_dir";

    private static final String currentDir = ".";

    /**
     * Returns the path of the PhantomJs binary depending on the environment.
     * 
     * @return PhantomJs binary path
     */
    public static String getPhantomJsPath() {
        String path = currentDir;
        // The environment variable wins over the JVM property of the same name. If neither is set,
        // the path is resolved against the working directory.
        if (System.getenv(phantomJsHomeEnv) != null) {
            path = System.getenv(phantomJsHomeEnv);
        } else if (System.getProperty(phantomJsHomeEnv) != null) {
            path = System.getProperty(phantomJsHomeEnv);
        }
        return FilenameUtils.concat(path, phantomJsBinPath);
    }

    /**
     * Returns the path of the main.js script.
     * 
     * @return main script path
     */
    public static String getMainScriptPath() {
        String scriptPath = currentDir;

        // Unlike the binary path, no JVM property fallback is read here.
        if (System.getenv(jsScriptsHomeEnv) != null) {
            scriptPath = System.getenv(jsScriptsHomeEnv);
        }
        return FilenameUtils.concat(scriptPath, mainScriptPath);
    }
}
