package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.EncodingInfo;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the encoding of an HTML document: a byte order mark, else the charset a meta element
 * names in the first 4 KB. The stream is put back where it was.
 */
class EncodingDetector {
    private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*[\"']?([A-Za-z0-9_.:-]+)", Pattern.CASE_INSENSITIVE);

    private EncodingInfo encoding;

    EncodingDetector detect(DataStream source) throws Exception {
        long start = source.getPosition();
        byte[] head = new byte[4096];
        int n = 0;
        int r;
        // A read may return fewer bytes than asked for, so this loops until 4096 bytes are read or
        // the stream ends.
        while (n < head.length && (r = source.read(head, n, head.length - n)) > 0) {
            n += r;
        }
        // The stream is rewound before any decision, so the caller reads from where it started.
        source.setPosition(start);
        // A byte order mark wins over any meta charset: EF BB BF is UTF-8, FF FE is UTF-16LE, FE
        // FF is UTF-16BE.
        if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            encoding = EncodingInfo.fromCharset(StandardCharsets.UTF_8);
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            encoding = EncodingInfo.fromCharset(StandardCharsets.UTF_16LE);
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            encoding = EncodingInfo.fromCharset(StandardCharsets.UTF_16BE);
        } else {
            // ISO-8859-1 maps each byte to one char, so an ASCII charset name can be read whatever
            // the real encoding is.
            Matcher m = CHARSET.matcher(new String(head, 0, n, StandardCharsets.ISO_8859_1));
            // With no mark and no charset, the encoding is null.
            encoding = m.find() ? EncodingInfo.forName(m.group(1)) : null;
        }
        return this;
    }

    /** The encoding found, or null. */
    EncodingInfo getEncoding() {
        return encoding;
    }
}
