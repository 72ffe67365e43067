// Stand-in for the maker's logging library: writes the kept messages as a report in the message-store
// shape that the publisher messaging stand-in reads (JSON text, which is also valid Ion text):
// {"messages":[{"severity":"ERROR","code":"...","text":"...","file":"...","processor":"..."}]}
package com.amazon.logging.report;

import com.amazon.logging.ConversionContext;
import com.amazon.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportUtils {
    private ReportUtils() {
    }

    /** Writes the kept messages into folder/fileName, making the folder when it is missing. */
    public static void writeConversionReport(Logger logger, String folder, String fileName) {
        JSONArray list = new JSONArray();
        for (Object message : logger.getMessageLog().getMessages()) {
            JSONObject entry = new JSONObject();
            if (message instanceof ConversionContext) {
                ConversionContext ctx = (ConversionContext) message;
                entry.put("severity", ctx.getSeverity().name());
                entry.put("code", String.valueOf(ctx.getCode()));
                entry.put("text", ctx.getDetails());
                entry.putOpt("file", ctx.getLocation());
                entry.putOpt("processor", ctx.getProcessor());
            } else {
                entry.put("severity", "INFO");
                entry.put("text", String.valueOf(message));
            }
            list.put(entry);
        }
        try {
            Files.createDirectories(new File(folder).toPath());
            Files.write(new File(folder, fileName).toPath(),
                    new JSONObject().put("messages", list).toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
