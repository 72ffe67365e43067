// Stand-in for the maker's file-type detection library: tells from a file's leading bytes what it
// is (zip/EPUB, PDF, XML, HTML, text or binary) and hands it back as a Processor with that header
package com.amazon.detection;

import com.amazon.format.header.FileHeader;
import com.amazon.processing.Processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class FileInspector {
    private static final FileInspector INSTANCE = new FileInspector();

    private FileInspector() {
    }

    public static FileInspector getInstance() {
        return INSTANCE;
    }

    public Processor inspect(File file) {
        final FileHeader header = detect(file);
        final String name = file.getName();
        return new Processor() {
            @Override
            public FileHeader getFileHeader() {
                return header;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }

    private static FileHeader detect(File file) {
        if (!file.isFile()) {
            return new FileHeader("unknown", "unknown", "unknown", "missing file");
        }
        byte[] head = new byte[512];
        int n;
        try (InputStream in = new FileInputStream(file)) {
            n = Math.max(0, in.read(head));
        } catch (IOException e) {
            return new FileHeader("unknown", "unknown", "unknown", "unreadable file");
        }
        if (n >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
            return new FileHeader("application", "zip", "binary", "Zip archive data");
        }
        if (n >= 5 && new String(head, 0, 5, StandardCharsets.US_ASCII).equals("%PDF-")) {
            return new FileHeader("application", "pdf", "binary", "PDF document");
        }
        for (int i = 0; i < n; i++) {
            if (head[i] == 0) {
                return new FileHeader("application", "octet-stream", "binary", "data");
            }
        }
        String text = new String(head, 0, n, StandardCharsets.UTF_8).trim().toLowerCase(Locale.ENGLISH);
        if (text.contains("<html") || text.startsWith("<!doctype html")) {
            return new FileHeader("text", "html", "utf-8", "HTML document");
        }
        if (text.startsWith("<?xml") || text.startsWith("<")) {
            return new FileHeader("text", "xml", "utf-8", "XML document");
        }
        return new FileHeader("text", "plain", "utf-8", "text");
    }
}
