/*
 * Tests the builder that collects pairs of source and target positions and writes them as a JSON
 * map. One test feeds a strided run and a lone entry, writes the file and reads back its data and
 * metadata; the other checks that a source position lower than the last one is refused.
 */
package com.amazon.kcfpositionmapcreator.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompressedPositionMapBuilderTest {

    @TempDir
    Path dir;

    @Test
    void stridedRunIsStoredAsOneEntryAndWritten() throws Exception {
        Path out = dir.resolve("map.json");
        CompressedPositionMapBuilder builder = new CompressedPositionMapBuilder("MOBI", "KFX", out.toString());
        // The four calls step the target by 2 each time; they come out as [0,0] followed by the
        // single entry [1,[2,2]] for the three calls that continue the run.
        builder.addPosition(0, 0, false, 2);
        builder.addPosition(1, 2, false, 2);
        builder.addPosition(2, 4, false, 2);
        builder.addPosition(3, 6, false, 2);
        builder.addPosition(10, 50, true, 1);
        builder.setMaxPosition(20, 60);
        builder.writeToFile();

        JSONObject map = new JSONObject(new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
        assertEquals("[[0,0],[1,[2,2]],[10,50]]", map.getJSONArray("data").toString());
        assertEquals("[20,60]", map.getJSONObject("metadata").getJSONArray("maxPosition").toString());
        assertEquals("KFX", map.getJSONObject("metadata").getJSONArray("bindings").getJSONObject(1).getString("type"));
    }

    @Test
    void positionGoingBackIsRefused() throws Exception {
        CompressedPositionMapBuilder builder = new CompressedPositionMapBuilder("MOBI", "KFX", dir.resolve("m").toString());
        builder.addPosition(5, 5, false, 1);
        assertThrows(RuntimeException.class, () -> builder.addPosition(4, 6, false, 1));
    }
}
