/*
 * Converts a Word document into a book in four stages. The document is turned into an HTML file,
 * the language is settled on the metadata, the HTML is split into fragments, and HtmlBookBuilder
 * writes the result into the output directory. Every stage records metrics on the shared
 * ConversionReporter. convertWordInternal's finally block then adjusts those metrics by client
 * type, removes the temporary directory outside trial mode and writes the metrics to a JSON file,
 * on success and on failure alike. The class is a static utility, and the two public convertWord
 * overloads differ only in how FontOptions and the correlation id are supplied.
 */
package com.amazon.wordconverter;

import com.amazon.metrics.reporting.ConversionReporter;
import com.amazon.common.util.Metric;
import com.amazon.common.util.Metric.MetricType;
import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.docx.markup.AlternateRubyConverter;
import com.amazon.docx.markup.DocumentConverter;
import com.amazon.docx.markup.EmphasisMarkConverter;
import com.amazon.docx.markup.PunctuationConverter;
import com.amazon.docx.markup.RubyElementConverter;
import com.amazon.fonts.options.FontOptions;
import com.amazon.messages.ErrorMessageResolver;
import com.amazon.html.cleanup.HtmlCleaner.ClientType;
import com.amazon.error.ErrorCode;
import com.amazon.book.model.document.metadata.DocumentMetadata;
import com.amazon.book.model.document.metadata.DocumentMetadata.PageProgressionDirection;
import com.amazon.book.html.HtmlBookBuilder;
import com.amazon.book.html.HtmlFragments;
import com.amazon.conversion.ConversionException;
import com.amazon.wordconverter.split.PageBreakSplitter;
import com.amazon.wordconverter.conversion.LicenseChecker;
import com.amazon.wordconverter.conversion.WordToHtmlConverter;
import com.amazon.wordconverter.util.ConversionPaths;
import com.amazon.wordconverter.util.DocumentFormat;
import com.amazon.wordconverter.util.LanguageDetector;
import com.amazon.wordconverter.util.MetricsCodeMapper;
import com.calnodor.layout.Document2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public final class WordConverter {

    private static final Logger logger = LogManager.getLogger(WordConverter.class);

    /**
     * Private so the class is used only through its static methods.
     */
    private WordConverter() {
    }

    /**
     * Convert document with the given trial mode flag.
     *
     * @param sourceDocument   The full path and file name of the file to be
     *                         converted.
     * @param metadata         Document metadata.
     * @param outputDirectory  The path of a directory that already exists.
     * @param tempPath         temporary path
     * @param clientType       client type, e.g. KPR or KC
     * @param imageDirectory   directory for images
     * @param trialMode        true if trial mode
     * @param reporter         The ConversionReporter in which to record
     *                         conversion details.
     * @param correlationId    correlation id; not used by the conversion
     * @return Absolute path of the converted file.
     * @throws Exception Something went horribly wrong.
     */
    public static String convertWord(String sourceDocument, DocumentMetadata metadata, String outputDirectory,
                                     String tempPath, ClientType clientType, String imageDirectory,
                                     boolean trialMode, ConversionReporter reporter, String correlationId)
            throws Exception {
        // Builds a fresh FontOptions carrying the trial flag, so callers of this overload cannot
        // choose the other font settings.
        return convertWordInternal(sourceDocument, metadata, outputDirectory, tempPath, clientType, imageDirectory,
                reporter, new FontOptions(null, trialMode, true), correlationId);
    }

    /**
     * Converts word document with custom font options.
     *
     * @param sourceDocument   The full path and file name of the file to be
     *                         converted.
     * @param metadata         Document metadata.
     * @param outputDirectory  The path of a directory that already exists.
     * @param tempPath         temporary path
     * @param clientType       client type, e.g. KPR or KC
     * @param imageDirectory   directory for images
     * @param reporter         The ConversionReporter in which to record
     *                         conversion details.
     * @param fontOptions      instance of FontOptions
     * @return Absolute path of the converted file.
     * @throws Exception Something went horribly wrong.
     */
    public static String convertWord(String sourceDocument, DocumentMetadata metadata, String outputDirectory,
                                     String tempPath, ClientType clientType, String imageDirectory,
                                     ConversionReporter reporter, FontOptions fontOptions) throws Exception {
        // Uses the caller's FontOptions as given; its trial flag later controls the error message
        // wording, the extra HTML copy and whether the temporary directory is deleted.
        return convertWordInternal(sourceDocument, metadata, outputDirectory, tempPath, clientType, imageDirectory,
                reporter, fontOptions, null);
    }


    /**
     * Runs the pipeline in a fixed order because each step reads what the one before it produced.
     * The language is settled after the HTML exists and before the fragments, which carry the same
     * metadata object, are built.
     */
    private static String convertWordInternal(String sourceDocument, DocumentMetadata metadata, String outputDirectory,
                                              String tempPath, ClientType clientType, String imageDirectory,
                                              ConversionReporter reporter, FontOptions fontOptions,
                                              String correlationId) throws Exception {
        try {
            long start = System.currentTimeMillis();

            // convertToHtmlFile passes this result through ConversionPaths.subDirectory again with
            // the same name, so the HTML path is derived twice from tempPath.
            String outputPath = ConversionPaths.subDirectory(tempPath, "aspose");

            ConversionPaths.createDirectories(outputDirectory);

            // The extension has no dot, for example "docx" for report.docx. It is attached to
            // every metric recorded below and decides whether runWordToHtml takes the DOC/DOCX
            // branch.
            String extension = FilenameUtils.getExtension(sourceDocument);
            String htmlFile = convertToHtmlFile(sourceDocument, outputPath, metadata, clientType, reporter, fontOptions);

            // Runs after HTML conversion because detection reads the generated file. The
            // conversion therefore saw the language exactly as the caller passed it, before any
            // null replacement or underscore normalisation.
            applyDocumentLanguage(htmlFile, tempPath, reporter, extension, metadata);

            HtmlFragments fragments = createFragments(htmlFile, metadata, imageDirectory, extension, reporter,
                                                        clientType);

            // build returns the path of the produced book, which becomes this method's result.
            String output = new HtmlBookBuilder(fragments, reporter).build(outputDirectory);

            // Measured in milliseconds from the first line of the try, so book building is
            // included.
            reporter.record("WordToEpubLatency", null, System.currentTimeMillis() - start, extension,
                            MetricType.TIME_METRIC);

            reporter.record("WordConversionSuccess", null, 1L, extension, MetricType.COUNT_METRIC);

            return output;
        } catch (Exception e) {
            logger.error("Conversion Failed: " + e.toString());
            // A ConversionException is rethrown without a WordConversionFailed metric; any other
            // exception records one as ERROR_METRIC. This catch runs before the finally block, so
            // the KPR error log written there already contains that failure.
            if (!(e instanceof ConversionException)) {
                reporter.record("WordConversionFailed", null, 1L, FilenameUtils.getExtension(sourceDocument),
                        MetricType.ERROR_METRIC);
            }
            // Rethrows the same exception so callers still see the failure once the finally block
            // finishes.
            throw e;
        } finally {
            // clientType must not be null, because a switch on a null enum throws
            // NullPointerException, which would replace any exception already in flight. Only KPR
            // gets the text error log. KPR and KC both get their metric names rewritten, and other
            // clients skip both steps.
            switch (clientType) {
                case KPR:
                    writeErrorLog(outputDirectory, reporter, "");
                    // The log is written before the rewrite, so it looks up error codes by the
                    // original metric names.
                    replaceAsposeNames(reporter);
                    break;
                case KC:
                    replaceAsposeNames(reporter);
                    break;
                default: //do nothing

            }

            File metricsJson = new File(outputDirectory, "word_to_html_metrics.json");

            // Becomes true only on the non-trial KPR path, which is also the only path where
            // mapMetricCodes has already replaced the metric names with codes.
            boolean keepOnlyKprEpubMetricCodes = false;

            // In trial mode tempPath stays on disk. Otherwise it is deleted quietly, so a missing
            // or undeletable directory raises no error here.
            if (!fontOptions.isTrialMode()) {
                FileUtils.deleteQuietly(new File(tempPath));

                if (clientType == ClientType.KPR) {
                    keepOnlyKprEpubMetricCodes = true;
                    // Runs after the name rewrite above, so codes are looked up by the rewritten
                    // names. It also drops every metric that has no code before the JSON is
                    // written.
                    mapMetricCodes(reporter);
                }
            }

            // Written on both success and failure, but an exception thrown earlier in this finally
            // block skips it.
            reporter.write(metricsJson.getCanonicalPath(), keepOnlyKprEpubMetricCodes);
        }
    }

    /**
     * Split HTML file.
     * If exception occurs, create HtmlFragments manually
     *
     * @return HtmlFragments
     */
    private static HtmlFragments createFragments(String htmlFile, DocumentMetadata metadata,
                                               String imageDirectory, String extension, ConversionReporter reporter,
                                               ClientType clientType) throws Exception {
        // Stays null for KC, which is never split, and also when split throws. Either case falls
        // through to the single-file fallback in the finally block.
        HtmlFragments fragments = null;
        try {
            if (clientType != ClientType.KC) {
                fragments = PageBreakSplitter.split(htmlFile);
            }
        } catch (Exception e) {
            // A split failure is logged and swallowed, so conversion continues with the unsplit
            // HTML.
            logger.warn("Unable to fragment the HTML file. Exception: " + e.getMessage());
        } finally {
            if (fragments == null) {
                // Only a non-KC fallback records a failure metric, because KC always reaches this
                // branch.
                if (clientType == ClientType.KC) {
                    logger.warn("HTML file not split based on page breaks for KC client. Creating HTML without splitting the word document.");
                } else {
                    logger.warn("Unable to split HTML file based on page breaks. Creating HTML without splitting the word document.");
                    reporter.record("htmlFragmentFailure", null, 1L, extension, MetricType.COUNT_METRIC);
                }
                // The fallback uses the whole HTML file as the source path, the only fragment and
                // the main file.
                fragments = new HtmlFragments();
                fragments.setSourcePath(htmlFile);
                fragments.setFragments(Arrays.asList(htmlFile));
                fragments.setMainHtmlFile(htmlFile);
                // A cover path is set only when locateFile returns a file; otherwise it is left
                // unset.
                File coverFile = PageBreakSplitter.locateFile(htmlFile);

                if (coverFile != null) {
                    fragments.setCoverPath(coverFile.getAbsolutePath());
                }
            }
        }
        // These three values are set on both the split result and the fallback result.
        fragments.setMetadata(metadata);
        fragments.setImageDirectory(imageDirectory);
        fragments.setFileExtension(extension);

        return fragments;
    }

    /**
     * Write conversion error log.
     */
    private static void writeErrorLog(String outputDirectory, ConversionReporter reporter, String locale)
            throws IOException {
        // Writes UTF-8 text to this fixed file name in the output directory, overwriting any
        // existing file.
        String fileName = "log_wordConversion.txt";
        File errorLog = new File(outputDirectory, fileName);

        BufferedWriter errLog = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                errorLog), "UTF-8"));
        // A blank locale falls back to the language code of the JVM default locale, for example
        // "en".
        ErrorMessageResolver resolver = new ErrorMessageResolver(StringUtils.isBlank(locale)
                ? Locale.getDefault().getLanguage() : locale);

        for (Metric metric : reporter.getMetrics()) {
            // Only ERROR_METRIC entries produce text. A name that ErrorCode.getConversionCode
            // resolves uses that code's message, the WordConversionFailed metric recorded by
            // convertWordInternal uses the conversion-failure message, and any other name writes
            // nothing.
            if (metric.getType() == Metric.MetricType.ERROR_METRIC) {
                String errorCode = metric.getName();

                ErrorCode conversionCode = ErrorCode.getConversionCode(errorCode);

                String message = "";

                if (conversionCode != null) {
                    message = resolver.getMessage(conversionCode);
                } else if ("WordConversionFailed".equals(errorCode)) {
                    message = resolver.getMessage(ErrorCode.KFXGENAPP_MOBI_CONVERSION_FAILURE);
                }

                // Skips names whose resolved message is empty.
                if (!StringUtils.isEmpty(message)) {
                    errLog.write(message);
                }
            }
        }

        errLog.flush();
        errLog.close();
    }

    /**
     * Create document metadata.
     *
     * @return DocumentMetadata
     */
    public static DocumentMetadata createMetadata(String language, String sourceDocument) {
        // Stores the language as given, null included; applyDocumentLanguage later records a null
        // language as not provided by the user and replaces it with the detected one.
        DocumentMetadata metadata = new DocumentMetadata();
        metadata.setLanguage(language);
        metadata.setSourceName(sourceDocument);
        if (sourceDocument != null && sourceDocument.endsWith("")) {
            metadata.setPageProgressionDirection(
                    PageProgressionDirection.RIGHT_TO_LEFT.getPageProgressionDirectionString());
        } else {
            metadata.setPageProgressionDirection(
                    PageProgressionDirection.LEFT_TO_RIGHT.getPageProgressionDirectionString());
        }

        return metadata;
    }

    /**
     * Map metric names to their metric codes; metrics without a code are removed.
     */
    private static void mapMetricCodes(ConversionReporter reporter) {
        // A null reporter leaves nothing to map and returns without error.
        if (reporter == null) {
            return;
        }
        // The explicit iterator allows removal while walking the collection; removing through the
        // collection inside a for-each loop would throw ConcurrentModificationException on
        // standard java.util collections.
        Iterator<Metric> iterator = reporter.getMetrics().iterator();
        while (iterator.hasNext()) {
            Metric metric = iterator.next();
            String metricsCode = MetricsCodeMapper.getMetricsCode(metric);
            // remove metrics that have no mapped code
            if (metricsCode == null) {
                logger.debug("No encoding found for metric: " + metric.getName());
                iterator.remove();
            } else {
                // Renames the metric in place, so everything written afterwards carries the code
                // instead of the name.
                metric.setName(metricsCode);
            }
        }
    }

    /**
     * Detect the document language and set it on the metadata.
     * If detection fails, an empty string ("") is used as the detected language
     */
    private static void applyDocumentLanguage(String htmlFile, String tempPath, ConversionReporter reporter,
                                             String extension, DocumentMetadata metadata) {
        // Detection reads the generated HTML file, not the source document.
        String detectedLocale = LanguageDetector.detect(new File(htmlFile), tempPath, reporter);

        if (detectedLocale == null) {
            detectedLocale = "";
        }
        String userProvidedLocale = metadata.getLanguage();
        // Without a user language the detected one is used unchanged. With one, underscores become
        // hyphens, for example "ja_JP" becomes "ja-JP", and that value is kept even when detection
        // disagrees.
        if (userProvidedLocale == null) {
            reporter.record("DocumentLanguage", "LanguageNotProvidedByUser", 1L, extension, MetricType.COUNT_METRIC);
            metadata.setLanguage(detectedLocale);
        } else {
            userProvidedLocale = userProvidedLocale.replace('_', '-');
            metadata.setLanguage(userProvidedLocale);

            // A mismatch only records a metric, for example the detail
            // IncorrectPrediction.LanguageProvided.ja-JP.LanguagePredicted.ja when "ja" was
            // detected. The comparison is exact, so a differing region suffix alone counts as a
            // mismatch.
            if (!userProvidedLocale.equals(detectedLocale)) {
                reporter.record("DocumentLanguage", "IncorrectPrediction.LanguageProvided."
                                + userProvidedLocale + ".LanguagePredicted." + detectedLocale,
                        1L, extension, MetricType.COUNT_METRIC);
            }
        }
    }

    /**
     * replaces aspose with Word
     */
    private static void replaceAsposeNames(ConversionReporter reporter) {
        // Takes a snapshot before clearing, because the loop adds metrics back into the same
        // reporter. The HashSet also merges metrics that are equal under Metric's equals and does
        // not keep the original order.
        Set<Metric> metrics = new HashSet<>();
        metrics.addAll(reporter.getMetrics());
        reporter.getMetrics().clear();
        for (Metric metric : metrics) {
            boolean replaced = false;
            String name = metric.getName();
            // Both the check and the (?i) replacement ignore case, so every casing of the
            // substring in the name or the detail becomes "Word".
            if (name != null && name.toLowerCase().contains("aspose")) {
                name = name.replaceAll("(?i)aspose", "Word");
                replaced = true;
            }
            String detail = metric.getDetail();
            if (detail != null && detail.toLowerCase().contains("aspose")) {
                detail = detail.replaceAll("(?i)aspose", "Word");
                replaced = true;
            }
            // A changed metric is recreated through record with the same value, extension and
            // type. An unchanged one is added back as the same object.
            if (replaced) {
                reporter.record(name, detail, metric.getValue(),
                        metric.getExtension(), metric.getType());
            } else {
                reporter.add(metric);
            }
        }
    }

    /**
     * Convert word document to HTML.
     * Create a file copy in trial mode
     *
     * @return HTML file (String)
     */
    private static String convertToHtmlFile(String docToConvert, String tempPath,
                                            DocumentMetadata metadata,
                                            ClientType clientType, ConversionReporter reporter,
                                            FontOptions fontOptions) throws Exception {

        // Timing starts before the license check, so the recorded time covers both conversion and
        // post-processing.
        long start = System.currentTimeMillis();

        // Fails before any file is written. Trial mode gets a descriptive message and other runs
        // get a generic one; the missing-output check below uses the same split.
        if (!LicenseChecker.isLicensed()) {
            throw fontOptions.isTrialMode()
                    ? new IllegalStateException("License initialization exception")
                    : new IllegalStateException("Exception occurred");
        }

        String outdir = ConversionPaths.subDirectory(tempPath, "aspose");
        // The name comes from the source's base name; for example, /in/report.docx gives
        // report.html in outdir.
        String htmlFile = FilenameUtils.concat(outdir, FilenameUtils.getBaseName(docToConvert) + ".html");

        String extension = FilenameUtils.getExtension(docToConvert);

        // Prepare HTML
        runWordToHtml(docToConvert, htmlFile, tempPath, metadata, extension, clientType, reporter, fontOptions);

        // The copy is taken before post-processing, so report_temp.html keeps the HTML as first
        // converted.
        if (fontOptions.isTrialMode()) {
            String tempHtmlFilePath = FilenameUtils.concat(outdir, FilenameUtils.getBaseName(docToConvert) + "_temp" + ".html");
            FileUtils.copyFile(new File(htmlFile), new File(tempHtmlFilePath));
        }

        postProcessHtmlFile(htmlFile, extension, metadata.getWritingMode(), metadata.getLanguage(),
                                    clientType, reporter, fontOptions);

        long end = System.currentTimeMillis();

        // Recorded before the existence check, so a run that produced no file still reports its
        // time.
        reporter.record(ConversionCounter.KC_WORD_CONVERSION.getValue(), null, end - start, extension,
                MetricType.TIME_METRIC);

        // Checked after both conversion and post-processing, so the file must exist once both
        // stages have run.
        if (!new File(htmlFile).isFile()) {
            throw fontOptions.isTrialMode()
                    ? new Exception("Word-to-HTML conversion failed to create an output: " + htmlFile)
                    : new Exception("Exception occurred during conversion");
        }
        return htmlFile;
    }

    /**
     * Convert Word document to HTML.
     */
    private static void runWordToHtml(String wordDoc, String htmlFile, String tempPath,
            DocumentMetadata metadata, String extension, ClientType clientType,
            ConversionReporter reporter, FontOptions fontOptions)
            throws Exception {
        // Takes the preprocessing branch only for DOC or DOCX sources and only when the metadata
        // language matches the literal compared here. Every other input goes straight to
        // convertWordDocument in the else branch.
        if ("".equalsIgnoreCase(metadata.getLanguage())
                && (DocumentFormat.DOC.getValue().equals(extension)
                || DocumentFormat.DOCX.getValue().equals(extension))) {
            String wordDocForFilter = wordDoc;
            // A DOC source is first saved through Document2 to a temporary file in tempPath, and
            // the rest of the branch works on that file instead of the original.
            if (DocumentFormat.DOC.getValue().equals(extension)) {
                File docFormattedFile = new File(wordDocForFilter);
                File cleanFile = File.createTempFile(FilenameUtils.getBaseName(wordDocForFilter), "",
                        new File(tempPath));
                logger.debug("Starting the conversion of doc file "
                        + docFormattedFile + "" + cleanFile.getAbsolutePath());
                new Document2(docFormattedFile.getAbsolutePath())
                        .saveWithFormat(cleanFile.getAbsolutePath(), 20);
                logger.debug("Converted the doc file "
                        + docFormattedFile + "" + cleanFile.getAbsolutePath());
                wordDocForFilter = cleanFile.getAbsolutePath();
            }

            reporter.record(ConversionPaths.ForClient(clientType), "JPDocument", 1L, extension,
                    MetricType.COUNT_METRIC);

            final String writingMode = metadata.getWritingMode();
            // A vertical writing mode such as "vertical-rl" turns on removeBlanks, which is passed
            // to the preprocessor and to each converter.
            boolean removeBlanks = (writingMode != null && writingMode.startsWith("vertical"));

            // The same four converters are used twice: on the copied Word file before conversion
            // and on the parsed HTML after it.
            List<DocumentConverter> tasks = new ArrayList<>();
            tasks.add(new AlternateRubyConverter());
            tasks.add(new EmphasisMarkConverter());
            tasks.add(new RubyElementConverter());
            tasks.add(new PunctuationConverter());

            File srcFile = new File(wordDocForFilter);
            logger.info("Added post processing tasks. Source file: " + wordDocForFilter);

            File cleanFile = File.createTempFile(FilenameUtils.getBaseName(wordDocForFilter), "-cleanFile.docx",
                    new File(tempPath));

            // The preprocessor works on this copy, so the file named by wordDocForFilter is not
            // handed to it.
            FileUtils.copyFile(srcFile, cleanFile);
            logger.info("Copied source word file in temp file. Source file: " + wordDocForFilter
                    + " Temp file: " + cleanFile.getAbsolutePath());
            JpPreprocessor.process(cleanFile, tasks, removeBlanks);

            File tempHtmlFile = new File(htmlFile);
            WordToHtmlConverter.convertWordDocument(cleanFile, tempHtmlFile, extension,
                                                                    clientType, metadata, fontOptions, reporter);

            // A failed deletion is only logged and conversion continues.
            if (!cleanFile.delete()) {
                logger.debug("Unable to delete JP language preprocessed file: " + cleanFile.getCanonicalPath());
            }

            // Created in the same directory as the HTML file, so the move below stays within one
            // directory.
            File finalOutputHmtlFile = File.createTempFile(FilenameUtils.getBaseName(htmlFile), "-temp.html",
                    tempHtmlFile.getParentFile());

            logger.info("Replacing place holders. Source: " + htmlFile + " Destination: "
                    + finalOutputHmtlFile.getAbsolutePath());
            Document document = Jsoup.parse(tempHtmlFile, "UTF-8");
            // Runs the converters in reverse list order, so PunctuationConverter handles the HTML
            // first and AlternateRubyConverter last.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                tasks.get(i).convertDocx(document, removeBlanks);
            }

            WordToHtmlConverter.writeHtmlFile(document.toString(), finalOutputHmtlFile.getAbsolutePath());

            try {
                // REPLACE_EXISTING lets the post-processed file take the place of the converted
                // HTML under the original path.
                Files.move(finalOutputHmtlFile.toPath(), tempHtmlFile.toPath(),
                                                                    StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                logger.debug("Error while renaming after JP post-processing");
                throw e;
            }
        } else {
            WordToHtmlConverter.convertWordDocument(new File(wordDoc), new File(htmlFile),
                                                                    extension, clientType, metadata, fontOptions, reporter);
        }
        logger.trace("runWordToHtmlConversion(): Metrics size: " + reporter.getMetrics().size());
    }

    /**
     * HTML post processing.
     */
    public static void postProcessHtmlFile(String htmlFile, String extension, String writingMode,
                                            String language, ClientType clientType,
                                            ConversionReporter reporter, FontOptions fontOptions)
            throws ConversionException, IOException {
        // Hands the finished HTML path to WordToHtmlConverter.convertToHtml. convertToHtmlFile
        // calls it after the optional trial copy, so that copy never contains these changes.
        WordToHtmlConverter.convertToHtml(htmlFile, extension, writingMode, language, fontOptions, clientType,
                                            reporter);
        logger.trace("postProcessHtmlFile(): Metrics size: " + reporter.getMetrics().size());

    }

}
