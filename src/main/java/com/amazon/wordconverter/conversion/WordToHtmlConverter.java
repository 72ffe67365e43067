package com.amazon.wordconverter.conversion;

import static com.amazon.common.util.Metric.MetricType.COUNT_METRIC;
import static com.amazon.common.util.Metric.MetricType.ERROR_METRIC;
import static com.amazon.common.util.Metric.MetricType.TIME_METRIC;

import com.calnodor.layout.CustomDocumentProperties;
import com.calnodor.layout.Document2;
import com.calnodor.layout.FolderFontSource;
import com.calnodor.layout.FontSavingCallback;
import com.calnodor.layout.FontSavingArgs;
import com.calnodor.layout.FontSettings;
import com.calnodor.layout.FontSourceBase;
import com.calnodor.layout.SaveOptions;
import com.calnodor.layout.NodeCollection;
import com.calnodor.layout.ElementNode;
import com.calnodor.layout.AutoShape;
import com.calnodor.layout.Table;
import com.calnodor.layout.BuiltInDocumentProperties;
import com.amazon.book.model.document.metadata.DocumentMetadata;
import com.amazon.image.style.ClassNameUpdater;
import com.amazon.image.style.DocumentPreparer;
import com.amazon.image.style.DropCapsProcessor;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.fonts.options.FontOptions;
import com.amazon.html.cleanup.HtmlCleaner;
import com.amazon.metrics.reporting.ConversionReporter;
import com.amazon.templates.html.HtmlPostProcessor;
import com.amazon.templates.kindle.KindleTemplateFonts;
import com.amazon.templates.kindle.KindleTemplateNames;
import com.amazon.templates.kindle.KindleTemplateProcessor;
import com.amazon.wordconverter.util.ConversionPaths;
import com.amazon.wordconverter.common.ConverterSettings;
import com.amazon.wordconverter.util.DocumentFormat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings({"PMD.ExcessiveMethodLength", "PMD.TooManyMethods", "PMD.ExcessiveImports", "PMD.GodClass"})
public final class WordToHtmlConverter {

    /*
     * Number of trailing characters of the generated HTML that are checked for text.
     */
    private static final int TAIL_LENGTH = 150;
    private static final Logger LOGGER = LogManager.getLogger(WordToHtmlConverter.class);
    private static final String ENCODING = "UTF-8";

    // Path pieces used only when font export is enabled: the Windows folder is appended to the
    // WINDIR environment value, the Mac folder is tried under the user's home, at the root and
    // under the system folder, and the Linux folder is used for any other OS name.
    private static final String FONTS_DIR = "/Fonts";
    private static final String WINDOWS_OS = "win";
    private static final String MAC_OS = "mac";
    private static final String MAC_FONTS_DIR = "/Library/Fonts";
    private static final String MAC_SYSTEM_DIR = "/System";
    private static final String LINUX_FONTS_DIR = "/usr/share/fonts/";

    // Resolution set on the save options for DOC and DOCX input when the client is not KPR.
    private static final int IMAGE_RESOLUTION = 300;

    // Font sources in place when this class was loaded.
    private static final FontSourceBase[] DEFAULT_FONT_SOURCES = FontSettings.getFontsSources();

    private WordToHtmlConverter() {
        /* avoid initialization of this class */
    }

    // Main entry point; a non-empty fontFolder is added as an extra font source only on the
    // font-export path in convertDocument, and null skips it.
    public static void convertWordDocument(final File inputWordDoc,
                final File outputHtmlFileName,
                final String format,
                final HtmlCleaner.ClientType clientType,
                final DocumentMetadata metadata,
                final FontOptions fontOptions,
                final ConversionReporter reporter, final String fontFolder) throws Exception {
        String word2HTMLMessage = "Starting converting word document " + inputWordDoc.getAbsolutePath() + " to html";
        LOGGER.info(word2HTMLMessage);

        File sourceWordDoc = inputWordDoc;
        final String outputDir = outputHtmlFileName.getParent();

        // fontsDir and cssDir stay null unless the applied template has fonts; the three template
        // strings stay empty when no template is used.
        String fontsDir = null;
        String cssDir = null;
        String kindleTemplateWithTrimSize = "";
        String kindleTemplateTrimSize = "";
        String kindleTemplateWithoutTrimSize = "";

        KindleTemplateProcessor ktp = null;
        try {
            // Construction can fail with a ConversionException; its error code is reported as an
            // error metric before the exception is rethrown, so the caller still sees the failure.
            ktp = new KindleTemplateProcessor(inputWordDoc.getCanonicalPath(), outputDir);
        } catch (final ConversionException e) {
            reporter.reportMetric(e.getErrorCode().getStringCode(), null, 1L, format, ERROR_METRIC);
            throw e;
        }
        if (ktp.usesKindleTemplate()) {
            kindleTemplateWithTrimSize = ktp.getTemplateNameWithTrimSize();
            // Both values are derived from the full template name: the name without the trim size,
            // used later to pick fonts, CSS and class names, and the trim size alone; both become
            // metric labels.
            kindleTemplateWithoutTrimSize = KindleTemplateNames.getTemplateName(kindleTemplateWithTrimSize);
            kindleTemplateTrimSize = KindleTemplateNames.getTrimSize(kindleTemplateWithTrimSize);
            String msgKindleTemp = "The word document " + inputWordDoc.getName() + " uses Kindle Template";
            LOGGER.info(msgKindleTemp);
            reporter.reportMetric("KT.KTemplateName", kindleTemplateWithoutTrimSize, 1L, format, COUNT_METRIC);
            reporter.reportMetric("KT.KTemplateWithTrimSize", kindleTemplateWithTrimSize, 1L, format, COUNT_METRIC);
            reporter.reportMetric("KT.KTrimSize", kindleTemplateTrimSize, 1L, format, COUNT_METRIC);
            reporter.reportMetric("KT.KTemplateApplied", null, 1L, format, COUNT_METRIC);

            Long startTime = System.currentTimeMillis();

            // applyTemplate returns the path of a new document carrying the template styles, and
            // everything after this point works on that file rather than on the input.
            String newFilePath = ktp.applyTemplate();
            // continue the conversion with the file that has the kindle template styles
            sourceWordDoc = new File(newFilePath);

            Long endTime = System.currentTimeMillis();
            // Elapsed wall-clock milliseconds for applying the template, e.g. start 1000 and end
            // 1450 reports 450 as a time metric.
            Long timeApplyingKT = endTime - startTime;

            reporter.reportMetric("KT.KindleTemplateApplication", null, timeApplyingKT, format, TIME_METRIC);

            // report metrics about the use of styles in the document
            Map<String, int[]> appliedKT = ktp.getStyleOccurrences();
            // The map is keyed by style name; only element 0 of each count array is reported as
            // the occurrence count, and nothing is reported for an empty map.
            if (appliedKT.size() > 0) {
                // report aggregated value of distinct styles
                reporter.reportMetric("KT.DistinctStylesUsedInDocument", null, appliedKT.size(), format, COUNT_METRIC);
                // report number of occurrences per style.
                for (Map.Entry<String, int[]> entry : appliedKT.entrySet()) {
                    reporter.reportMetric("KT.StyleOccurrence", entry.getKey(), entry.getValue()[0], format, COUNT_METRIC);
                }
            }

            // Only templates that ship fonts get Fonts and css subdirectories in the output
            // folder; otherwise cssDir stays null when passed on.
            if (KindleTemplateFonts.hasFonts(kindleTemplateWithoutTrimSize)) {
                final String photoshopTemplateCssName = "css";

                fontsDir = ConversionPaths.getSubdirectory(outputDir, "Fonts");
                cssDir = ConversionPaths.getSubdirectory(outputDir, photoshopTemplateCssName);
                KindleTemplateFonts.copyFonts(kindleTemplateWithoutTrimSize, fontsDir);
                // cssDir is replaced by the path copyCss returns, which is what convertDocument
                // later passes on for class-name updates.
                cssDir = KindleTemplateFonts.copyCss(kindleTemplateWithoutTrimSize, cssDir);
            }
        } else {
            String msgDontUseKindleTemp = "The word document " + inputWordDoc.getName() + " *does not* use Kindle Template";
            LOGGER.info(msgDontUseKindleTemp);
            // A zero count is reported so documents without a template are still counted under the
            // same metric name.
            reporter.reportMetric("KT.KTemplateApplied", null, 0L, format, COUNT_METRIC);
        }

        String message = "Special character parsing won't happen since it is not a JP-Docx book. Continuing with HTML conversion.";
        LOGGER.info(message);
        LOGGER.debug("Passing source file to HTML conversion: " + sourceWordDoc.getAbsolutePath());
        // The empty template name is passed when no template applies; convertDocument treats a
        // blank name as no template.
        convertDocument(sourceWordDoc, outputHtmlFileName, format, clientType, metadata,
                fontOptions, reporter, kindleTemplateWithoutTrimSize, cssDir, fontFolder);
        // delete the Kindle Template generated file if it is not the original one
        if (!sourceWordDoc.equals(inputWordDoc)) {
            // File.equals compares paths, so the caller's input file itself is never deleted here.
            org.apache.commons.io.FileUtils.deleteQuietly(sourceWordDoc);
        }

        // update class names after the kindle template css style was applied
        ClassNameUpdater.updateClassNames(outputHtmlFileName);
        String word2HTMLSuccessMessage = "Finished converting word document: " + inputWordDoc.getAbsolutePath() + " with size = " + inputWordDoc.length() + " and saved to html: "
                  + outputHtmlFileName.getAbsolutePath() + " with size = " + outputHtmlFileName.length();
        LOGGER.info(word2HTMLSuccessMessage);
    }

    // Overload for callers without a custom font folder; it passes null, so no extra folder font
    // source is added.
    public static void convertWordDocument(final File inputWordDoc,
            final File outputHtmlFileName,
            final String format,
            final HtmlCleaner.ClientType clientType,
            final DocumentMetadata metadata,
            final FontOptions fontOptions,
            final ConversionReporter reporter) throws Exception {
        WordToHtmlConverter.convertWordDocument(inputWordDoc, outputHtmlFileName,  format, clientType, metadata, fontOptions, reporter, null);
    }

    private static void convertDocument(final File inputWordDoc,
            final File outputHtmlFileName,
            final String format,
            final HtmlCleaner.ClientType clientType,
            final DocumentMetadata metadata,
            final FontOptions fontOptions,
            final ConversionReporter reporter,
            final String kindleTemplateWithoutTrimSize,
            final String cssDir,
            final String customFontFolder) throws Exception {

        // The document is changed in place by the steps below and saved as HTML only once they
        // finish.
        Document2 document = new Document2(inputWordDoc.getAbsolutePath());

        // Start from the default font sources and no substitutes, so the folders and substitutes set
        // for earlier documents do not carry over.
        FontSettings.setFontsSources(DEFAULT_FONT_SOURCES);
        for (String fontFamilyName : ConverterSettings.SUBSTITUTED_FONT_FAMILIES) {
            FontSettings.setFontSubstitutes(fontFamilyName, new String[0]);
        }

        // Arabic handling runs only when the metadata language equals "AR" exactly; null metadata
        // or a null language skips it, and the check is case-sensitive.
        if (metadata != null && metadata.getLanguage() != null && metadata.getLanguage().equals("AR")) {
            NodeCollection paragraphs = document.getChildNodes(8,
                    true);
            // Paragraph alignment codes 5, 7 and 8 are rewritten to 3; paragraphs with any other
            // code, or with no layout, keep theirs.
            int alignment = 0;
            if (null != paragraphs) {
                for (ElementNode node : (Iterable<ElementNode>) paragraphs) {
                    if (null != node.getLayout()) {
                        alignment = node.getLayout().getAlignment();
                        if (alignment == 5
                                || alignment == 7
                                || alignment == 8) {
                            node.getLayout().setAlignment(
                                    3);
                        }
                    }
                }
            }

            NodeCollection blocks = document
                    .getChildNodes(5, true);
            if (null != blocks) {
                Table block = null;
                // Each node is cast to Table; for bidirectional tables alignment 0 and 2 are
                // swapped, any other value is left as is, and non-bidi tables are untouched.
                for (Object node : blocks) {
                    block = (Table) node;
                    if (block.isBidi()) {
                        if (block.getAlignment() == 0) {
                            block
                                    .setAlignment(2);
                        } else if (block.getAlignment() == 2) {
                            block
                                    .setAlignment(0);
                        }
                    }
                }
            }
            // The extra font folder and substitutes are set only when the configured operating
            // system is exactly "Linux"; elsewhere Arabic books keep the defaults restored above.
            if ("Linux".equals(ConverterSettings.OPERATING_SYSTEM)) {
                LOGGER.info("Setting the font resources as this is an arabic book");
                List<FontSourceBase> fontList = new ArrayList<FontSourceBase>(
                        Arrays.asList(FontSettings.getFontsSources()));
                // Inserted at index 0 so this folder sits ahead of the current sources in the
                // list.
                fontList.add(0, new FolderFontSource("/apollo/env/YJConversionTools/fonts/pc_mac", true));
                FontSettings.setFontsSources(
                        fontList.toArray(new FontSourceBase[fontList.size()]));

                // Substitute each listed font family with "Diwan Muna"
                for (String fontFamilyName : ConverterSettings.SUBSTITUTED_FONT_FAMILIES) {
                    FontSettings.setFontSubstitutes(
                        fontFamilyName,
                        new String[] {"Diwan Muna"});
                }
            }
        }

        // The same properties object is read by the emptiness check, source reporting and metadata
        // copying below.
        BuiltInDocumentProperties docInfo = document.getBuiltInProperties();

        // An empty document is reported but conversion goes on, except for the KC client, which
        // gets a ConversionException. For RTF or ODT input from DTFCS or KindleDocuments clients
        // the case is only logged; every other format and client combination reports the
        // empty-document error metric.
        if (isEmptyDocument(document, inputWordDoc, docInfo)) {
            // Note that an empty document is not necessarily an error
            if (DocumentFormat.RTF.getValue().equals(format)
                || DocumentFormat.ODT.getValue().equals(format)) {
                if (HtmlCleaner.ClientType.DTFCS == clientType
                        || HtmlCleaner.ClientType.KindleDocuments == clientType) {
                    LOGGER.info("ConversionGeneratedEmptyDocument");
                } else {
                    reporter.reportMetric(ErrorCode.WORD_CONV_EMPTY_DOCUMENT_ERROR.getStringCode(), null, 1L, format, ERROR_METRIC);
                }
            } else {
                reporter.reportMetric(ErrorCode.WORD_CONV_EMPTY_DOCUMENT_ERROR.getStringCode(), null, 1L, format, ERROR_METRIC);
            }
            if (HtmlCleaner.ClientType.KC == clientType) {
                throw new ConversionException("Exception: Empty doc not supported");
            }
        }

        // Runs after the emptiness check, so it also reports on empty documents that did not
        // throw.
        reportSourceInfo(format, docInfo, reporter);

        // Changes only the caller's metadata object, taking keywords and locale from the built-in
        // properties; the document itself is not altered.
        applyDocumentMetadata(document, metadata, clientType);

        // A positive statistics count is treated as the document having revisions; they are
        // accepted before saving and a count metric is reported.
        if (document.getStatistics().getCount() > 0) {
            LOGGER.info("Word document " + inputWordDoc.getAbsolutePath() + " has revisions.");
            document.acceptAllRevisions();
            reporter.reportMetric("wordDocument", "hasRevisions", 1L, format,
                    COUNT_METRIC);

        }

        /*
         * Reset the non-zero value of every shape to 0 before saving.
         */
        final NodeCollection allShapes = document.getChildNodes(18, true);
        // A null collection only logs; shapes whose wrap type is already 0 are left untouched.
        if (allShapes != null) {
            for (AutoShape shape : (Iterable<AutoShape>) allShapes) {
                if (shape.getWrapType() != 0) {
                    shape.setWrapType(0);
                }
            }
        } else {
            LOGGER.info("Word document " + inputWordDoc.getAbsolutePath() + " doesn't have INLINE shapes");
        }

        // Save format 50 and pretty formatting apply to every input format; the options below are
        // added only for DOCX and DOC.
        SaveOptions renderOptions = new SaveOptions();
        renderOptions.setSaveFormat(50);
        renderOptions.setPrettyFormat(true);

        if (DocumentFormat.DOCX.getValue().equals(format)
                || DocumentFormat.DOC.getValue().equals(format)) {
            // KPR keeps the library's default dithering and resolution; other clients get
            // dithering off and IMAGE_RESOLUTION.
            if (isNotKprMode(clientType)) {
                renderOptions.setImageDither(false);
                renderOptions.setImageResolution(IMAGE_RESOLUTION);
            }

            renderOptions.setDisplayMode(0);

            renderOptions.setExportTablesAsSpans(true);
            // When export is enabled the font source list is rebuilt from the current sources,
            // which may already include the Arabic folder added above, then the custom folder,
            // then the OS folders.
            if (fontOptions.isFontExportEnabled()) {
                String osName = System.getProperty("os.name");
                osName = osName.toLowerCase();
                FontSourceBase[] defaultFonts = FontSettings.getFontsSources();
                ArrayList<FontSourceBase> fontList = new ArrayList<FontSourceBase>();
                for (FontSourceBase font : defaultFonts) {
                    fontList.add(font);
                }
                if (customFontFolder != null && customFontFolder.length() > 0) {
                    fontList.add(new FolderFontSource(customFontFolder, true));
                }
                // The OS is chosen by substring of the lowercased os.name: "win" is tested first,
                // then "mac", and anything else is treated as Linux; on Windows the WINDIR
                // environment variable must be set.
                if (osName.indexOf(WINDOWS_OS) >= 0) {
                    String fontDir = System.getenv("WINDIR").concat(FONTS_DIR);
                    fontList.add(new FolderFontSource(fontDir, true));
                    LOGGER.info("In " + osName + ", font folder location : " +  fontDir);
                } else if (osName.indexOf(MAC_OS) >= 0) {
                    String userProfile = System.getProperty("user.home");
                    // Three folders are tried, e.g. with home /Users/x: /Users/x/Library/Fonts,
                    // /Library/Fonts and /System/Library/Fonts.
                    String[] fontDirs = {
                        userProfile.concat(MAC_FONTS_DIR),
                        MAC_FONTS_DIR,
                        MAC_SYSTEM_DIR.concat(MAC_FONTS_DIR),
                        };
                    LOGGER.info("In " + osName + ", font folder locations : ");
                    for (String dir : fontDirs) {
                        LOGGER.info(dir);
                    }
                    for (String dir : fontDirs) {
                        fontList.add(new FolderFontSource(dir, true));
                    }
                } else {
                    fontList.add(new FolderFontSource(LINUX_FONTS_DIR, true));
                }
                FontSettings.setFontsSources(fontList.toArray(new FontSourceBase[fontList.size()]));
                // Each font the save reaches is exported whole rather than subset.
                renderOptions.setFontSavingCallback(new FontSavingCallback() {
                    @Override
                    public void fontSaving(FontSavingArgs obj) throws Exception {
                        obj.setSubsettingNeeded(false);
                        obj.setExportNeeded(true);
                    }
                });
                renderOptions.setEmbeddedFonts(true);

            }
        }

        // Drop caps processing
        Map<String, String> dropCapsMaps = new HashMap<String, String>();

        // Detection runs before DocumentPreparer.prepare and the save, filling dropCapsMaps; the
        // map is used only once the HTML file exists, in applyDropCaps.
        boolean hasDropCaps = DropCapsProcessor.detectDropCaps(document, dropCapsMaps);
        DocumentPreparer.prepare(document);

        // This save writes the HTML file that all later steps in this method edit in place.
        document.saveWithOptions(outputHtmlFileName.getAbsolutePath(), renderOptions);

        // Blank when no template applied. The callback is replaced so font export is turned off
        // for any further use of these options, which are handed to updateTemplateClassNames.
        if (!StringUtils.isBlank(kindleTemplateWithoutTrimSize)) {
            renderOptions.setFontSavingCallback(
                    new FontSavingCallback() {
                        @Override
                        public void fontSaving(FontSavingArgs obj)
                                throws Exception {
                            obj.setExportNeeded(false);
                        }
                    }
                );

            // Find out if the document used styles that are part of Kindle
            // Template css
            boolean classNameUpdated =
                    ClassNameUpdater.updateTemplateClassNames(document, outputHtmlFileName, renderOptions,
                            kindleTemplateWithoutTrimSize, cssDir);
            // A false result is only counted as a metric; conversion continues.
            if (!classNameUpdated) {
                reporter.reportMetric("Aspose", "ClassNameNotUpdated", 1L, format, COUNT_METRIC);
            }
        }

        // Report the document wide id if it is present
        CustomDocumentProperties docProps = document.getCustomProperties();
        // The book id comes from a custom document property and is reported only when that
        // property is present.
        if (docProps.contains("amzn:id")) {
            String bookId = docProps.get("amzn:id").toString();
            reporter.reportMetric("KT.KindleTemplateBookId", bookId, 1L, format, COUNT_METRIC);
            LOGGER.info("KindleTemplateBookId : " + bookId);
        }

        // Drop caps are applied to the saved file before the HTML post-processor runs.
        if (hasDropCaps) {
            DropCapsProcessor.applyDropCaps(outputHtmlFileName, dropCapsMaps, format, reporter);
        }
        final HtmlPostProcessor postProcessor = new HtmlPostProcessor();
        postProcessor.process(outputHtmlFileName, kindleTemplateWithoutTrimSize);

        // report if drop caps were found or not
        reporter.reportMetric("Aspose", "DropCaps", hasDropCaps ? 1 : 0, format, COUNT_METRIC);
        LOGGER.info("Aspose.DropCaps: " + hasDropCaps);

    }

    // True for every client except KPR, including a null client.
    private static boolean isNotKprMode(final HtmlCleaner.ClientType clientType) {
        return clientType != HtmlCleaner.ClientType.KPR;
    }

    // Public and callable on its own; metadata is changed in place, and null metadata or a DTFCS
    // client leaves everything untouched.
    public static void applyDocumentMetadata(final Document2 document,
            final DocumentMetadata metadata, final HtmlCleaner.ClientType clientType) {
        if (metadata == null || HtmlCleaner.ClientType.DTFCS == clientType) {
            return;
        }

        final BuiltInDocumentProperties docProps = document.getBuiltInProperties();

        // For KD, already userProvided KW exist, don't override
        if (HtmlCleaner.ClientType.KindleDocuments == clientType
                && metadata.getKeywords().isEmpty()) {
            // For KindleDocuments, document keywords replace the metadata's only when it has none,
            // and the locale is never changed; e.g. user keywords {a} stay, while an empty set
            // becomes the split document keywords.
            Set<String> keyWorld = splitKeywords(docProps);
            metadata.setKeywords(keyWorld);
        } else if (HtmlCleaner.ClientType.KindleDocuments != clientType) {
            // Every other client gets both keywords and locale overwritten with whatever the
            // document holds, even an empty keyword set.
            Set<String> keyWorld = splitKeywords(docProps);
            metadata.setKeywords(keyWorld);

            String value = docProps.getLanguage();
            metadata.setLocale(value);
        }

        // KPR gets UNKNOWN when no locale is set
        if (HtmlCleaner.ClientType.KPR == clientType
                && StringUtils.isBlank(metadata.getLocale())) {
            // Checked after the copy above, so a blank document language becomes UNKNOWN for KPR
            // only.
            metadata.setLocale("UNKNOWN");
        }
    }

    // Splits on ';' and trims each piece, e.g. "poetry; sea ;night" gives {poetry, sea, night};
    // StringTokenizer skips empty pieces, so ";;" adds nothing. Without a ';' the whole string is
    // added untrimmed, null keywords give an empty set, and duplicates collapse in the HashSet.
    public static Set<String> splitKeywords(final BuiltInDocumentProperties docProps) {

        Set<String> keyWorld = new HashSet<String>();
        String aRawKeyWorld = docProps.getKeywords();
        if (aRawKeyWorld != null) {
            if (aRawKeyWorld.contains(";")) {
                StringTokenizer tok = new StringTokenizer(aRawKeyWorld, ";");
                while (tok.hasMoreTokens()) {
                    keyWorld.add(tok.nextToken().trim());
                }
            } else {
                keyWorld.add(aRawKeyWorld);
            }
        }
        return keyWorld;
    }

    // Cleans the HTML at inputFileName and writes the cleaned text back to the same path,
    // overwriting it; a null file name fails validation with IllegalArgumentException before any
    // work.
    public static void convertToHtml(final String inputFileName,
            final String docFormat,
            final String imageFolderName,
            final String imageFolderPath,
            final FontOptions fontOptions,
            final HtmlCleaner.ClientType clientType,
            final ConversionReporter reporter) throws ConversionException,
            IOException {

        // Create a new html cleaner

        Validate.notNull(inputFileName, "Input filename cannot be null");
        HtmlCleaner htmlCleaner = new HtmlCleaner();

        String html = htmlCleaner.cleanUp(clientType, inputFileName, imageFolderName, imageFolderPath,
                docFormat, fontOptions, reporter);

        // Check for text at the end of html
        if (!hasTextContent(html
                .substring(Math.max(0, html.length() - TAIL_LENGTH)))) {
            // Only reported and logged; the file is still written. The tail is the last
            // TAIL_LENGTH characters, or the whole string when shorter, e.g. a 100-character
            // result is checked from index 0.
            reporter.reportMetric("NoCharInLast150BytesInHtml", null, 1L, docFormat, COUNT_METRIC);
            LOGGER.info("NoCharInLast150BytesInHtml");
        }

        writeHtmlFile(html, inputFileName);

    }

    // The cleanup visitor runs first, so its changes stay in the document that is later saved.
    // Empty means zero characters, words, paragraphs and shapes, or a file length of 0 or less,
    // which File.length also returns for a missing file; e.g. no characters but one shape is not
    // empty.
    private static boolean isEmptyDocument(
            Document2 document,
            java.io.File wordDocumentFile,
            BuiltInDocumentProperties docProps) throws Exception {

        // Word document properties
        int numChars = -1;
        int numWords = -1;
        int numParagraphs = -1;
        int numShapes = -1;

        // Actual document properties
        document.runCleanupVisitor();
        numChars = docProps.getCharCount();
        numWords = docProps.getWordCount();
        numParagraphs = docProps.getParagraphCount();
        NodeCollection inlineShapes = document.getChildNodes(
                18,
                true);
        // A null shape collection counts as zero shapes.
        numShapes = (inlineShapes == null) ? 0 : inlineShapes.getCount();
        return
                (numChars == 0 && numParagraphs == 0
                        && numWords == 0 && numShapes == 0)
                        || wordDocumentFile.length() <= 0;
    }

    // Reports three count metrics: the format itself, the version as major.minor, and the
    // producing platform.
    private static void reportSourceInfo(String format, BuiltInDocumentProperties docProps, ConversionReporter reporter) {

        // report source document format
        reporter.reportMetric("WordSourceExtension", format, 1L, format, COUNT_METRIC);

        // Report the source document version
        int nVersion = docProps.getVersion();

        // The major number is taken from the high 16 bits and the minor from the low 16, e.g.
        // 0x000C0005 gives 12.5.
        final int majorVersion = nVersion >> 16;
        final int minorVersion = nVersion & 0xFFFF;
        reporter.reportMetric("WordSourceVersion",
                "" + majorVersion + "." + minorVersion, 1L, format, COUNT_METRIC);

        // Report the source document platform
        String prodName = docProps.getApplicationName();
        if (!StringUtils.isBlank(prodName)) {
            String productSystem = "UNKNOWN";
            // "Office" is checked first and wins when both words occur; any other name, or a blank
            // one, reports UNKNOWN.
            if (prodName.contains("Office")) {
                productSystem = "Windows";
            } else if (prodName.contains("Macintosh")) {
                productSystem = "Macintosh";
            }
            reporter.reportMetric("WordSourcePlatform", productSystem, 1L, format, COUNT_METRIC);
        } else {
            reporter.reportMetric("WordSourcePlatform", "UNKNOWN", 1L, format, COUNT_METRIC);
        }
    }

    /**
     * Checks whether the html contains non-whitespace text outside of tags, ignoring a
     * leading partial tag.
     *
     * @param html
     *            html content
     * @return true if some text remains after removing tags and whitespace
     */
    private static boolean hasTextContent(final String html) {
        // Drops a leading fragment that ends in '>' with no '<' before it, left when the tail is
        // cut inside a tag, e.g. class="x">Hi</p> becomes Hi</p>.
        final String htmlEndRemoves = html.replaceAll("^[^<>]*>", "");
        // Then strips whole tags and all whitespace, e.g. "</div>\n</body></html>" leaves nothing
        // and gives false, while "Hi</p>" leaves "Hi" and gives true.
        final String htmlTagRemoves = htmlEndRemoves.replaceAll("<[^>]*>", "");
        final String blankRemoves = htmlTagRemoves.replaceAll("\\s", "");

        return blankRemoves.length() != 0;
    }

    /**
     * Write an html string to a file. This uses a Java Writer to get the encoding right
     * 
     * @param htmlText
     *            The html string
     * @param htmlFileName
     *            The name of the file holding the whole html file
     * @throws IOException
     *             if the file cannot be written
     */
    public static void writeHtmlFile(final String htmlText, final String htmlFileName) throws IOException {
        // FileOutputStream creates or truncates the file, and the writer encodes in UTF-8
        // regardless of the platform default.
        final File htmlFile = new File(htmlFileName);
        Writer bufWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(htmlFile), ENCODING));
        try {
            bufWriter.write(htmlText);
        } catch (IOException ioe) {
            // The error is logged and rethrown, and the finally block still closes the writer.
            LOGGER.error("Exception while copying post-processed file");
            throw ioe;
        } finally {
            if (bufWriter != null) {
                bufWriter.close();
            }
        }
    }
}
