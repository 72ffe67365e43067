/*
 * Runs ElementNamesTool.main with an output directory and a directory of .sdl schema files, then
 * checks the two files it writes. One is propertykeys.properties, with key=value lines. The other
 * is ElementNames.data, holding one declaration per symbol in the table's order. A second case
 * shows that a struct field missing from the symbol table stops the run with a
 * ValidationException.
 */
package com.amazon.E.f.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.kfx.validation.ValidationException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElementNamesToolTest {

    @Test
    void writesTheElementNamesOfTheShippedSdl(@TempDir Path out) throws Exception {
        // The second argument "sdl" is a relative path, so it resolves against the working
        // directory.
        ElementNamesTool.main(new String[] {out.toString(), "sdl"});

        // The properties file is read as whole lines so that each key=value line can be matched
        // exactly.
        List<String> keys = Files.readAllLines(out.resolve("propertykeys.properties"), StandardCharsets.UTF_8);
        assertTrue(keys.contains("type=symbol"), keys.toString());
        assertTrue(keys.contains("style_name=symbol"), keys.toString());
        String names = new String(Files.readAllBytes(out.resolve("ElementNames.data")), StandardCharsets.UTF_8);
        // Three kinds of declaration are checked: system, property with its value type, and
        // structure. The asserted spacing is the exact text written.
        assertTrue(names.contains("DECLARE_ION_SYSTEM_ELEMENT( IVM_, \"$ion_1_0\")"));
        assertTrue(names.contains("DECLARE_PROPERTY_ELEMENT( FontSize, \"font_size\", false, PropertyValue::Decimal)"));
        assertTrue(names.contains("DECLARE_STRUCTURE_ELEMENT( Storyline,\"storyline\")"));
        // one declaration per symbol of the table, in the table's order
        assertTrue(names.indexOf("( Id,") < names.indexOf("( Section,\"section\")"));
    }

    @Test
    void propertyMissingFromTheSymbolTableStopsTheRun(@TempDir Path dir) throws Exception {
        Path sdl = Files.createDirectories(dir.resolve("sdl"));
        // A minimal package with one struct type whose only field, footnote_ref, has no entry in
        // the symbol table.
        Files.write(sdl.resolve("yj_v1.sdl"), ("sdl_package::{name: yj_v1, major: 1, minor: 0}\n"
                + "type::{name: note, ion_data_type: struct, fields: [{name: footnote_ref, type: int}]}\n")
                .getBytes(StandardCharsets.UTF_8));
        ValidationException e = assertThrows(ValidationException.class,
                () -> ElementNamesTool.main(new String[] {dir.toString(), sdl.toString()}));
        // The message must name the offending field exactly.
        assertEquals("Invalid property element observed: footnote_ref", e.getMessage());
    }
}
