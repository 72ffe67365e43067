// Stand-in for the maker's markup utility library: drops empty id attributes from a markup file
package com.amazon.markup.util;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

public final class EmptyIdHtmlUtil {
    private static final Pattern EMPTY_ID = Pattern.compile("\\s+id\\s*=\\s*(\"\\s*\"|'\\s*')");

    private EmptyIdHtmlUtil() {
    }

    public static void removeEmptyIds(String path) throws ConversionException {
        File file = new File(path);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            String cleaned = EMPTY_ID.matcher(text).replaceAll("");
            if (!cleaned.equals(text)) {
                Files.write(file.toPath(), cleaned.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new ConversionException(ErrorCode.EPUB_PROCESSOR_FAILED_IO_EXCEPTION, e, path);
        }
    }
}
