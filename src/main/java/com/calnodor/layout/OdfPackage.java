/*
 * Builds an ODF zip package and writes it to a target stream. Files are gathered beforehand in a
 * Streams registry and written out by save. The manifest text is built in the same loop that
 * writes the entries, so it lists the files in the zip's own order.
 */
package com.calnodor.layout;

import app.stream.Stream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The files of an ODF package being written and the package itself: the mimetype entry first and
 * stored uncompressed, then every registered file, then META-INF/manifest.xml listing them.
 */
class OdfPackage {
    /**
     * The one registry that save reads: files must be registered here before save is called, and
     * later registrations are not written.
     */
    private final Streams streams = new Streams();

    Streams getStreams() {
        return this.streams;
    }

    void save(Stream target, String mimeType) throws IOException {
        OutputStream out = target.toOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        byte[] mime = mimeType.getBytes("US-ASCII");
        ZipEntry entry = new ZipEntry("mimetype");
        // ZipOutputStream requires a STORED entry's size and CRC to be set before putNextEntry, or
        // it throws a ZipException; a compressed entry would not need them.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(mime.length);
        CRC32 crc = new CRC32();
        crc.update(mime);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(mime);
        zip.closeEntry();
        // The root entry "/" carries the package's own media type, the same string written as the
        // mimetype entry.
        StringBuilder manifest = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
                + "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"" + mimeType + "\"/>");
        for (NamedStream stream : this.streams.list) {
            zip.putNextEntry(new ZipEntry(stream.getName()));
            zip.write(stream.toArray());
            zip.closeEntry();
            manifest.append("<manifest:file-entry manifest:full-path=\"").append(stream.getName())
                    .append("\" manifest:media-type=\"").append(mediaType(stream.getName())).append("\"/>");
            // For example, "Object 1/content.xml" also adds an entry for "Object 1/" with the
            // formula media type.
            if (stream.getName().startsWith("Object ") && stream.getName().endsWith("/content.xml")) {
                // An embedded formula object (EffectWriter) is listed as a directory of its own type.
                manifest.append("<manifest:file-entry manifest:full-path=\"")
                        .append(stream.getName(), 0, stream.getName().length() - "content.xml".length())
                        .append("\" manifest:media-type=\"application/vnd.oasis.opendocument.formula\"/>");
            }
        }
        manifest.append("</manifest:manifest>");
        zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
        zip.write(manifest.toString().getBytes("UTF-8"));
        zip.closeEntry();
        // finish completes the zip's central directory without closing out, so the caller still
        // owns the target stream.
        zip.finish();
        out.flush();
    }

    private static String mediaType(String name) {
        // Only the name's suffix, compared case-sensitively, picks the type: "a.PNG" gets
        // application/octet-stream.
        if (name.endsWith(".xml")) {
            return "text/xml";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpeg") || name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (name.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    /** The files in the order they were registered; a file registered again replaces the earlier one. */
    static class Streams {
        private final ArrayList<NamedStream> list = new ArrayList<>();

        void register(NamedStream stream) {
            // Exact name match: a replacement keeps the position of the first registration, so
            // entry order follows first registration.
            for (int i = 0; i < this.list.size(); i++) {
                if (this.list.get(i).getName().equals(stream.getName())) {
                    this.list.set(i, stream);
                    return;
                }
            }
            this.list.add(stream);
        }

        /**
         * The number of distinct names, since duplicates replace earlier entries.
         */
        int size() {
            return this.list.size();
        }
    }
}
