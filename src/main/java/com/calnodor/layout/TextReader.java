package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.TextEncoding;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Loads plain text (62): each line becomes a paragraph. The encoding is the byte order mark's,
 * else the one given, else UTF-8 when the bytes are valid UTF-8, else the system default.
 */
class TextReader {
    private final PlainTextOptions options;

    TextReader(PlainTextOptions options) {
        this.options = options;
    }

    void read(DataStream stream, Document2 document, TextEncoding encoding) throws Exception {
        // The whole stream is read into memory before decoding.
        byte[] data = stream.toInputStream().readAllBytes();
        String text = decode(data, encoding);
        // A final line break ends the last line; it does not open an empty paragraph.
        if (text.endsWith("\r\n")) {
            text = text.substring(0, text.length() - 2);
        } else if (text.endsWith("\n") || text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        document.ensureMinimum();
        new DocumentBuilder(document).writeText(text);
    }

    static String decode(byte[] data, TextEncoding encoding) {
        // A byte order mark wins over the encoding given and is dropped from the text.
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            return new String(data, 3, data.length - 3, StandardCharsets.UTF_8);
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xFE) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16LE);
        }
        if (data.length >= 2 && (data[0] & 0xFF) == 0xFE && (data[1] & 0xFF) == 0xFF) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
        }
        if (encoding != null) {
            return new String(data, encoding.getCharset());
        }
        try {
            // REPORT makes invalid bytes throw instead of becoming U+FFFD, which is what lets the
            // catch fall back.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
        } catch (CharacterCodingException e) {
            // The result here depends on the platform's default charset.
            return new String(data, Charset.defaultCharset());
        }
    }
}
