package com.amazon.html.cleaner.epub;

import com.amazon.adapter.process.ProcessResult;
import com.amazon.adapter.process.ProcessRunner;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.document.IDocument;
import com.amazon.error.ErrorCode;
import com.amazon.loader.DocumentLoader;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.model.book.epub.content.nav.NcxFile;
import com.amazon.model.book.epub.data.EpubData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A programmatic interface to the HTML cleaner binary using its JSON input format.
 * 
 */
public class EpubHtmlCleaner {
    /**
     * Shared logger instance.
     */
    private static final Logger2 reporter = LoggerFactory.getLogger();

    /**
     * Extension of the cleaned HTML output files.
     */
    public static final String HTML_EXTENSION = ".html";

    /**
     * NCX extension for the NCX snapshot output.
     */
    private static final String NCX_EXTENSION = ".ncx";

    private final String workDir;
    private final boolean stampSourceIds;
    /**
     * Map of output html name to source html name.
     */
    private final Map<String, String> sourceIdByHtmlName;

    /**
     * Keyed by the cleaner binary exit code. Codes not listed give null, which is what runCleaner
     * then passes to reportWithSource.
     */
    Map<Integer, ErrorCode> errorCodeMap = Collections.unmodifiableMap(new HashMap<Integer, ErrorCode>() {
        {
            put(101, ErrorCode.EPUB_PROCESSOR_BIN_INPUT_JSON_READ_FAILURE);
            put(102, ErrorCode.EPUB_PROCESSOR_BIN_INPUT_OUTPUT_FILES_COUNT_NOT_SAME);
            put(103, ErrorCode.EPUB_PROCESSOR_BIN_UNABLE_TO_LOAD_INPUT_FILE);
            put(104, ErrorCode.EPUB_PROCESSOR_BIN_UNABLE_TO_WRITE_PROCESSED_OUTPUT_FILE);
            put(105, ErrorCode.EPUB_PROCESSOR_BIN_PARSING_FAILED);
            put(106, ErrorCode.EPUB_PROCESSOR_BIN_OPF_RESTRUCTURING_FAILED);
            put(107, ErrorCode.EPUB_PROCESSOR_BIN_RESTRUCTURED_OPF_MISSING_FAILED);
            put(108, ErrorCode.EPUB_PROCESSOR_BIN_RESTRUCTURED_OPF_PARSING_FAILED);
        }
    });
    /**
     * When set, replaceFiles leaves the inputs in place and keeps the cleaned outputs where the
     * cleaner wrote them.
     */
    private boolean skipMoves = false;

    private static final String cleanerPathEnv = "yjhtmlcleaner_path";
    /**
     * Relative, so it resolves against the working directory when the environment variable is
     * unset.
     */
    private static final String defaultCleanerPath = "build/private/bin/htmlcleanerapp";
    private static final String stampIdFlag = "--stamp-amzn-src-id-to-html-id";

    /**
     * Creates an EPUB HTML cleaner instance
     * 
     * @param workDir
     *            location for temporary files
     */
    public EpubHtmlCleaner(String workDir) {
        this(workDir, false);
    }

    /**
     * Creates an EPUB HTML cleaner instance
     * 
     * @param workDir
     *            location for temporary files
     * @param stampIds
     *            if true, stamp ids to element of input html files based on "amzn-src-id" attribute.
     */
    public EpubHtmlCleaner(String workDir, Boolean stampIds) {
        this.workDir = workDir;
        stampSourceIds = stampIds;
        sourceIdByHtmlName = new HashMap<String, String>();
    }

    /**
     * Clean up the extracted EPUB in the specified directory
     * 
     * @param htmlBasesToRawEpubZip
     *            list of html base names relative to the epub containing the html content.
     * @param extractedEpubDir
     *            directory the html paths in the info JSON are made relative to
     * @param epubData
     *            EPUB data holding the NCX files, may be null
     * @param stampIds
     *            if true, the NCX files are cleaned as well
     * @throws ConversionException
     *             if the cleaner fails
     */
    public void cleanEpub(List<String> htmlBasesToRawEpubZip, String extractedEpubDir, EpubData epubData,
            Boolean stampIds) throws ConversionException {
        CleanerJobs jobs = new CleanerJobs();

        String outputDir = FilenameUtils.concat(workDir, "extractedEpub");
        NcxFile ncx = null;
        NcxFile ncxDtb = null;
        if (epubData != null) {
            ncx = epubData.getNcx();
            ncxDtb = epubData.getNcxDtb();
        }

        for (String htmlBaseToEpubZip : htmlBasesToRawEpubZip) {
            String htmlFile = htmlBaseToEpubZip + HTML_EXTENSION;
            jobs.addHtmlFile(htmlBaseToEpubZip, htmlFile);
            // Output html name maps back to its base name, and replaceFiles later moves each
            // output onto that base name.
            sourceIdByHtmlName.put(htmlFile, htmlBaseToEpubZip);
        }

        // The NCX is added after the html files because addNcxEntry checks whether its html name
        // was already registered above.
        if (stampIds && (null != ncx)) {
            addNcxEntry(jobs, ncx);
        }
        if (stampIds && (null != ncxDtb)) {
            addNcxEntry(jobs, ncxDtb);
        }

        File jsonInputFile = null;
        try {
            // The temp file is created inside workDir, so workDir must already exist.
            jsonInputFile = File.createTempFile("input", ".json", new File(workDir));
            FileUtils.writeStringToFile(jsonInputFile, jobs.toJson(), "UTF-8");
        } catch (IOException e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_CREATE_JSON_FILE, new String[0]);
            // On failure the cleaner is not run, and any partly written temp file is removed.
            FileUtils.deleteQuietly(jsonInputFile);
            return;
        }

        // run the html cleaner
        runCleaner(jsonInputFile.getAbsolutePath(), outputDir);
        // post process the info JSON
        try {
            String jsonLineInfoPath = outputDir + File.separator + "srcIdInfo.json";
            rewriteHtmlInfo(extractedEpubDir, jsonLineInfoPath);
        } catch (Exception e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_CREATE_OUTPUT_JSON_FILE,
                    new String[] { e.getMessage() });
        }

        // Deleted only after runCleaner returns, because the cleaner reads this file.
        FileUtils.deleteQuietly(jsonInputFile);

        try {
            // Metrics are optional. If the file is missing, the copy fails and is ignored.
            FileUtils.copyFileToDirectory(new File(FilenameUtils.concat(outputDir, "htmlcleanermetrics.json")),
                    new File(workDir));
        } catch (IOException e) {
        }

        // eventually clean out extracted epub
        replaceFiles();
    }

    private void addNcxEntry(CleanerJobs jobs, NcxFile ncxTyp) {
        String ncxBaseName = ncxTyp.getPath();
        String inputHtml = ncxBaseName + HTML_EXTENSION;
        String outputNcx = ncxBaseName + NCX_EXTENSION;
        boolean doOverwrite = false;
        // If the NCX base was also queued as html, its html entry is dropped so replaceFiles moves
        // only the NCX output, and the cleaner is told to delete the input.
        if (sourceIdByHtmlName.containsKey(inputHtml)) {
            doOverwrite = true;
            // Same value as before. The name is rebuilt only so remove uses the html key.
            inputHtml = ncxBaseName + HTML_EXTENSION;
            sourceIdByHtmlName.remove(inputHtml);
        } else {
            // Otherwise the raw NCX path itself is the cleaner input.
            inputHtml = ncxBaseName;
        }
        jobs.addNcxFile(inputHtml, outputNcx, doOverwrite);
        // Any earlier mapping for this output name is replaced.
        sourceIdByHtmlName.put(outputNcx, ncxTyp.getPath());
    }

    public void rewriteHtmlInfo(String extractedEpubDir, String jsonLineInfoPath) throws Exception {
        File jsonFile = new File(jsonLineInfoPath);
        String origJsonOut = FileUtils.readFileToString(jsonFile, "UTF-8");

        JSONObject output = new JSONObject();
        JSONObject input = new JSONObject(new JSONTokener(origJsonOut));
        // A missing or null section leaves the cleaner's file untouched, not rewritten.
        if (input.isNull("lineNumberInfo") || input.isNull("htmlInfo")) {
            // early exit
            return;
        }

        JSONArray htmlInfo = input.getJSONArray("htmlInfo");
        JSONArray lineNumberInfo = input.getJSONArray("lineNumberInfo");

        // replace full path with relative
        for (int i = 0; i < htmlInfo.length(); i++) {
            // Absolute paths from the cleaner become relative to extractedEpubDir, e.g.
            // "/w/ex/a/b.html" against "/w/ex" gives "a/b.html". Paths.relativize throws if only
            // one of the two is absolute.
            String htmlName = (String) htmlInfo.getJSONObject(i).get("htmlName");
            htmlInfo.getJSONObject(i)
                    .put("htmlName", Paths.get(extractedEpubDir).relativize(Paths.get(htmlName)));
        }
        output.accumulate("htmlInfo", htmlInfo);
        output.accumulate("lineNumberInfo", lineNumberInfo);
        // The id mapping is copied only when stamping was requested. Otherwise it is dropped from
        // the rewritten file.
        if (stampSourceIds && (!input.isNull("srcIdToHtmlIdInfo"))) {
            JSONObject srcIdToHtmlIdInfo = input.getJSONObject("srcIdToHtmlIdInfo");
            output.accumulate("srcIdToHtmlIdInfo", srcIdToHtmlIdInfo);
        }

        // Overwrites the file that was just read, so the original content survives only in
        // origJsonOut.
        Writer outputJson = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(jsonFile.getAbsoluteFile()), "UTF-8"));
        try {
            outputJson.write(output.toString());
        } finally {
            outputJson.close();
        }
    }

    /**
     * Cleans and records a single HTML
     * 
     * @param htmlPath
     *            the path to the HTML file
     * @param outputDir
     *            the path for the JSON output
     * @throws ConversionException
     *             if the cleaner fails
     */
    public void cleanAndRecord(String htmlPath, String outputDir) throws ConversionException {
        runCleaner(htmlPath, outputDir);
        try {
            String jsonLineInfoPath = outputDir + File.separator + "srcIdInfo.json";
            // html names are made relative to the HTML file's own directory.
            String inputDir = new File(htmlPath).getParent();
            rewriteHtmlInfo(inputDir, jsonLineInfoPath);
        } catch (Exception e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_CREATE_OUTPUT_JSON_FILE,
                    new String[] { e.getMessage() });
        }
    }

    /**
     * Cleans an already-unzipped EPUB.
     * 
     * @param extractedDir
     *            Path to the unzipped EPUB directory
     * @throws ConversionException
     *             if the cleaner fails
     */
    public void cleanExtracted(String extractedDir) throws ConversionException {
        String outputDirectory = FilenameUtils.concat(workDir, "extractedEpub");
        // mkdirs also returns false when the directory already exists, so a rerun with the same
        // workDir reports this error as well.
        if (!(new File(outputDirectory).mkdirs())) {
            ErrorReporter.report(ErrorCode.YJ_ADAPTER_ERROR_CANNOT_CREATE_DIRECTORY,
                    new String[] { outputDirectory });
        }
        runCleaner(extractedDir, outputDirectory);
        try {
            String jsonLineInfoPath = outputDirectory + File.separator + "srcIdInfo.json";
            rewriteHtmlInfo(extractedDir, jsonLineInfoPath);
        } catch (Exception e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_CREATE_OUTPUT_JSON_FILE,
                    new String[] { e.getMessage() });
        }
    }

    /**
     * Disables replacing the input files with the cleaned output files.
     */
    public void disableMoves() {
        skipMoves = true;
    }

    private void runCleaner(String inputFile, String outputDir) throws ConversionException {
        // get the binary path from the environment
        String htmlCleanerPath = System.getenv().get(cleanerPathEnv);
        // The environment variable, when set, always wins over the default path.
        if (htmlCleanerPath == null) {
            htmlCleanerPath = defaultCleanerPath;
        }

        // build application arguments
        List<String> arguments = new ArrayList<String>();
        arguments.add(htmlCleanerPath);
        arguments.add(inputFile);
        // The output directory is optional, but it is passed as a positional argument right after
        // the input.
        if (outputDir != null) {
            arguments.add(outputDir);
        }
        if (stampSourceIds) {
            // The flag goes last, after the positional arguments.
            arguments.add(stampIdFlag);
        }
        // Invoke the HTML cleaner process
        ProcessResult processResult = null;
        try {
            processResult = ProcessRunner.run(arguments);
        } catch (Exception e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_EXECUTE_BINARY, new String[] { htmlCleanerPath });
            // An empty result stands in after a launch failure, so the exit-code check below still
            // runs on it.
            processResult = new ProcessResult();
        }

        try {
            int exitCode = processResult.getExitCode();
            // Report any non-zero exit code of the cleaner
            if (exitCode != 0) {
                List<String> errorArguments = new ArrayList<String>();
                switch (exitCode) {
                // These two codes are reported with the input path, and all other codes with the
                // numeric exit code.
                case 101:
                case 103:
                    errorArguments.add(inputFile);
                    break;
                default:
                    errorArguments.add(Integer.toString(exitCode));
                    break;
                }

                // Convert inputFile to document
                File documentFile = new File(inputFile);
                // The input is loaded only to attach its source to the report. A
                // ConversionException from loading is reported in its place.
                IDocument doc = DocumentLoader.getInstance().load(documentFile);
                ErrorReporter.reportWithSource(errorCodeMap.get(exitCode), doc.getSource(),
                        errorArguments.toArray(new String[errorArguments.size()]));
            }
        } catch (ConversionException ce) {
            ErrorReporter.reportWithSource(ce.getErrorCode(), ce.getSource(), ce.getArguments());
        }

    }

    private void replaceFiles() throws ConversionException {
        if ((sourceIdByHtmlName == null) || sourceIdByHtmlName.isEmpty()) {
            return;
        }
        // Keys are cleaner output names and values are the original input names.
        for (Map.Entry<String, String> entry : sourceIdByHtmlName.entrySet()) {
            String htmlPath = entry.getKey();
            String inputFile = entry.getValue();
            if (skipMoves) {
                continue;
            }
            // The original is deleted before the move, because moveFile fails when the destination
            // exists.
            if (!FileUtils.deleteQuietly(new File(inputFile))) {
                ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_DELETE_FILE, new String[] { inputFile });
            }
            try {
                FileUtils.moveFile(new File(htmlPath), new File(inputFile));
            } catch (IOException e) {
                ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_REPLACE_FILE,
                        new String[] { htmlPath, inputFile });
            }
        }
    }
}
