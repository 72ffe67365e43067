/*
 * Adds the core properties part to a package: it builds the part's XML with the save time, writes
 * it into a new part, registers it and relates it from the package.
 */
package common;

import java.io.IOException;

/**
 * Package-wide parts of a XAML package: the core properties part (docProps/core.xml), related
 * from the package, with the modified time of the save.
 */
public final class PackageOptions {
    private PackageOptions() {
    }

    public static void apply(PackageWriter writer, boolean withTitle) throws IOException {
        PartWriter core = new PartWriter("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
        // After truncation to seconds, Instant.toString prints UTC ISO-8601 text with a trailing Z
        // and no fractional seconds, the form the W3CDTF type expects.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
                + " xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<dcterms:modified xsi:type=\"dcterms:W3CDTF\">" + java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
                + "</dcterms:modified></cp:coreProperties>";
        byte[] bytes = xml.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        core.getStream().write(bytes, 0, bytes.length);
        writer.parts().add(core);
        // Relates the part from the package itself, not from another part, under the fixed id
        // rIdCore and the part's own URI.
        writer.relations().add("rIdCore", "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", core.getUri(), false);
    }
}
