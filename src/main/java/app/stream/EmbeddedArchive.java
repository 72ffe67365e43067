package app.stream;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** A zip archive embedded in a package part. */
public class EmbeddedArchive {
    private final Map<String, byte[]> content = new LinkedHashMap<>();

    public EmbeddedArchive(Stream stream) throws IOException {
        // Reads from the start, whatever the current position.
        stream.setPosition(0);
        ZipInputStream zip = new ZipInputStream(stream.toInputStream());
        for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
            // Directory entries are skipped. A repeated name replaces the earlier bytes but keeps
            // its first place in the order.
            if (!e.isDirectory()) {
                content.put(e.getName(), zip.readAllBytes());
            }
        }
    }

    /** True when the stream starts with a zip local header ("PK\3\4"); the position is kept. */
    public static boolean isArchive(Stream stream) throws IOException {
        long pos = stream.getPosition();
        byte[] b = new byte[4];
        int n = stream.read(b, 0, 4);
        // Restored even when fewer than 4 bytes were read; such short streams give false.
        stream.setPosition(pos);
        return n == 4 && b[0] == 'P' && b[1] == 'K' && b[2] == 3 && b[3] == 4;
    }

    /** The entries by name. */
    public Map<String, byte[]> getContent() {
        return content;
    }
}
