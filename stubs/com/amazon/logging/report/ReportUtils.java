// Stand-in for the maker's logging library: writes the kept messages as an Ion report
package com.amazon.logging.report;

import com.amazon.logging.ConversionContext;
import com.amazon.logging.Logger;
import com.amazon.y.C;
import com.amazon.y.E;
import com.amazon.y.K;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ReportUtils {
    private ReportUtils() {
    }

    /** Writes one Ion struct per kept message into folder/fileName. */
    public static void writeConversionReport(Logger logger, String folder, String fileName) {
        E ion = com.amazon.y.g.c_2.a().i();
        File file = new File(folder, fileName);
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            K writer = com.amazon.y.g.d_2.p().a(out);
            for (Object message : logger.getMessageLog().getMessages()) {
                C entry = ion.u();
                if (message instanceof ConversionContext) {
                    ConversionContext ctx = (ConversionContext) message;
                    entry.b("code", ion.e(String.valueOf(ctx.getCode())));
                    entry.b("severity", ion.e(String.valueOf(ctx.getSeverity())));
                    if (ctx.getProcessor() != null) {
                        entry.b("processor", ion.e(ctx.getProcessor()));
                    }
                    if (ctx.getLocation() != null) {
                        entry.b("location", ion.e(ctx.getLocation()));
                    }
                    entry.b("details", ion.e(ctx.getDetails()));
                } else {
                    entry.b("message", ion.e(String.valueOf(message)));
                }
                writer.a(entry);
            }
            writer.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
