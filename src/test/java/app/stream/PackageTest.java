/*
 * Round-trips two container formats through bytes. A package built with OpcPackageWriter is saved
 * and reopened, then checked for content types, part bytes and relationship targets. A compound
 * document with a stream and a nested storage is saved to a byte stream and read back two ways: as
 * a property set for its streams, and as a CompoundFile for its class id.
 */
package app.stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class PackageTest {
    @Test
    void writtenPackageReadsBackWithTypesAndRelationships() throws Exception {
        OpcPackageWriter writer = new OpcPackageWriter();
        OpcPart main = new OpcPart("/word/document.xml", "application/xml");
        writer.getParts().add(main);
        byte[] xml = "<w/>".getBytes(StandardCharsets.UTF_8);
        main.getStream().write(xml, 0, xml.length);
        // The one-element array serves as an out parameter. addPart stores in it the id of the
        // relationship it creates from main to the image.
        String[] id = { null };
        OpcPart image = writer.addPart(main, "/word/media/image1.png", "image/png", "urn:image", id);
        image.getStream().write(new byte[] { 1, 2, 3 }, 0, 3);
        // The final true marks the target as external. A later lookup of rId2 is therefore
        // expected to find no part.
        main.getRelationships().add("urn:link", "http://example.invalid/", true);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.save(out);
        // The saved bytes are reopened through a new OpcPackage over a MemoryStream, so every
        // check below goes through the written bytes.
        OpcPackage read = new OpcPackage(new MemoryStream(out.toByteArray()));

        PackagePart doc = read.getPartByName("/word/document.xml");
        assertEquals("application/xml", doc.getContentType());
        assertArrayEquals(xml, ((MemoryStream) doc.getStream()).toArray());
        // Following the id captured from addPart shows that both the relationship and its target's
        // name and content type survived the save.
        PackagePart related = read.getRelatedPart(doc, id[0]);
        assertEquals("/word/media/image1.png", related.getName());
        assertEquals("image/png", related.getContentType());
        // An external target is no part of the package.
        assertNull(read.getRelatedPart(doc, "rId2"));
    }

    @Test
    void compoundFileKeepsStreamsAndStorages() throws Exception {
        common.CompoundDocument doc = new common.CompoundDocument(new common.Guid("00020906-0000-0000-C000-000000000046"));
        doc.getRoot().addStream("WordDocument", new common.ByteStream(new byte[] { 9, 8, 7 }));
        common.Storage pool = new common.Storage();
        pool.addStream("_1", new byte[] { 5 });
        doc.getRoot().addStream("ObjectPool", pool);
        common.ByteStream file = new common.ByteStream();
        doc.save(file);
        // Rewinding lets the reader start at the first byte after save has written through the
        // stream.
        file.setPosition(0);

        common.PropertySet root = new common.PropertySetReader(file).read();
        assertArrayEquals(new byte[] { 9, 8, 7 }, root.getStream("WordDocument").toArray());
        // ObjectPool was added as a Storage. It therefore reads back as a nested storage whose own
        // stream _1 holds the single byte.
        common.Storage readPool = (common.Storage) root.get("ObjectPool");
        assertArrayEquals(new byte[] { 5 }, readPool.getStream("_1").toArray());
        // The class id is expected back in lower-case hex, although it was given in upper case.
        assertEquals("00020906-0000-0000-c000-000000000046",
                new CompoundFile(file.toArray()).getRoot().getClassId().toString());
    }
}
