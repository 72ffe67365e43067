/*
 * Turns HTML into the reader's own node tree. load decodes a stream's bytes with the given
 * encoding's charset, while parse takes a ready string. Both hand jsoup's result to convert, and
 * the constructor then computes the layout flags once on the finished tree.
 */
package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.EncodingInfo;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

/**
 * An HTML document parsed (by jsoup) into the reader's own tree of Element3 and TextNode2 nodes,
 * with the layout flags computed.
 */
class SectionSource {
    private final Element3 root;

    private SectionSource(Element3 root) {
        this.root = root;
        // Runs only after convert has built the whole tree, so the flags are computed over every
        // node.
        root.computeLayout(false);
    }

    /** Reads the whole stream in the given encoding. */
    static SectionSource load(DataStream source, EncodingInfo encoding) throws Exception {
        byte[] data = readAll(source);
        Document document = Jsoup.parse(new String(data, encoding.getCharset()));
        // jsoup always wraps parsed markup in an html element, so child(0) of its Document is that
        // element.
        return new SectionSource(convert(document.child(0)));
    }

    static SectionSource parse(String html) {
        return new SectionSource(convert(Jsoup.parse(html).child(0)));
    }

    static byte[] readAll(DataStream source) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = source.toInputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The loop stops when read returns 0 or -1 at end of stream, appending chunks of up to
        // 8192 bytes in order.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The html element. */
    Element3 getRoot() {
        return root;
    }

    /** What CSS lengths resolve against: the document itself. */
    Object getStyleSource() {
        return root;
    }

    private static Element3 convert(org.jsoup.nodes.Element element) {
        Attributes2 attributes = new Attributes2();
        for (org.jsoup.nodes.Attribute a : element.attributes()) {
            attributes.set(a.getKey(), a.getValue());
        }
        // Tag names are lowercased and every element goes in the XHTML namespace, whatever the
        // markup itself declared.
        Element3 result = new Element3(element.tagName().toLowerCase(), "http://www.w3.org/1999/xhtml", attributes);
        for (Node child : element.childNodes()) {
            if (child instanceof org.jsoup.nodes.Element) {
                result.appendChild(convert((org.jsoup.nodes.Element) child));
            } else if (child instanceof TextNode) {
                // getWholeText keeps the text's whitespace as it stands. Comments and other node
                // kinds fall through every branch and are dropped.
                result.appendChild(new TextNode2(((TextNode) child).getWholeText()));
            } else if (child instanceof DataNode) {
                // Script and style contents come from jsoup as DataNodes; they are kept as plain
                // text children.
                result.appendChild(new TextNode2(((DataNode) child).getWholeData()));
            }
        }
        return result;
    }
}
