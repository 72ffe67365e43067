/*
 * Command-line entry point that decodes the arguments, takes the first three as the source, output
 * and temp paths, and parses the rest into ProcessorConfig. It then builds and runs an
 * EpubProcessor and turns failures into logged errors. Whatever the outcome, it writes the report
 * and the JSON message log into the temp directory and closes the logger.
 */
package com.amazon.html.cleaner.app;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.detection.FileInspector;
import com.amazon.format.header.FileHeader;
import com.amazon.logging.ConversionContext;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.logging.output.LogWriter;
import com.amazon.publisher.messaging.exception.MessagingException;
import com.amazon.yj.cli.args.ArgumentDecoder;
import com.beust.jcommander.JCommander;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public final class EpubProcessorApp {
    private static final Logger logger = LoggerFactory.getLogger();
    private static final String REPORT_FILE_NAME = "epubProcessorReport.ion";
    private static final Integer ARG_ARRAY_SIZE = 10;

    private EpubProcessorApp() {

    }

    public static void main(String[] args) throws ConversionException {
        // A placeholder of ARG_ARRAY_SIZE empty slots that a successful decode replaces with the
        // decoded arguments.
        String[] adjustedArgs = new String[ARG_ARRAY_SIZE];

        try {
            adjustedArgs = ArgumentDecoder.decode(args);
        } catch(UnsupportedEncodingException e) {
            ErrorReporter.report(ErrorCode.EPUB_PROCESSOR_FAILED, "Arguments could not decoded");
        }

        String src = FilenameUtils.normalize(adjustedArgs[0]);
        String dest = FilenameUtils.normalize(adjustedArgs[1]);
        String tempPath = FilenameUtils.normalize(adjustedArgs[2]);
        String outputFormat;
        ProcessorConfig config = new ProcessorConfig();
        JCommander mj = new JCommander(config);
        List<String> l = new ArrayList<>();
        // For example, decoded arguments in.epub out tmp --output-format opf --removeNCX give src,
        // dest and temp from the first three, and the last three go to JCommander.
        for (int i = 3; i < adjustedArgs.length; i++) {
            l.add(adjustedArgs[i]);
        }
        String[] newArgs = l.toArray(new String[l.size()]);
        mj.parse(newArgs);

        outputFormat = config.getOutputFormat();
        // Without --output-format the config field stays null, so epub is the default.
        if(outputFormat == null) {
            outputFormat = "epub";
        }
        Boolean removeBrokenNcxEntries = config.getRemoveBrokenNcxEntries();
        Boolean removeNcx = config.getRemoveNcx();
        try {
            logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Started processing");
            EpubProcessor epubProcessor = new EpubProcessor(src, dest, tempPath, outputFormat, removeBrokenNcxEntries, removeNcx);
            epubProcessor.process();
            logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Finished processing");
        } catch (ConversionException e) {
            String lastErrorContextInts;
            // Keeps only the last logged message's location and details, then clears the log. That
            // text is logged again as debug, followed by a parse-failure error, so the written
            // report holds this summary rather than the full history.
            int lastErrorIndex = logger.getMessageLog().getMessages().size() - 1;
            ConversionContext lastError = (ConversionContext) logger.getMessageLog().getMessages().get(lastErrorIndex);
            lastErrorContextInts = lastError.getLocation() + " " + lastError.getDetails();
            logger.getMessageLog().clear();
            logger.debug(ErrorCode.YJ_PROCESS_EPUB_DEBUG, lastErrorContextInts);
            logger.error(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED);
            ErrorReporter.report(e.getErrorCode(), e.getFileHeader(), e.getArguments());
            return;
        } catch (Exception e) {
            // Any other exception is reduced to the input file's inspected header and path, logged
            // with a parse-failure error. Unlike the branch above, it is not passed to
            // ErrorReporter.
            FileHeader offendingFileHeader = FileInspector.getInstance().inspect(new File(src)).getFileHeader();
            String offendingFileMessage = offendingFileHeader.getType() + "/ " + offendingFileHeader.getSubtype() + "/ "
                                          + offendingFileHeader.getEncoding() + "/ " + offendingFileHeader.getDescription() + "/ " + src;
            logger.error(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED);
            logger.debug(ErrorCode.YJ_PROCESS_EPUB_DEBUG, offendingFileMessage);
            return;
        } finally {
            // This also runs after the early returns, so the report and the log are written on
            // success and on both failure paths. A failure to write the report is only logged.
            logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Writing output logs");
            try {
                LogWriter.writeReport(logger, tempPath, REPORT_FILE_NAME);
            } catch (MessagingException e) {
                logger.info(ErrorCode.EPUB_PROCESSOR_GENERAL_INFO, "Writing Failure Report Failed!!");
            }
            writeProcessorLog(tempPath);
        }
    }

    /**
     * Writes the message log as epubProcessorLog.json under the temp path and then closes the
     * shared logger, so nothing should be logged after this call. A write failure is logged as a
     * debug stack trace before the logger closes.
     */
    public static void writeProcessorLog(String tempPath){
        String logFileName = "epubProcessorLog.json";
        String messageLogFile = FilenameUtils.concat(tempPath, logFileName);
        File logFilePath = new File(messageLogFile);

        try {
            LogWriter.writeLog(EpubProcessorApp.logger, logFilePath);
        } catch (IOException ie) {
            EpubProcessorApp.logger.debug(ErrorCode.YJ_ADAPTER_STACKTRACE, ConversionException.stackTraceToString(ie));
        }
        EpubProcessorApp.logger.close();
    }
}
