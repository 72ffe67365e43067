package com.calnodor.layout;

import app.stream.XmlInput;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.HashMap;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Pull reader over the XML of a document part, the base of the DOCX and WordML element readers.
 * <p>
 * The reader is positioned on one node. A loop such as {@code while (reader.nextChild(name))}
 * enters the element named name and stops on each of its child elements in turn; the loop body
 * either reads the child to its end (another loop, readElementString, skip) or leaves it, in which
 * case the next call skips it. The loop returns false on the end of the entered element.
 * The "value" of an element is its val attribute (w:val="..."), as the formats keep their
 * settings there; while the reader stands on an attribute (moveToNextAttribute), the value is
 * that attribute's.
 */
class ElementReaderBase {
    private final XMLStreamReader reader;
    private final HashMap namespaces;
    /**
     * Levels of the elements entered by nextChild loops, innermost on top; an entered element's
     * direct children stand at its level plus one.
     */
    private final ArrayDeque<Integer> loops = new ArrayDeque<Integer>();
    /**
     * Depth of the current element. A start tag and its end tag share a level, the document root
     * is at 1, and the level drops only when the reader leaves an end tag.
     */
    private int level;
    /**
     * Index of the attribute the reader stands on, or -1 for the node itself.
     */
    private int attributeIndex = -1;

    ElementReaderBase(XmlInput input) throws Exception {
        this(createReader(readAll(input)), null);
    }

    /** Reads an XML fragment whose prefixes are declared in the namespaces map (prefix to URI). */
    ElementReaderBase(String xml, HashMap namespaces) {
        this(createReader(xml), namespaces);
    }

    private ElementReaderBase(XMLStreamReader reader, HashMap namespaces) {
        this.reader = reader;
        this.namespaces = namespaces;
    }

    private static byte[] readAll(XmlInput input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // The loop ends on a read of 0 as well as on -1; the whole part is held in memory.
        while ((count = input.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static XMLInputFactory factory(boolean namespaceAware) {
        XMLInputFactory factory = XMLInputFactory.newFactory();
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, namespaceAware);
        // Coalescing delivers the text between two tags as one event, so a text child's value
        // arrives whole.
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        // No DTD is processed and no external entity is loaded.
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return factory;
    }

    private static XMLStreamReader createReader(byte[] data) {
        try {
            // The parser detects the part's encoding from its bytes.
            return factory(true).createXMLStreamReader(new ByteArrayInputStream(data));
        } catch (XMLStreamException e) {
            throw new IllegalStateException("The part is not well-formed XML.", e);
        }
    }

    private static XMLStreamReader createReader(String xml) {
        try {
            // Fragments may use prefixes they do not declare, so names are taken as written.
            return factory(false).createXMLStreamReader(new StringReader(xml));
        } catch (XMLStreamException e) {
            throw new IllegalStateException("The fragment is not well-formed XML.", e);
        }
    }

    // ---- hooks of the format readers ----

    /** The id of the current element in the subclass's name table; -1 when it has none. */
    protected int defaultIntValue() {
        return -1;
    }

    /** Whether the current element belongs to the namespace its prefix stands for in the format. */
    boolean notImplemented() {
        // The base reader counts every element as the format's own.
        return true;
    }

    /**
     * Whether the current element is one of the format's own (its prefix stands for the format's
     * namespace): WordML reads paragraph content only then (WordMlDocumentReader.isBodyWritten).
     */
    boolean isStrictMode() {
        return notImplemented();
    }

    // ---- moving ----

    private int type() {
        return reader.getEventType();
    }

    private void advance() {
        try {
            // The level is lowered on leaving an end tag, not on reaching it, so an end tag
            // reports the same level as its start tag.
            if (type() == XMLStreamConstants.END_ELEMENT) {
                level--;
            }
            reader.next();
            if (type() == XMLStreamConstants.START_ELEMENT) {
                level++;
            }
        } catch (XMLStreamException e) {
            throw new IllegalStateException("The part is not well-formed XML.", e);
        }
    }

    /** Moves to the first element when the reader stands before it (at the start, on text). */
    void moveToContent() {
        moveToElement();
        // Never moves past an end tag or the document end; on either it stays put.
        while (type() != XMLStreamConstants.START_ELEMENT && type() != XMLStreamConstants.END_ELEMENT
                && type() != XMLStreamConstants.END_DOCUMENT) {
            advance();
        }
    }

    /** Stands on the element the reader is in, ready for a loop over its children. */
    void enter() {
        moveToContent();
    }

    /** Loops over the child elements of the element named name (see the class comment). */
    boolean nextChild(String name) {
        return nextChild(name, false);
    }

    /**
     * Loops over the children of the element named name, text included (nodeKinds 3: elements and
     * text); on a text child the name is "" and getValue is the text.
     */
    boolean readChildNode(String name, int nodeKinds) {
        // Text is included only for nodeKinds 3; any other value walks elements alone.
        return nextChild(name, nodeKinds == 3);
    }

    private boolean isText() {
        int t = type();
        return t == XMLStreamConstants.CHARACTERS || t == XMLStreamConstants.CDATA || t == XMLStreamConstants.SPACE;
    }

    private boolean nextChild(String name, boolean includeText) {
        moveToElement();
        boolean passedText = false;
        if (isText() && !loops.isEmpty()) {
            // The text child returned last time is passed; what follows is the next child.
            advance();
            passedText = true;
        } else if (type() == XMLStreamConstants.START_DOCUMENT) {
            moveToContent();
        }
        if (!passedText && type() == XMLStreamConstants.START_ELEMENT) {
            // A direct child of the open loop that the body left unread is skipped whole. A direct
            // child whose local name equals name is entered as a new loop instead, and so is any
            // other start tag, such as the one the first call stands on.
            boolean unreadChild = !loops.isEmpty() && level == loops.peek() + 1
                    && (name == null || !name.equals(reader.getLocalName()));
            if (unreadChild) {
                skipSubtree();
            } else {
                loops.push(level);
            }
            // Moves to the first node inside the entered element, or past the skipped child's end
            // tag.
            advance();
        } else if (!passedText && type() == XMLStreamConstants.END_ELEMENT && !loops.isEmpty()
                && level == loops.peek() + 1) {
            // The body read its child to the end tag; stepping past it reaches the next child.
            advance();
        }
        while (true) {
            if (includeText && isText()) {
                return true;
            }
            switch (type()) {
            case XMLStreamConstants.START_ELEMENT:
                return true;
            case XMLStreamConstants.END_ELEMENT:
                // A child's end tag is passed; only the entered element's own end tag closes the
                // loop.
                if (!loops.isEmpty() && level == loops.peek() + 1) {
                    advance();
                    continue;
                }
                if (!loops.isEmpty()) {
                    loops.pop();
                }
                // The reader is left on the entered element's end tag, which the enclosing loop's
                // next call passes.
                return false;
            case XMLStreamConstants.END_DOCUMENT:
                loops.clear();
                return false;
            default:
                advance();
            }
        }
    }

    /** Same as nextChild. */
    boolean moveToNextChild(String name) {
        return nextChild(name);
    }

    /** Same as nextChild. */
    boolean readChild(String name) {
        return nextChild(name);
    }

    boolean nextElement(String name) {
        return nextChild(name);
    }

    boolean readChildElement(String name) {
        return nextChild(name);
    }

    boolean isElement(String name) {
        return nextChild(name);
    }

    /** Same as moveToNextAttribute (its callers walk the attributes of the current element). */
    boolean hasNextChild() {
        return moveToNextAttribute();
    }

    /** Skips the current element with all it holds; the reader ends on its end tag. */
    public void skipElement() {
        // Anywhere other than a start tag this only clears the attribute position.
        moveToElement();
        if (type() == XMLStreamConstants.START_ELEMENT) {
            skipSubtree();
        }
    }

    void skip() {
        skipElement();
    }

    void finishElement() {
        skipElement();
    }

    private void skipSubtree() {
        // The end tag to stop on has the same level as the start tag.
        int start = level;
        while (!(type() == XMLStreamConstants.END_ELEMENT && level == start)) {
            advance();
        }
    }

    /** The text of the current element (or the value of the current attribute); ends on the end tag. */
    /** The text of the current element as written (the base64 of a WordML w:binData). */
    String getBinary() {
        return readElementString();
    }

    String readElementString() {
        // On an attribute the reader does not move and the element's text is not read.
        if (attributeIndex >= 0) {
            return reader.getAttributeValue(attributeIndex);
        }
        // Off a start tag there is nothing to read, and the reader stays put.
        if (type() != XMLStreamConstants.START_ELEMENT) {
            return "";
        }
        int start = level;
        StringBuilder text = new StringBuilder();
        advance();
        // Text of nested elements is included: <t>a<b>c</b>d</t> gives "acd".
        while (!(type() == XMLStreamConstants.END_ELEMENT && level == start)) {
            if (type() == XMLStreamConstants.CHARACTERS || type() == XMLStreamConstants.CDATA
                    || type() == XMLStreamConstants.SPACE) {
                text.append(reader.getText());
            }
            advance();
        }
        return text.toString();
    }

    String getText() {
        return readElementString();
    }

    String getTextValue() {
        return readElementString();
    }

    // ---- names ----

    String getLocalName() {
        String name;
        if (attributeIndex >= 0) {
            name = reader.getAttributeLocalName(attributeIndex);
        } else {
            // Off a tag (text, document start or end) the name is empty.
            name = hasName() ? reader.getLocalName() : "";
        }
        // A fragment is read without namespaces, so its names still carry their prefix.
        int colon = namespaces != null ? name.indexOf(':') : -1;
        return colon < 0 ? name : name.substring(colon + 1);
    }

    String currentName() {
        return getLocalName();
    }

    String getName() {
        return getLocalName();
    }

    String getCurrentName() {
        return getLocalName();
    }

    String getPrefix() {
        String prefix;
        if (attributeIndex >= 0) {
            prefix = reader.getAttributePrefix(attributeIndex);
        } else {
            prefix = hasName() ? reader.getPrefix() : null;
        }
        // In a fragment the prefix is taken from the name as written, and is empty when there is
        // no colon.
        if (namespaces != null && hasName()) {
            String name = attributeIndex >= 0 ? reader.getAttributeLocalName(attributeIndex) : reader.getLocalName();
            int colon = name.indexOf(':');
            prefix = colon < 0 ? "" : name.substring(0, colon);
        }
        return prefix == null ? "" : prefix;
    }

    /** The namespace URI of the current node. */
    String getSink() {
        if (namespaces != null) {
            // A prefix missing from the map gives null.
            return (String)namespaces.get(getPrefix());
        }
        if (attributeIndex >= 0) {
            return reader.getAttributeNamespace(attributeIndex);
        }
        // Null on text and other nodes without a name.
        return hasName() ? reader.getNamespaceURI() : null;
    }

    String lookupNamespace(String prefix) {
        if (namespaces != null) {
            return (String)namespaces.get(prefix);
        }
        return reader.getNamespaceContext().getNamespaceURI(prefix);
    }

    private boolean hasName() {
        return type() == XMLStreamConstants.START_ELEMENT || type() == XMLStreamConstants.END_ELEMENT;
    }

    // ---- attributes ----

    /** Moves to the next attribute of the current element; false (back on the element) after the last. */
    boolean moveToNextAttribute() {
        if (type() != XMLStreamConstants.START_ELEMENT) {
            return false;
        }
        if (attributeIndex + 1 < reader.getAttributeCount()) {
            attributeIndex++;
            return true;
        }
        // After the last attribute the position resets, so a further call starts again from the
        // first.
        attributeIndex = -1;
        return false;
    }

    boolean nextAttribute() {
        return moveToNextAttribute();
    }

    void moveToElement() {
        attributeIndex = -1;
    }

    /** The attribute of that local name (any namespace), or the default. */
    /** The current element's name and attributes, to tell two property elements apart. */
    String getElementSignature() {
        // Attributes are added in the order written, so the same attributes in another order give
        // a different signature.
        StringBuilder signature = new StringBuilder(getLocalName());
        if (type() == XMLStreamConstants.START_ELEMENT) {
            for (int i = 0; i < reader.getAttributeCount(); i++) {
                signature.append(' ').append(reader.getAttributeLocalName(i)).append('=').append(reader.getAttributeValue(i));
            }
        }
        return signature.toString();
    }

    String getAttribute(String name, String defaultValue) {
        if (type() != XMLStreamConstants.START_ELEMENT) {
            return defaultValue;
        }
        // The first attribute with that local name wins, whatever its prefix or namespace; the
        // attribute position does not matter.
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String localName = reader.getAttributeLocalName(i);
            int colon = localName.indexOf(':');
            if (name.equals(colon < 0 ? localName : localName.substring(colon + 1))) {
                return reader.getAttributeValue(i);
            }
        }
        return defaultValue;
    }

    String getStringAttrOr(String name, String defaultValue) {
        return getAttribute(name, defaultValue);
    }

    int getIntAttribute(String name, int defaultValue) {
        String value = getAttribute(name, null);
        // An empty value gives the default; text that is not a number throws
        // NumberFormatException.
        return value == null || value.isEmpty() ? defaultValue : parseInt(value);
    }

    int getIntAttrOr(String name, int defaultValue) {
        return getIntAttribute(name, defaultValue);
    }

    double getDoubleAttribute(String name, double defaultValue) {
        String value = getAttribute(name, null);
        return value == null || value.isEmpty() ? defaultValue : Double.parseDouble(value.trim());
    }

    boolean getBooleanAttribute(String name, boolean defaultValue) {
        String value = getAttribute(name, null);
        return value == null || value.isEmpty() ? defaultValue : isOn(value);
    }

    // ---- values ----

    /** The current attribute's value, or the current element's val attribute (null without one). */
    String getValue() {
        // An attribute position comes first, then text, then the element's val attribute.
        if (attributeIndex >= 0) {
            return reader.getAttributeValue(attributeIndex);
        }
        if (isText()) {
            return reader.getText();
        }
        return getAttribute("val", null);
    }

    String getVal() {
        return getAttribute("val", null);
    }

    /** The current value (getValue), else the text of the current element (a WordML w:fldData's base64). */
    String readString() {
        // Without a value this reads the element's text and leaves the reader on its end tag.
        String value = getValue();
        return value != null ? value : readElementString();
    }

    int getIntValue() {
        String value = getValue();
        return value == null || value.isEmpty() ? 0 : parseInt(value);
    }

    int readInt() {
        return getIntValue();
    }

    int getValueAsInt() {
        return getIntValue();
    }

    boolean getValueAsBoolean() {
        return getBooleanValue();
    }

    int getAttributeInt(String name, int defaultValue) {
        return getIntAttribute(name, defaultValue);
    }

    public boolean getBooleanValue() {
        String value = getValue();
        // A missing value reads as off here, unlike getOnOffValue.
        return value != null && isOn(value);
    }

    boolean readBoolean() {
        return getBooleanValue();
    }

    /** An on/off setting: a bare element (no value) is on. */
    boolean getOnOffValue() {
        String value = getValue();
        // A value that is present must pass isOn, so "0" or "false" is off.
        return value == null || value.isEmpty() || isOn(value);
    }

    boolean getBoolValue() {
        return getOnOffValue();
    }

    /** Same as moveToNextAttribute: walks the attributes of the current element. */
    boolean hasNext() {
        return moveToNextAttribute();
    }

    /** Same as nextChild. */
    boolean hasNamed(String name) {
        return nextChild(name);
    }

    /** Skips what is left of the current element. */
    void skipChildren() {
        skipElement();
    }

    /** The val attribute of the current element, or the default. */
    String getValueAttr(String defaultValue) {
        return getAttribute("val", defaultValue);
    }

    int getIntAttr(int defaultValue) {
        return getIntAttribute("val", defaultValue);
    }

    double getDoubleAttr(double defaultValue) {
        return getDoubleAttribute("val", defaultValue);
    }

    String getStringAttr(String name, String defaultValue) {
        return getAttribute(name, defaultValue);
    }

    /** The val attribute as on/off; the default when the element has none. */
    boolean readBooleanValue(boolean defaultValue) {
        return getBooleanAttribute("val", defaultValue);
    }

    /** The value as an unsigned 32-bit number (values above 2^31 - 1 wrap). */
    int getUnsignedValue() {
        String value = getValue();
        // Example: "4294967295" gives -1 and "2147483648" gives -2147483648. Unlike parseInt, a
        // decimal such as "12.0" throws.
        return value == null || value.isEmpty() ? 0 : (int) Long.parseLong(value.trim());
    }

    private static boolean isOn(String value) {
        String v = value.trim();
        // Case-sensitive: "True" and "ON" are off, as is any other word.
        return "1".equals(v) || "on".equals(v) || "true".equals(v) || "t".equals(v);
    }

    private static int parseInt(String value) {
        String v = value.trim();
        // Some writers store whole numbers as decimals ("12.0").
        int dot = v.indexOf('.');
        // The fraction is cut off, not rounded: "12.9" gives 12 and "-3.5" gives -3. A value such
        // as ".5" leaves nothing to parse and throws.
        return Integer.parseInt(dot < 0 ? v : v.substring(0, dot));
    }
}
