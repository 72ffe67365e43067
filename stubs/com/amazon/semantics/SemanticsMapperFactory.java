// Stand-in for the maker's semantics library (epub:type and book semantic values): makes the mapper of a source format from the table the code ships
// (semantics/<format>.txt on the class path: "sourceValue;bookValue" lines, '#' comments)
package com.amazon.semantics;

import com.amazon.semantics.format.SourceFormat;
import com.amazon.semantics.mapping.SemanticsMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class SemanticsMapperFactory {
    private SemanticsMapperFactory() {
    }

    public static SemanticsMapper create(SourceFormat format) {
        String resource = "/semantics/" + format.name().toLowerCase(Locale.ENGLISH) + ".txt";
        Map<String, String> toKfx = new HashMap<>();
        Map<String, String> toSource = new HashMap<>();
        try (InputStream in = SemanticsMapperFactory.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing semantics table " + resource);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] pair = line.split(";");
                toKfx.put(pair[0].trim(), pair[1].trim());
                toSource.putIfAbsent(pair[1].trim(), pair[0].trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SemanticsMapper(toKfx, toSource);
    }
}
