package com.amazon.html.conversion;

import com.amazon.adapter.metrics.PerformanceMetrics;
import com.amazon.adapter.process.ProcessLogger;
import com.amazon.adapter.process.ProcessRunner;
import com.amazon.html.conversion.model.ConversionOptions;
import com.amazon.html.conversion.model.ConversionResult;
import com.amazon.html.preprocessor.PhantomJsPaths;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Converts an XHTML rendition into a PhantomJS-consumable XHTML document
 */
public class PhantomJsConverter {

    private final String scriptPath;
    private final String phantomJsPath;
    private final Map<String, String> tempCopies;

    public PhantomJsConverter() {
        this.phantomJsPath = PhantomJsPaths.getPhantomJsPath();
        this.scriptPath = PhantomJsPaths.getMainScriptPath();
        this.tempCopies = new HashMap<String, String>();
    }

    /* friend */ PhantomJsConverter(String phantomJsPath, String scriptPath) {
        this.phantomJsPath = phantomJsPath;
        this.scriptPath = scriptPath;
        this.tempCopies = new HashMap<String, String>();
    }

    /**
     * Copies each input to the same path with ".html" appended, for example "a.xhtml" becomes
     * "a.xhtml.html", and points the options at the copies. tempCopies maps each copy back to its
     * original name.
     */
    private void copyInputs(ConversionOptions options) throws Exception {

        List<String> newInputs = new ArrayList<String>();

        for (String input : options.getInputHtmlFiles()) {
            // An input already ending in ".html" still gets a new name, such as "x.html.html", so
            // the original is never overwritten.
            String copiedInput = input + ".html";
            FileUtils.copyFile(new File(input), new File(copiedInput));
            newInputs.add(copiedInput);
            tempCopies.put(copiedInput, input);
        }

        options.setInputHtmlFiles(newInputs);
    }

    /**
     * Deletes only the copies. The map is left intact because ConversionResult uses it to report
     * the original file names.
     */
    private void deleteTempCopies() {
        if (tempCopies == null || tempCopies.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> entry : tempCopies.entrySet()) {
            // Only delete copies whose name differs from the original input
            if (!entry.getKey().equals(entry.getValue())) {
                FileUtils.deleteQuietly(new File(entry.getKey()));
            }
        }
    }

    /**
     * Preprocesses HTML for PhantomJS, then invokes the PhantomJS processor
     * @param options options for how to preprocess each HTML file and where to
     * read/write intermediate files
     * @return the parsed result, or null if the conversion failed
     */
    public ConversionResult convert(ConversionOptions options) throws Exception {

        // Work on copies of the inputs; the copies are deleted afterwards
        copyInputs(options);

        List<String> cmd = new ArrayList<String>();
        cmd.add(phantomJsPath);
        cmd.add(scriptPath);

        File optionsJson = null;
        File metricsJson = null;

        try {
            // Both temp files go in the metrics directory, which must exist or createTempFile
            // throws.
            optionsJson = File.createTempFile("input", ".json",
                    new File(options.getMetricsDirectory()));
            metricsJson = File.createTempFile("metrics", ".json",
                    new File(options.getMetricsDirectory()));

            // The metrics path has to be set before toJson so that PhantomJS knows where to write
            // its output.
            options.setMetricsFilePath(metricsJson.getAbsolutePath());

            PrintStream stream = new PrintStream(optionsJson, "UTF-8");
            stream.print(options.toJson());
            stream.close();

            cmd.add(optionsJson.getAbsolutePath());


            long start = System.currentTimeMillis();

            // The timing brackets only the external process run.
            ProcessLogger logger = ProcessRunner.run(cmd, options.getMetricsDirectory());
            long converterEnd = System.currentTimeMillis();

            // Remove the temporary copies before reading the results
            deleteTempCopies();

            // Passing tempCopies lets the results name the original inputs rather than the ".html"
            // copies.
            ConversionResult result = new ConversionResult(tempCopies);
            result.parseOutput(metricsJson, options.getRenditionSettings());
            result.setLogger(logger);

            PerformanceMetrics perf = PerformanceMetrics.getInstance();

            // PhantomJS startup time: from launching the process to the start of preprocessing
            if(result.getPreprocessorStartTime() > 0){
                perf.record(result.getPreprocessorStartTime() - start, getClass(),
                        "phantomJsStartupTime");
            }

            // PhantomJS layer time: from the start to the end of preprocessing
            if(result.getPreprocessorStartTime() > 0 && result.getPreprocessorEndTime() > 0){
                perf.record(result.getPreprocessorEndTime() - result.getPreprocessorStartTime(),
                        getClass(), "phantomJsLayerTime");
            }

            // PhantomJS exit time: from the end of preprocessing to the return of the process
            if(result.getPreprocessorEndTime() > 0){
                perf.record(converterEnd - result.getPreprocessorEndTime(), getClass(),
                        "phantomJsExitTime");
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (optionsJson != null && optionsJson.exists()) {
                optionsJson.delete();
            }

            if (metricsJson != null && metricsJson.exists()) {
                metricsJson.delete();
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        PhantomJsConverter converter = new PhantomJsConverter();
        ConversionOptions options = new ConversionOptions();
        options.addFile("/tmp/test.xhtml", "/tmp/out.htm");
        converter.convert(options);
    }
}
