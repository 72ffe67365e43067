// Stand-in for the maker's document loading library: reads a markup file as a document
package com.amazon.loader;

import com.amazon.conversion.ConversionException;
import com.amazon.document.IDocument;
import com.amazon.error.ErrorCode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class DocumentLoader {
    private static final DocumentLoader INSTANCE = new DocumentLoader();

    private DocumentLoader() {
    }

    public static DocumentLoader getInstance() {
        return INSTANCE;
    }

    public IDocument load(File file) throws ConversionException {
        final String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ConversionException(ErrorCode.EPUB_PROCESSOR_BIN_UNABLE_TO_LOAD_INPUT_FILE, e, file.getPath());
        }
        final String source = file.getPath();
        return new IDocument() {
            @Override
            public String getSource() {
                return source;
            }

            @Override
            public String getText() {
                return text;
            }
        };
    }
}
