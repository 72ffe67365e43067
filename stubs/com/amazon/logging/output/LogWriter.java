// Stand-in for the maker's logging library: writes the kept messages as a report or a JSON log
package com.amazon.logging.output;

import com.amazon.logging.ConversionContext;
import com.amazon.logging.Logger;
import com.amazon.logging.report.ReportUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogWriter {
    private LogWriter() {
    }

    /** Writes the Ion report of the kept messages into folder/fileName. */
    public static void writeReport(Logger logger, String folder, String fileName) {
        ReportUtils.writeConversionReport(logger, folder, fileName);
    }

    /** Writes the kept messages as a JSON array. */
    public static void writeLog(Logger logger, File file) throws IOException {
        JSONArray log = new JSONArray();
        for (Object message : logger.getMessageLog().getMessages()) {
            JSONObject entry = new JSONObject();
            if (message instanceof ConversionContext) {
                ConversionContext ctx = (ConversionContext) message;
                entry.put("code", String.valueOf(ctx.getCode()));
                entry.put("severity", String.valueOf(ctx.getSeverity()));
                entry.put("details", ctx.getDetails());
            } else {
                entry.put("message", String.valueOf(message));
            }
            log.put(entry);
        }
        Files.write(file.toPath(), log.toString(2).getBytes(StandardCharsets.UTF_8));
    }
}
