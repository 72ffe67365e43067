package com.amazon.adapter.common.page;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.parser.xml.dom.XmlDocumentParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.w3c.dom.Document;

/**
 * One page of the book: its id, its file and, once loaded, its DOM.
 */
public class PageContent {
    private final String pageId;
    private final String path;
    private Document document;

    public PageContent(String pageId, String path) {
        this.pageId = pageId;
        this.path = path;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPath() {
        return path;
    }

    /** Reads and parses the page's file. */
    public void loadDocument() throws ConversionException {
        try {
            document = XmlDocumentParser.parse(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8), false);
            document.setDocumentURI(new File(path).toURI().toString());
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.YJ_ADAPTER_PREPROCESSER_HTML_LOAD_FAILURE, e, path);
        }
    }

    /** The page's DOM, null until loaded. */
    public Document getDocument() {
        return document;
    }
}
