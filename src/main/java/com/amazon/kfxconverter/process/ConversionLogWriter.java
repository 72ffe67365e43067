package com.amazon.kfxconverter.process;

import com.amazon.kfxconverter.context.ConversionContext;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.result.MessageCollection;
import com.amazon.publisher.messaging.csv.CsvReportWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

/**
 * Writes the CSV conversion log from the message ION files of the stages' results.
 */
public class ConversionLogWriter {
    private final ConversionContext context;

    public ConversionLogWriter(ConversionContext context) {
        this.context = context;
    }

    /**
     * Lists the stages' message ION files in a status file beside the log, writes the log from
     * them, and deletes the status file unless temporary files are kept.
     */
    public void write(boolean saveTemps, Logger logger) throws Exception {
        // Keyed by the MetricKey value. A result that is not a MessageCollection, or that has no
        // message ION path, is left out.
        JSONObject ionPaths = new JSONObject();
        for (Map.Entry<MetricKey, Object> result : context.getResults().entrySet()) {
            if (result.getValue() instanceof MessageCollection
                    && ((MessageCollection) result.getValue()).getMessageIonPath() != null) {
                ionPaths.put(result.getKey().getValue(), ((MessageCollection) result.getValue()).getMessageIonPath());
            }
        }
        String csvPath = context.getConversionLogPath();
        // For the log "out/book.csv", the status file is "out/book-MessageStatus.json". It is
        // written before the CSV because the CSV writer reads it.
        File status = new File(FilenameUtils.removeExtension(csvPath) + "-MessageStatus.json");
        FileUtils.writeStringToFile(status, new JSONObject().put("messageIonFilePaths", ionPaths).toString(),
                StandardCharsets.UTF_8);
        try {
            new CsvReportWriter().writeCsv(status.getAbsolutePath(), csvPath);
            logger.fine("Wrote the conversion log " + csvPath);
        } finally {
            // Runs even when writing the CSV throws, so the status file does not linger unless
            // temporary files are kept.
            if (!saveTemps) {
                FileUtils.deleteQuietly(status);
            }
        }
    }
}
