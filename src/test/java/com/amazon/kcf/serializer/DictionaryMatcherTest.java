/*
 * Checks DictionaryMatcher against a dictionary named "languages" whose file, languages.ion, sits
 * in the given directory. A key may map to one string or to a list of strings, and a pair matches
 * when the value equals that string or any list entry.
 */
package com.amazon.kcf.serializer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.conversion.ConversionException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Key and value pairs are looked up in an Ion dictionary file through the book SDK. */
class DictionaryMatcherTest {

    @TempDir
    Path dir;

    @Test
    void findsThePairsTheDictionaryHolds() throws Exception {
        // "en" maps to one string, and "fr" maps to a list of two spellings.
        Files.write(dir.resolve("languages.ion"),
                "{ en: \"English\", fr: [\"French\", \"Francais\"] }".getBytes(StandardCharsets.UTF_8));
        DictionaryMatcher matcher = new DictionaryMatcher("languages", dir.toString());

        assertTrue(matcher.matches("en", "English", PropertyKey.LANGUAGE));
        // The second list entry matches as well as the first.
        assertTrue(matcher.matches("fr", "Francais", PropertyKey.LANGUAGE));
        // A known key with a value it does not hold, and an unknown key, both give false.
        assertFalse(matcher.matches("en", "French", PropertyKey.LANGUAGE));
        assertFalse(matcher.matches("de", "German", PropertyKey.LANGUAGE));
    }

    @Test
    void aMissingDictionaryIsAConversionError() {
        // No absent.ion exists. Building the matcher does not fail; the error comes at the first
        // lookup.
        DictionaryMatcher matcher = new DictionaryMatcher("absent", dir.toString());

        assertThrows(ConversionException.class, () -> matcher.matches("en", "English", PropertyKey.LANGUAGE));
    }
}
