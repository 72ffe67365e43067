/*
 * Collects static helpers for a converter tool: locating a JRE, building classpaths and JVM
 * arguments for a child converter process, creating, measuring, moving and deleting files and
 * directories, finding files by extension, reading JSON files, checking content types, and copying
 * stage results into a conversion context. Several helpers branch on the lowercased os.name
 * property by substring match, testing Windows, then Mac, then Linux, so the first match wins. The
 * methods keep no state, and each call works only from its arguments and the file system.
 */
package com.amazon.kfxconverter.util;

import com.amazon.content.detect.mime.ContentTypeDetector;
import com.amazon.content.registry.ContentTypeRegistry;
import com.amazon.locator.paths.PathResolver;
import com.amazon.kfxconverter.converter.ConverterProcess;
import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.types.FileType;
import com.amazon.kfxconverter.types.OperatingSystem;
import com.amazon.kfxconverter.context.ConversionContext;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.metrics.StageMetrics;
import com.amazon.kfxconverter.result.PositionLocationMaps;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.util.jre.LinuxJreLocator;
import com.amazon.kfxconverter.util.jre.MacJreLocator;
import com.amazon.kfxconverter.util.jre.WindowsJreLocator;
import com.f.a.b.b.E;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Provide convenience methods for various operations.
 */
public class ToolUtils {
    /**
     * Fixed JVM options passed to every converter child process: 512 MB initial heap, 8 MB thread
     * stack and the parallel collector.
     */
    private static final String HEAP_MIN_FLAG = "-Xms512m";
    private static final String STACK_SIZE_FLAG = "-Xss8m";
    private static final String GC_FLAG = "-XX:+UseParallelGC";
    /**
     * Fixed directory passed to the child as the ImageComparator.root system property, regardless
     * of the binDir argument.
     */
    private static final String APOLLO_BIN_DIR = "/apollo/env/YJConversionTools/bin";

    /**
     * Find the path to Java runtime 
     *
     * @return The path to Java runtime
     * @throws Exception
     */
    public static String findJavaRuntime(String env) throws Exception {
        // Stays empty when os.name matches none of the three systems, which leads to the exception
        // below.
        String jreDir = "";
        String osName = System.getProperty("os.name").toLowerCase();

        if (osName.indexOf(OperatingSystem.WIN.getValue()) >= 0) {
            jreDir = new WindowsJreLocator(env).find();
        } else if (osName.indexOf(OperatingSystem.MAC.getValue()) >= 0) {
            jreDir = new MacJreLocator(env).find();
        } else if (osName.indexOf(OperatingSystem.LINUX.getValue()) >= 0) {
            jreDir = new LinuxJreLocator(env).find();
        }

        // An empty result, whether no system matched or the locator found nothing, is reported as
        // an exception instead of being returned.
        if (jreDir.isEmpty()) {
            throw new Exception("No JRE found");
        } else {
            return jreDir;
        }
    }

    /**
     * Create a directory with the specified name and location.
     *
     * @param dir The directory location.
     * @param name The directory name.
     * @return The path to the newly-created directory.
     */
    public static String createDirectory(final String dir, final String name) throws IOException {
        // mkdirs creates any missing parents and its boolean result is ignored, so an existing
        // directory is not an error.
        File currDir = new File(dir);
        currDir.mkdirs();

        String outPath = currDir.getAbsolutePath();
        // The child name is appended to the absolute parent path. Example: dir "out" and name
        // "tmp" with working directory /w give /w/out/tmp.
        currDir = new File(outPath + File.separator + name);
        currDir.mkdirs();

        return currDir.getAbsolutePath();
    }

    /**
     * Creates the parent directories and an empty file, leaving an existing file untouched because
     * createNewFile only creates when absent; returns the absolute path, or null when an
     * IOException occurs.
     */
    public static String createFile(final String dir, final String name) {
        File file = null;

        try {
            File currDir = new File(dir);
            currDir.mkdirs();
            String dirPath = currDir.getAbsolutePath();
            file = new File(dirPath + File.separator + name);
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }

        return file.getAbsolutePath();
    }

    /**
     * Return the base name of the source file
     *
     * @param path The path name of the source file.
     * @return The base name of the source file.
     */
    public static String getFileBaseName(final String path) {
        // Example: "/books/title.v2.epub" gives "title.v2", since only the text after the last dot
        // is cut. The name must contain a dot, otherwise substring receives -1 and throws.
        String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        return fileName;
    }

    /**
     * Compose the class path.
     *
     * @return The class path.
     */
    public static String buildClasspath(final String libdir) {
        String cp = "";
        String osName = System.getProperty("os.name").toLowerCase();

        // On Windows the result is the lib wildcard with a trailing semicolon, for example
        // C:\tool\lib\*;.
        if (osName.indexOf("windows") >= 0) {
            cp = libdir + File.separator + "lib" + File.separator + "*" + ";";
        } else if (osName.indexOf("mac") >= 0) {
            // On Mac each regular file in lib is listed explicitly and joined with colons, and
            // subdirectories are skipped. Example: a.jar and b.jar under /t/lib give
            // /t/lib/a.jar:/t/lib/b.jar once the trailing colon is dropped.
            String classPathStr = "";
            File folder = new File(libdir + File.separator + "lib");
            File[] listOfFiles = folder.listFiles();
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile()) {
                    classPathStr = classPathStr + listOfFiles[i].getAbsolutePath() + ":";
                }
            }
            cp = classPathStr.substring(0, classPathStr.length() - 1);            
        } else {
            // Any other system gets the lib wildcard with no trailing separator.
            cp = libdir + File.separator + "lib" + File.separator + "*";
        }

        return cp;
   }

    /**
     * Compose the ConverterProcess object.
     *
     * @return The ConverterProcess object
     */
    public static ConverterProcess createConverterProcess(
            final String classpath,
            final String binDir,
            final String inputFile,
            final String outputDir) throws Exception {

        List<String> javaArgs = null;
        ConverterProcess prc = null;

        // The native library path points at the output directory, followed by the fixed heap,
        // stack and GC flags. Windows adds the shared klibname property and a 1024 MB heap cap,
        // Mac adds only the property, and other systems add nothing more.
        String osName = System.getProperty("os.name").toLowerCase();
        javaArgs = new ArrayList<String>();
        javaArgs.add("-Djava.library.path=" + outputDir);
        javaArgs.add("-DImageComparator.root=" + APOLLO_BIN_DIR);
        javaArgs.add(HEAP_MIN_FLAG);
        javaArgs.add(STACK_SIZE_FLAG);
        javaArgs.add(GC_FLAG);
        if (osName.indexOf(OperatingSystem.WIN.getValue()) >= 0) {
            javaArgs.add("-Dklibname=shared");
            javaArgs.add("-Xmx1024m");
        } else if (osName.indexOf(OperatingSystem.MAC.getValue()) >= 0) {
            javaArgs.add("-Dklibname=shared");
        }
        // The options go to ConverterProcess together with the classpath, bin directory and input
        // file.
        prc = new ConverterProcess(classpath, binDir, inputFile, javaArgs);

        return prc;
    }

    /**
     * Move a directory to a new location.
     *
     * @throws IOException The move operation fails.
     */
    public static void moveDirectory(String fromDir, String toDir) throws IOException {
        File from = new File(fromDir);
        File to = new File(toDir);
        // Commons IO moves by rename or by copy and delete, and it throws if the destination
        // already exists.
        FileUtils.moveDirectory(from, to);
    }

    /**
     * Parse the metrics JSON file into a JSON object.
     *
     * @throws Exception Something went wrong while creating json the object.
     */
    public static JsonObject parseMetricsJson(String filepath) throws Exception {
        JsonObject metricsObj = null;
        String encoding = "UTF-8";

        // Existence is checked first so that a missing file gives a message naming the path
        // instead of a FileNotFoundException.
        File file = new File(filepath);
        if (!file.exists()) {
            throw new Exception("Metrics JSON file does not exist : " + filepath);
        }

        JsonParser parser = new JsonParser();
        JsonElement element = null;
        InputStreamReader reader = null;
        FileInputStream stream = null;

        // The file is decoded as UTF-8. Gson parse errors and stream setup errors are wrapped in
        // one Exception that keeps the cause.
        try {
            stream = new FileInputStream(file);
            reader = new InputStreamReader(stream, encoding);
            element = parser.parse(reader);
        } catch (JsonIOException
                 | JsonSyntaxException
                 | FileNotFoundException
                 | UnsupportedEncodingException ex) {
            throw new Exception("Exception while parsing metrics JSON", ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (stream != null) {
                stream.close();
            }
        }

        // getAsJsonObject throws IllegalStateException when the top-level value is not a JSON
        // object, for example an array.
        metricsObj = element.getAsJsonObject();
        return metricsObj;
    }

    /**
     * Return the file type extension.
     *
     * @param path The path to the file in question.
     * @return The file extension without the dot.
     */
    public static String getFileExtension(final String path) {
        // Takes everything after the last dot. Example: "dir/book.EPUB" gives "EPUB". A path
        // without a dot returns the whole path, because lastIndexOf yields -1 and the start
        // becomes 0.
        return path.substring(path.lastIndexOf('.') + 1, path.length());
    }

    /**
     * Check whether the file has the given extension, ignoring case.
     *
     * @param path The path to the file in question.
     * @return True if the extension matches.
     */
    public static boolean hasExtension(final String path, final String ext) {
        // The comparison ignores case, so "x.XHTML" matches "xhtml". The extension is passed
        // without its dot.
        if (ext.equalsIgnoreCase(getFileExtension(path)))
            return true;

        return false;
    }

    /**
     * Deletes the directory and all its contents through Commons IO.
     */
    public static void deleteDirectory(final File fname) throws IOException {
        FileUtils.deleteDirectory(fname);
    }

    /**
     * Checks every regular file in this folder first and returns the first one whose extension
     * matches any of exts, in the order listFiles returns them. Only then does it search
     * subdirectories depth-first, returning the first non-null result, or null when nothing
     * matches.
     */
    public static String findFileRecursive(String folder, String... exts) {
        File[] files = new File(folder).listFiles();
        ArrayList<File> subDirs = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                subDirs.add(file);
            } else {
                for (String ext : exts) {
                    if (hasExtension(file.getAbsolutePath(), ext)) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }

        for (File subDir : subDirs) {
            String res = findFileRecursive(subDir.getAbsolutePath(), exts);
            if (res != null) {
                return res;
            }
        }

        return null;
    }
    
    /**
     * Looks only at regular files directly in folder, without descending, and returns the first
     * match or null.
     */
    public static String findFileInDirectory(String folder, String ext) {
        File[] files = new File(folder).listFiles();

        for (File file : files) {
            if (file.isFile()) {
                if (hasExtension(file.getAbsolutePath(), ext)) {
                    return file.getAbsolutePath();
                }
            }
        }

        return null;
    }

    /**
     * Sums the byte lengths of regular files and recurses into every other entry, so the total
     * counts file contents only.
     */
    public static long getDirectorySize(File directory) {
        long length = 0;
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                length += file.length();
            } else {
                length += getDirectorySize(file);
            }
        }

        return length;
    }
    
    /**
     * A null path and a missing file both give 0, the same result as an empty file.
     */
    public static long getFileSize(String file) {
        if (file == null) {
            return 0;
        }
        File f = new File(file);

        if (f.exists()) {
            return f.length();
        }

        return 0;
    }
    
    /**
     * Does nothing and returns immediately.
     */
    public static void noOp() {
        return;
    }

    /**
     * Deletes the temporary directory unless saveTemps is set and ignores any IOException from the
     * deletion. It then always ends the JVM with status 0.
     */
    public static void cleanupAndExit(AppConfig config) {
        if (!config.saveTemps) {
            try {
                deleteDirectory(new File(config.tempDirectory));
            } catch (IOException e) {
            }
        }
        System.exit(0);
    }

    /**
     * Joins two classpath entries with the platform separator. Example: "a.jar" and "b.jar" give
     * "a.jar;b.jar" on Windows and "a.jar:b.jar" elsewhere.
     */
    public static String joinClasspathEntries(String first, String second) {
        String cp = "";
        String osName = System.getProperty("os.name").toLowerCase();

        if (osName.indexOf("windows") >= 0) {
            cp = first + ";" + second;
        } else {
            cp = first + ":" + second;
        }
        
        return cp;
    }

    /**
     * True when the extension matches any of the four HTML-type values, ignoring case.
     */
    public static boolean isHtmlFile(String locator) {
        return hasExtension(locator, FileType.HTML.getValue()) ||
           hasExtension(locator, FileType.XHT.getValue()) ||
           hasExtension(locator, FileType.XHTML.getValue()) ||
           hasExtension(locator, FileType.HTM.getValue());
    }

    /**
     * A non-empty contentType is looked up exactly as given. Otherwise the type is detected from
     * the resolved locator: a null detection counts as unsupported, and a detected type is
     * lowercased before the lookup.
     */
    public static boolean isSupportedContent(String finalDisplayURL, String contentType) throws E {
        String supportedType = contentType;
        if (StringUtils.isNotEmpty(supportedType)) {
            return ContentTypeRegistry.isSupported(supportedType);
        } else {
            supportedType = ContentTypeDetector.detect(PathResolver.resolve(finalDisplayURL));
            return supportedType == null ? false : ContentTypeRegistry.isSupported(supportedType.toLowerCase());
        }
    }
    
    /*
     * Copy data generated by each of the conversion processes into the
     * context.
     */
    public static void copyProcessResults(ConversionContext context,
            List<ConversionProcess> processList) {
        // Null entries are skipped. The combined position-and-location stage is split into two
        // context entries, one per map, and is stored only when it has a result. Every other stage
        // is stored under its own stage key, even when its result is null.
        for (ConversionProcess process : processList ) {
            if (process == null) continue;
            StageMetrics stageData = process.getStageMetrics();
            if (stageData.getStage() == MetricKey.CREATEPOSMAPLOCMAP) {
                PositionLocationMaps posData = (PositionLocationMaps) process.getResult();
                if ( process.getResult() != null) {
                    context.putResult(MetricKey.CREATEPOSMAP, posData.getPositionMap());
                    context.putResult(MetricKey.CREATELOCMAP, posData.getLocationMap());
                }
            } else {
                context.putResult(stageData.getStage(), process.getResult());
            }
        }
    }

    /*
     * Return the data stored in the JSON file as a json object.
     */
    public static JSONObject readJsonObject(String jsonFile) throws Exception {
        // Reads the file as UTF-8 and parses a single JSON object with org.json.
        InputStream is = new FileInputStream(jsonFile);
         
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        JSONObject obj = null;
        obj = new JSONObject(new JSONTokener(reader));
        return obj;
    }

   /**
    * Determine the operating system.
    *
    * @return The operating system.
    */
    public static OperatingSystem detectOperatingSystem() {

        // Get the operating system name 
        String osName = System.getProperty("os.name").toLowerCase();

        // Checks Windows, then Mac, then Linux against the lowercased os.name, in the same order
        // as findJavaRuntime. A name matching none of them yields UNDEFINED.
        if (osName.indexOf(OperatingSystem.WIN.getValue()) >= 0) {
          return OperatingSystem.WIN;
        } else if (osName.indexOf(OperatingSystem.MAC.getValue()) >= 0) {
            return OperatingSystem.MAC;
        } else if (osName.indexOf(OperatingSystem.LINUX.getValue()) >= 0) {
            return OperatingSystem.LINUX;
        }

       return OperatingSystem.UNDEFINED;
    }

}
