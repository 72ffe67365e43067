/*
 * Reads the whole stream as one Latin-1 string and, for a multipart message, cuts it at its
 * boundary lines into Part objects, each with headers and a raw body. The root HTML part is
 * picked, and every other part is decoded and registered with a UriResolver under its
 * Content-Location and Content-ID headers. The root's decoded bytes, together with its base URI
 * and charset, then go to HtmlDocumentBuilder along with that resolver.
 */
package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.MemoryStream;
import app.stream.TextEncoding;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads a MIME HTML archive (51): splits the multipart message, hands the HTML part to
 * HtmlDocumentBuilder and serves the other parts (images, style sheets) to it from memory by
 * their Content-Location or Content-ID.
 */
class MhtmlReader {
    /**
     * Supplies the resource-loading callback and HTML flags for the resolver, and an encoding
     * that, when set, takes precedence over the root part's charset.
     */
    private final ParseSettings settings;

    MhtmlReader(ParseSettings settings) {
        this.settings = settings;
    }

    void read(DataStream stream, Document2 document) throws Exception {
        // ISO-8859-1 maps every byte to one char, so the parts' bytes survive the split.
        String message = new String(stream.toInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        // The top-level parse stops at the first empty line, so its body holds the preamble and
        // all parts; the parts are then cut from the full message text.
        Part top = Part.parse(message);
        String boundary = top.parameter("content-type", "boundary");
        // Without a multipart type or a boundary parameter, the whole message is treated as a
        // single part.
        if (top.contentType().startsWith("multipart/") && boundary != null) {
            String delimiter = "--" + boundary;
            int at = message.indexOf(delimiter);
            while (at >= 0) {
                int start = at + delimiter.length();
                // A delimiter followed at once by "--" is the closing delimiter: with boundary b,
                // "--b--" ends the loop and drops any epilogue.
                if (message.startsWith("--", start)) {
                    break;
                }
                // A delimiter only counts at the start of a line, so "\n--b" is searched for; a
                // "--b" in the middle of a body line does not split the part.
                int next = message.indexOf("\n" + delimiter, start);
                int end = next < 0 ? message.length() : next;
                // The line break before a delimiter belongs to the delimiter, so a preceding '\r'
                // is cut along with the '\n'.
                if (end > start && message.charAt(end - 1) == '\r') {
                    end--;
                }
                // Skips the rest of the delimiter line so the part text starts at its first
                // header.
                parts.add(Part.parse(message.substring(skipLineEnd(message, start), end)));
                // next + 1 is the '-' of the following delimiter, so the loop resumes on it; with
                // no further delimiter, the last part runs to the message end and the loop stops.
                at = next < 0 ? -1 : next + 1;
            }
        } else {
            parts.add(top);
        }

        // The start parameter of the message's Content-Type names the root by its Content-ID.
        Part root = findRoot(parts, top.parameter("content-type", "start"));
        if (root == null) {
            throw new UnsupportedFileFormatException("The MHTML document holds no HTML part.");
        }
        UriResolver resolver = new UriResolver(settings.getResourceLoadingCallback());
        resolver.setSettings(settings.getHtmlFlags());
        for (Part part : parts) {
            if (part == root) {
                continue;
            }
            byte[] data = part.decode();
            // A part carrying both headers is registered twice, so a reference by either name
            // finds the same bytes.
            if (part.header("content-location") != null) {
                resolver.addPart(part.header("content-location"), data);
            }
            if (part.header("content-id") != null) {
                resolver.addPart(part.header("content-id"), data);
            }
        }
        // An existing base URI on the document is kept; the root's location only fills an empty
        // one.
        if (root.header("content-location") != null && document.getBaseUri() == null) {
            document.setBaseUri(root.header("content-location"));
        }

        TextEncoding encoding = settings.getEncoding();
        String charset = root.parameter("content-type", "charset");
        // The charset is used only when Java supports it; otherwise encoding stays null for the
        // builder.
        if (encoding == null && charset != null && Charset.isSupported(charset)) {
            encoding = new TextEncoding(Charset.forName(charset));
        }
        new HtmlDocumentBuilder(51, resolver).convert(new MemoryStream(root.decode()), encoding, document);
    }

    /** The part named by the start parameter, else the first HTML part. */
    private static Part findRoot(List<Part> parts, String start) {
        for (Part part : parts) {
            // Comparison is exact after trimming, so angle brackets must agree: start="<a>"
            // matches "Content-ID: <a>" but not "Content-ID: a".
            if (start != null && start.equals(part.header("content-id"))) {
                return part;
            }
        }
        for (Part part : parts) {
            // && binds tighter than ||, so a part without Content-Type qualifies only when it is
            // the sole part, as with a plain message lacking that header.
            if (part.contentType().equals("text/html") || part.contentType().isEmpty() && parts.size() == 1) {
                return part;
            }
        }
        return null;
    }

    /**
     * Returns the index just past the next '\n' at or after at, or the string length when there is
     * none.
     */
    private static int skipLineEnd(String s, int at) {
        while (at < s.length() && s.charAt(at) != '\n') {
            at++;
        }
        return Math.min(at + 1, s.length());
    }

    /** One MIME entity: its headers (names in lower case, folded lines joined) and its raw body. */
    private static final class Part {
        /**
         * Keeps insertion order; a repeated header name replaces the earlier value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String body = "";

        /**
         * Headers end at the first empty line and the rest is the body; text with no empty line
         * leaves the body empty.
         */
        static Part parse(String text) {
            Part part = new Part();
            int at = 0;
            String last = null;
            while (at < text.length()) {
                int eol = text.indexOf('\n', at);
                String line = text.substring(at, eol < 0 ? text.length() : eol);
                at = eol < 0 ? text.length() : eol + 1;
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                if (line.isEmpty()) {
                    break;
                }
                // A line starting with a space or tab continues the previous header and is
                // appended with one space.
                if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && last != null) {
                    part.headers.put(last, part.headers.get(last) + " " + line.trim());
                    continue;
                }
                int colon = line.indexOf(':');
                // Lines without a colon, or starting with one, are skipped.
                if (colon > 0) {
                    last = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                    part.headers.put(last, line.substring(colon + 1).trim());
                }
            }
            part.body = text.substring(at);
            return part;
        }

        String header(String name) {
            return headers.get(name);
        }

        String contentType() {
            String value = headers.get("content-type");
            if (value == null) {
                return "";
            }
            int semicolon = value.indexOf(';');
            return (semicolon < 0 ? value : value.substring(0, semicolon)).trim().toLowerCase(Locale.ROOT);
        }

        /** A parameter of a header such as boundary, charset or start, unquoted. */
        String parameter(String header, String name) {
            String value = headers.get(header);
            if (value == null) {
                return null;
            }
            // Parameter names match case-insensitively and one pair of surrounding double quotes
            // is removed: "multipart/related; boundary=\"b1\"" gives b1.
            for (String item : value.split(";")) {
                int eq = item.indexOf('=');
                if (eq > 0 && item.substring(0, eq).trim().equalsIgnoreCase(name)) {
                    String v = item.substring(eq + 1).trim();
                    return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        /** The body's bytes, with its Content-Transfer-Encoding undone. */
        byte[] decode() {
            String encoding = headers.getOrDefault("content-transfer-encoding", "").trim().toLowerCase(Locale.ROOT);
            if (encoding.equals("base64")) {
                // Characters outside the Base64 alphabet, such as line breaks, are removed before
                // decoding.
                return Base64.getMimeDecoder().decode(body.replaceAll("[^A-Za-z0-9+/=]", ""));
            }
            if (encoding.equals("quoted-printable")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < body.length(); i++) {
                    char c = body.charAt(i);
                    // A soft line break ("=" at a line end) is dropped together with its CRLF or
                    // LF.
                    if (c == '=' && i + 1 < body.length() && (body.charAt(i + 1) == '\r' || body.charAt(i + 1) == '\n')) {
                        i += body.charAt(i + 1) == '\r' && i + 2 < body.length() && body.charAt(i + 2) == '\n' ? 2 : 1;
                    } else if (c == '=' && i + 2 < body.length()
                            && Character.digit(body.charAt(i + 1), 16) >= 0 && Character.digit(body.charAt(i + 2), 16) >= 0) {
                        // "=3D" becomes the single byte 0x3D, and i skips the two hex digits.
                        out.write(Integer.parseInt(body.substring(i + 1, i + 3), 16));
                        i += 2;
                    } else {
                        // Each char came from one Latin-1 byte, so writing it restores that byte.
                        out.write(c);
                    }
                }
                return out.toByteArray();
            }
            // Any other transfer encoding, or none, returns the body's bytes unchanged through the
            // same Latin-1 mapping.
            return body.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
