/*
 * Cleans an EPUB, ZIP, OPF or HTML input and writes the result in a chosen output format. The
 * constructor stores the paths and flags and calls validate, which checks that the input exists,
 * prepares the output and temp directories and checks the format. process then runs processInput,
 * which picks a handler by the input's extension, and then generateOutput, which zips, copies or
 * leaves the result according to the output format. The EPUB branch loads the package into the
 * shared book, rewrites or tidies the navigation files, gathers HTML paths and hands them to the
 * cleaner. It also sets the hasRecaps and isKccCreatedEpub flags that writeOutputJson records.
 */
package com.amazon.html.cleaner.app;

import com.amazon.adapter.common.media.MediaTypes;
import com.amazon.adapter.epub.EpubLoader;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.detection.FileInspector;
import com.amazon.html.cleaner.epub.EpubHtmlCleaner;
import com.amazon.logging.ConversionContext;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.markup.util.EmptyIdHtmlUtil;
import com.amazon.processing.Processor;
import com.amazon.publication.format.epub.document.PackageDocument;
import com.amazon.publication.format.epub.manifest.entry.ManifestItem;
import com.amazon.publication.format.epub.spine.entry.ItemReference;
import com.amazon.publication.format.types.MetadataFormat;
import com.amazon.publication.model.epub.api.Book;
import com.amazon.publication.model.epub.impl.DefaultBook;
import com.amazon.publication.util.zip.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubProcessor {
    private final String inputPath;
    private final String outputPath;
    private final String tempPath;
    private final File   inputFile;
    private final Book book;
    private final String outputFormat;
    private final Boolean removeBrokenNcxEntries;
    private final Boolean removeNcx;
    /**
     * Set only by processEpub on a full run. They stay false for OPF and HTML input, and also when
     * removeNcx ends the EPUB run early.
     */
    private boolean hasRecaps = false;
    private boolean isKccCreatedEpub = false;
    /**
     * Written over the navigation document when removeNcx is set: an XHTML page whose toc nav has
     * no entries.
     */
    private static final String NAV_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">\n<head><meta http-equiv=\"default-style\" content=\"text/html; charset=utf-8\"/>\n</head>\n<body>\n<nav epub:type=\"toc\">\n</nav>\n</body>\n</html>";
    /**
     * Written over the NCX file when removeNcx is set: a navMap with no navPoints.
     */
    private static final String NCX_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\" xml:lang=\"en-US\">\n<head>\n</head>\n<navMap>\n</navMap>\n</ncx>";
    /**
     * Checked against the output format in validate. The lookup is case-sensitive, so "EPUB" is
     * reported as unsupported.
     */
    private static final Set<String> SUPPORTED_FORMATS = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("epub", "opf", "html", "htm", "xhtml", "xhtm")));
    /**
     * collectHtmlFiles matches these with endsWith, which is case-sensitive, so a file named
     * ch1.XHTML is not picked up.
     */
    private static final List<String> HTML_EXTENSIONS = Arrays.asList(".xhtml", ".html", ".xhtm", ".htm");
    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * validate runs as the last step, so the output and temp directories have been created or
     * reported once construction returns. The book starts empty and only processEpub fills it.
     */
    public EpubProcessor(final String srcPath, final String outputPathArg, final String tempPathArg,
                         final String format, final Boolean removeBrokenNCXEntriesArg, final Boolean removeNcx) throws ConversionException {
        this.inputPath = srcPath;
        this.outputPath = outputPathArg;
        this.tempPath = tempPathArg;
        this.outputFormat = format;
        this.removeBrokenNcxEntries = removeBrokenNCXEntriesArg;
        this.book = new DefaultBook();
        this.inputFile = new File(this.inputPath);
        this.removeNcx = removeNcx;
        validate();
    }

    /**
     * Validate class arguments to determine if they represent a valid input and output.
     */
    public void validate() throws ConversionException {
        // When the input is missing, the inspector still runs on it, so the report carries the
        // header it yields along with the path.
        if (!inputFile.exists()) {
            Processor processor = FileInspector.getInstance().inspect(inputFile);
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_INVALID_SRC_PATH, processor.getFileHeader(), this.inputPath);
        }

        // check output/temp path
        ensureDirectory(outputPath, ErrorCode.EPUB_PROCESSOR_INVALID_OUTPUT_PATH);
        // Both directories must be new or empty, so a rerun into the same output or temp directory
        // is reported rather than mixed with old files.
        ensureDirectory(tempPath, ErrorCode.EPUB_PROCESSOR_INVALID_TEMP_PATH);

        if (!SUPPORTED_FORMATS.contains(outputFormat)) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_INVALID_OUTPUT_FORMAT, outputFormat);
        }
    }

    /**
     * A missing path is accepted only if mkdirs can create it, and an existing path only if it is
     * an empty directory. For example, a missing out/run1 is created, but an existing file or a
     * directory holding one entry is reported with the given code.
     */
    private void ensureDirectory(String path, ErrorCode errorCode) throws ConversionException {
        if (!new File(path).exists()) {
            if (!new File(path).mkdirs()) {
                ErrorReporter.report(errorCode, path);
            }
        } else if (!new File(path).isDirectory() || new File(path).listFiles().length > 0) {
            ErrorReporter.report(errorCode, path);
        }
    }

    /**
     * Process input and generate expected output
     */
    public void process()throws ConversionException {
        // The order matters: generateOutput reads the temp directory and the flags that
        // processInput filled.
        processInput();
        generateOutput();
    }
    
    /**
     * Writes epubProcessorOutput.json into the output directory holding the two flags, for example
     * hasRecaps false and isKCCreatedEpub true. A JSON failure and an IO failure both become the
     * same ConversionException.
     */
    public  void writeOutputJson() throws ConversionException {
        try{
            File outputJson = new File(outputPath, "epubProcessorOutput.json");
            JSONObject outputObj = new JSONObject();
            outputObj.put("hasRecaps", this.hasRecaps);
            outputObj.put("isKCCreatedEpub",  this.isKccCreatedEpub);
            FileUtils.writeStringToFile(outputJson, outputObj.toString());
        } catch (JSONException | IOException e){
            throw new ConversionException(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_CREATE_OUTPUT_JSON_FILE, e.getMessage());
        }
    }


    /**
     * Process input based on input file extension
     */
    private void processInput() throws ConversionException {
        // getExtension takes the text after the last dot, so book.v2.epub gives epub. The switch
        // is case-sensitive, so BOOK.EPUB, or a name with no extension, falls to the default
        // branch.
        String inputFileExtension = FilenameUtils.getExtension(inputPath);
        switch (inputFileExtension) {
            case "zip":
                processEpub();
                break;
            case "epub":
                processEpub();
                break;
            case "opf":
                processOpf();
                break;
            case "html":
                processHtml();
                break;
            case "htm":
                processHtml();
                break;
            case "xhtml":
                processHtml();
                break;
            case "xhtm":
                processHtml();
                break;
            default:
                Processor processor = FileInspector.getInstance().inspect(inputFile);
                ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNSUPPORTED_INPUT_FILE, processor.getFileHeader(), this.inputPath);
                break;
        }
    }

    /**
     * Process epub file, performing tasks such as retrieving html files, cleaning files, etc.
     */
    private void processEpub() throws ConversionException {
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Start epub/zip processing");
        // unzip input file
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Unzip input file");
        try {
            // Extraction fills book with the package document, the resources and any recaps
            // package, and every later step reads from it.
            EpubLoader.extract(inputPath, this.tempPath, book);
            // With removeNcx set, the navigation files are replaced by empty templates and the
            // method returns before any HTML cleaning, which leaves both flags false.
            // generateOutput still runs afterwards on the extracted files.
            processNcx(this.removeNcx);
            if(this.removeNcx) {
                return;
            }
            // collect all html files
            List<String> htmlPaths = collectHtmlPaths();
            // When the manifest lists no HTML, the disk scan starts at the temp directory.
            // Otherwise the first path is walked up to its extractedEpub ancestor so that the scan
            // covers the whole unpacked book.
            String extractedEpub = this.tempPath;
            if (htmlPaths.size() > 0) {
                // find extractedEpub directory
                extractedEpub = findExtractedEpubDir(htmlPaths.get(0));
            }
            // add html files found on disk
            collectHtmlFiles(extractedEpub, htmlPaths);

            // check recaps exists or not
            this.hasRecaps = book.getRecaps().getPackageDocument() != null;

            this.isKccCreatedEpub = isKindleCreateEpub(book.getPackageDocument());

            // clean html files
            EpubHtmlCleaner epubHtmlCleaner = new EpubHtmlCleaner(this.tempPath, this.hasRecaps);
            logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Clean html file and add unique id");
            epubHtmlCleaner.cleanEpub(htmlPaths, book.getResources(), book.getPackageDocument(), removeBrokenNcxEntries);
        } catch (ConversionException e) {
            // A ConversionException from any step is reported again with its own code, header and
            // arguments.
            ErrorReporter.report(e.getErrorCode(), e.getFileHeader(), e.getArguments());
        } catch (Exception e) {
            // Any other failure is reported as a parse failure, using the inspected header of the
            // input file.
            Processor processor = FileInspector.getInstance().inspect(inputFile);
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED, processor.getFileHeader(), this.inputPath);
        }
    }

    /**
     * Gathers content items from the main package, then from the recaps package when one was
     * loaded. Items with an excluded media type are skipped, and a blank or missing path is
     * reported with the item's href.
     */
    private List<String> collectHtmlPaths()
            throws ConversionException, IOException {
        List<ItemReference> manifestItems = EpubLoader.getContentItems(book.getPackageDocument());
        if (book.getRecaps().getPackageDocument() != null) {
            manifestItems.addAll(EpubLoader.getContentItems(book.getRecaps().getPackageDocument()));
        }
        List<String> htmlPaths = new ArrayList<>();
        for (ItemReference manifestItem : manifestItems) {
            ManifestItem manifest = manifestItem.getManifestItem();
            String mediaType = manifest.getMediaType();
            String manifestPath = manifest.getPath();
            if (MediaTypes.isExcluded(mediaType)) {
                continue;
            }
            if (StringUtils.isBlank(manifestPath) || !new File(manifestPath).exists()) {
                Processor processor = FileInspector.getInstance().inspect(new File(manifestPath));
                ErrorReporter.report(ErrorCode.YJ_ADAPTER_ERROR_INVALID_HTML_PATH, processor.getFileHeader(), manifest.getHref());
            }
            htmlPaths.add(manifestPath);
        }
        return htmlPaths;
    }
/**
 * Checking the KCCEpub or not
 *
 */
    
    protected Boolean isKindleCreateEpub(PackageDocument packageFile) {
        // Returns false when the package, its metadata or the entry list is missing. Otherwise it
        // returns true if any HTML-format metadata entry with local name generator has content
        // containing the fixed marker string.
        if (null != packageFile && null != packageFile.getMetadata() && null != packageFile.getMetadata().getEntries()) {
            return packageFile.getMetadata().getEntries().stream()
                    .anyMatch(node -> node.getFormat().equals(MetadataFormat.HTML_FORMAT) && node.getName().getLocalName().equals("generator")
                            && node.getContent().contains("Kindle Create"));
        }
        return false;
    }

    /**
     * Process opf file by cleaning the input opf file
     */
    private void processOpf() throws ConversionException {
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Start opf processing");
        // The cleaner is built with the temp path only, and cleanExtracted receives the OPF path
        // directly, with no extraction step before it.
        EpubHtmlCleaner epubHtmlCleaner = new EpubHtmlCleaner(this.tempPath);
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Clean html file and add unique id");
        epubHtmlCleaner.cleanExtracted(inputPath);
    }

    /**
    *Process Ncx
    */
    private void processNcx(Boolean removeNcx)throws ConversionException{
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Start ncx processing");

        PackageDocument packageFile = book.getPackageDocument();
        // Either item may be absent from the package, so every use below checks for null first.
        ManifestItem nav = packageFile.getNavItem();
        ManifestItem ncx = packageFile.getNcxItem();

        if (removeNcx) {
            // overwrite navigation document and ncx file with empty templates
            writeEmptyNavAndNcx(nav, ncx);

        } else {
            // Empty ids are removed only from files present on disk; a listed but missing nav or
            // NCX is skipped without a report.
            if(nav != null && new File(nav.getPath()).exists())
                EmptyIdHtmlUtil.removeEmptyIds(nav.getPath());

            if(ncx != null && new File(ncx.getPath()).exists())
                EmptyIdHtmlUtil.removeEmptyIds(ncx.getPath());

            logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Finished ncx processing");
        }
    }

    /**
     * Each file is overwritten on its own, so a failure writing the nav is reported and the NCX is
     * still attempted. A null item is left untouched.
     */
    private void writeEmptyNavAndNcx(ManifestItem nav, ManifestItem ncx) throws ConversionException {
        if(nav != null) {
            try {
                FileUtils.writeStringToFile
                    (new File(nav.getPath()), NAV_TEMPLATE);
            } catch(IOException e) {
                ErrorReporter.report(new ConversionContext(ErrorCode.EPUB_PROCESSOR_FAILED_IO_EXCEPTION));
            }
        }
        if(ncx != null) {
            try {
                FileUtils.writeStringToFile
                        (new File(ncx.getPath()), NCX_TEMPLATE);
            } catch(IOException e) {
                ErrorReporter.report(new ConversionContext(ErrorCode.EPUB_PROCESSOR_FAILED_IO_EXCEPTION));
            }
        }
    }

    /**
     * Process html file by cleaning the input html file
     */
    private void processHtml() throws ConversionException {
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Start html processing");
        // clean html file
        EpubHtmlCleaner epubHtmlCleaner = new EpubHtmlCleaner(this.tempPath);
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Clean html file and add unique id");
        // The output directory is handed to the cleaner here, and generateOutput has no step of
        // its own for the HTML formats.
        epubHtmlCleaner.cleanAndRecord(inputFile.getAbsolutePath(), outputPath);
    }

    /**
     * Generate output in the requested format
     */
    private void generateOutput() throws ConversionException {
        logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Generating output " + outputFormat);
        // Only epub writes the JSON flags file, opf copies the unpacked tree, and the HTML formats
        // add nothing here. The default branch covers any format that is not listed above.
        switch (outputFormat) {
            case "epub":
                zipEpub();
                writeOutputJson();
                break;
            case "opf":
            	 String extractedEpubPath = FilenameUtils.concat(this.tempPath, "extractedEpub");
                 try {
                      // copyDirectoryToDirectory places the folder inside the target, so the
                      // result is outputPath/extractedEpub rather than its contents at the top
                      // level.
                      FileUtils.copyDirectoryToDirectory(new File(extractedEpubPath), new File(outputPath));
                 } catch (IOException ex) {

                     ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_UNABLE_TO_COPY_FILE, extractedEpubPath, outputPath);
                 }
                break;
            case "html":
                break;
            case "htm":
                break;
            case "xhtml":
                break;
            case "xhtm":
                break;
            default:
                ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_INVALID_OUTPUT_FORMAT, outputFormat);
        }
    }

    private void zipEpub() throws ConversionException {
        // Zips temp/extractedEpub into the output directory, naming the archive after the input's
        // base name plus the format. For example, input /in/book.zip with format epub gives
        // out/book.epub.
        String extractedEpubPath = FilenameUtils.concat(this.tempPath, "extractedEpub");
        String baseName = FilenameUtils.getBaseName(inputPath);
        String outputFileName = baseName + "." + outputFormat;
        String outputFilePath = FilenameUtils.concat(outputPath, outputFileName);
        ZipOutputStream zos = null;
        try {
            FileOutputStream fos = new FileOutputStream(outputFilePath);
            zos = new ZipOutputStream(fos);
            ZipUtils.zipDirectory("", extractedEpubPath, zos, true);
        } catch (FileNotFoundException e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_ZIP_FILE_NOT_FOUND, outputFilePath);
        } catch (IOException e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_ZIP_FILE_IO_EXCEPTION, outputFilePath);
        } finally {
            // The stream is closed even after a reported error; a close failure is reported as a
            // zip IO error.
            if (zos != null) {
                try {
                    zos.flush();
                    zos.close();
                } catch (IOException e) {
                    ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_ZIP_FILE_IO_EXCEPTION, outputFilePath);
                }
            }
        }
    }

    /**
     * Walks up from the given path to the enclosing extractedEpub directory, falling back to the temp path.
     */
    private String findExtractedEpubDir(String path) {
        // Compares each name case-insensitively while moving up to the parent. For example,
        // /tmp/t/extractedEpub/OEBPS/text/ch1.xhtml returns /tmp/t/extractedEpub after three steps
        // up. Once no parent is left, the temp path is returned.
        File curDir = new File(path);
        if (null != curDir && curDir.getName().equalsIgnoreCase("extractedEpub")) {
            return path;
        } else if (null != curDir.getParent()) {
            return findExtractedEpubDir(new File(path).getParent());
        }
        return this.tempPath;
    }

    /**
     * Recursively adds html files under the folder that are not yet in the list.
     */
    private void collectHtmlFiles(String folderPath, List<String> htmlList) throws Exception {
        // listFiles returns null for a non-directory or unreadable folder, which ends that branch
        // silently. A built path must equal an existing list entry exactly for the duplicate check
        // to skip it.
        File[] folderContents = new File(folderPath).listFiles();
        if (folderContents != null) {
            for (File file : folderContents) {
                String filePath = FilenameUtils.concat(folderPath, file.getName());
                if (file.isFile()
                        && !htmlList.contains(filePath)
                        && HTML_EXTENSIONS.stream().anyMatch(extension -> filePath.endsWith(extension))) {
                    htmlList.add(filePath);
                } else if (file.isDirectory()) {
                    // Subdirectories are walked depth-first in the order listFiles gives them, and
                    // that order is not fixed by the platform.
                    collectHtmlFiles(filePath, htmlList);
                }
            }
        }
    }
}
