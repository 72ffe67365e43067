/*
 * Walks a frameset's element children depth-first, skipping non-element nodes: a nested frameset
 * is walked in place, and each frame's src is loaded through the resolver against the base URL,
 * decoded as UTF-8 and converted onto the end of the same document.
 */
package com.calnodor.layout;

import java.nio.charset.StandardCharsets;

/** A frameset: the document of each frame is loaded and appended to the document, in order. */
class LinkConverter {
    private final Document2 document;
    private final String baseUrl;
    private final UriResolver resolver;

    LinkConverter(Document2 document, String baseUrl, UriResolver resolver) {
        this.document = document;
        this.baseUrl = baseUrl;
        this.resolver = resolver;
    }

    void convert(Element3 frameset) throws Exception {
        for (HtmlNode node : frameset.childNodes()) {
            if (!(node instanceof Element3)) {
                continue;
            }
            Element3 child = (Element3) node;
            if ("frameset".equals(child.tagName())) {
                convert(child);
            } else if ("frame".equals(child.tagName())) {
                // A frame with no src asks for the empty path, and a null result skips the frame.
                byte[] data = resolver.loadBytes(baseUrl, child.getAttrOrDefault("src", ""));
                if (data != null) {
                    // Each frame gets a fresh builder moved to the end, so it follows what earlier
                    // frames added.
                    DocumentBuilder builder = new DocumentBuilder(document);
                    builder.moveToDocumentEnd();
                    new HtmlDocumentBuilder(50, resolver).convertHtmlString(
                            new String(data, StandardCharsets.UTF_8), builder, new ConversionOptions());
                }
            }
        }
    }
}
