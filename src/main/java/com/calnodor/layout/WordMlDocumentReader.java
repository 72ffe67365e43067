/*
 * Reads a single XML word-processing document whose root is wordDocument, and serves as the
 * ParseContext that the element handlers receive. read walks the root's top-level children, sends
 * each known one to its importer, then runs the sorting, id, field-numbering and field-link
 * passes. Embedded binary items are decoded into mediaParts. readBytes serves them, and the OLE
 * and edit-data sections read them back by name. SmartTagType entries fill seenKeys, which
 * isInHeader consults so that matching elements become custom nodes. createElement, findStyle,
 * getPart and getMainPart throw.
 */
package com.calnodor.layout;

import common.Blobs;
import common.ByteStream;
import common.NameIndex;
import common.Names;
import common.PropertySet;
import common.PropertySetReader;
import common.RecordReader;
import common.Source;
import common.Streams;
import app.stream.Strings;

import java.util.HashMap;
import java.util.Map;

class WordMlDocumentReader extends ParseContext {

    private StyleElementReader reader;
    /**
     * Decoded binary items keyed by their name attribute. finishDocument fills this map and
     * readBytes reads it; a name that was never stored yields null.
     */
    private HashMap mediaParts;
    /**
     * OLE property sets keyed by the entries of the oledata item. getOleObject wraps a hit in an
     * OleStreamRef.
     */
    private HashMap oleObjects;
    private HashMap documentParts;
    private HashMap styleParts;
    /**
     * Namespace URI plus name strings, each mapped to itself; only the keys are consulted.
     */
    private HashMap seenKeys;
    /**
     * True only for instances created through openDocument. isTrackingEnabled returns this value,
     * so math and the shared run properties are read only in that case.
     */
    private boolean topLevel;
    private static final NameIndex topLevelTags = new NameIndex("SmartTagType", "DocumentProperties", "CustomDocumentProperties", "fonts", "frameset", "lists", "styles", "divs", "docOleData", "docSuppData", "shapeDefaults", "bgPict", "docPr", "body", "namespaceuri", "name", "binData", ".emz", ".wmz", ".pcz");

    WordMlDocumentReader(Source source, Document2 doc, ParseSettings settings) throws Exception {
        super(doc, settings, 14, null);
        mediaParts = new HashMap();
        oleObjects = new HashMap();
        documentParts = new HashMap();
        styleParts = new HashMap();
        seenKeys = new HashMap();
        reader = new NamespaceAttributeReader(source, settings.getOptions(), 14);
    }

    static WordMlDocumentReader openDocument(Source source, Document2 doc, ParseSettings settings) throws Exception {
        WordMlDocumentReader instance = new WordMlDocumentReader(source, doc, settings);
        instance.topLevel = true;
        return instance;
    }

    void read() throws Exception {
        // Taken from the root element before its children are visited (the reader is moved onto it).
        reader.moveToContent();
        // A missing space attribute defaults to an empty string, so setSuppressed gets true only
        // when the value is exactly preserve.
        setSuppressed("preserve".equals(reader.getStringAttrOr("space", "")));
        while (reader.nextElement("wordDocument")) {
            switch (topLevelTags.indexOf(reader.currentName())) {
                case 0:
                    recordSeenKey();
                    break;
                case 1:
                    HeaderRefs.readHeader(this);
                    break;
                case 2:
                    HeaderRefs.readFooter(this);
                    break;
                case 3:
                    DocumentSettingsReader.read(this);
                    break;
                case 4:
                    WriteSession session = new WriteSession();
                    session.setMode(2);
                    ((Document2) getSection()).setWriteSession(session);
                    SessionHelper.start(this, session, false);
                    break;
                case 5:
                    NumberingImporter.readLists(this, "lists");
                    break;
                case 6:
                    // The styles are read before NoteReader.readEnd runs for the same element.
                    StylesImporter.readStyles(this, "styles");
                    NumberingImporter.linkStyles(this);
                    NoteReader.readEnd(this);
                    break;
                case 7:
                    FontTableReader.read(this);
                    break;
                case 8:
                    readOleData();
                    break;
                case 9:
                    readEditData();
                    break;
                case 10:
                    FieldLinkUpdater.update(reader, fieldLinks);
                    break;
                case 11:
                    GlossaryHandler.read(this);
                    break;
                case 12:
                    ContentTypesReader.read(this);
                    break;
                case 13:
                    SectionPropertiesWriter.writeSectionProperties(this);
                    break;
                // Entries from 14 onward name nested items, so at this level they fall to default
                // and are skipped like unknown names.
                default:
                    reader.skip();
                    break;
            }
        }
        // These steps run after every top-level element has been read, in this order (the post-passes
        // the DOCX reader runs too).
        sortAllPending();
        resolveDuplicateIds();
        renumberFields();
        updateFieldLinks();
    }

    @Override
    boolean isBodyWritten() {
        // An element matching a SmartTagType key, or any element while the reader is in strict
        // mode, counts as not body-written. That lets TagHandler dispatch the element's paragraph
        // children.
        return !isInHeader() && !reader.isStrictMode();
    }

    /**
     * A missing namespaceuri or name item stays empty. For example, uri U with name n stores the
     * key Un, which isInHeader later matches for an element named n in namespace U.
     */
    private void recordSeenKey() {
        String uri = "";
        String name = "";
        while (reader.hasNextChild()) {
            switch (topLevelTags.indexOf(reader.currentName())) {
                case 14:
                    uri = reader.getTextValue();
                    break;
                case 15:
                    name = reader.getTextValue();
                    break;
                default:
                    break;
            }
        }
        String key = uri + name;
        seenKeys.put(key, key);
    }

    /**
     * Reads the binary section first so that the oledata.mso item is already in mediaParts. Each
     * entry of the outer property set is then decoded by readOleEntry and stored under that
     * entry's key.
     */
    private void readOleData() throws Exception {
        readBinaryDataSection();
        byte[] array = readBytes("oledata.mso");
        if (array.length > 0) {
            ByteStream stream = new ByteStream(array);
            for (Map.Entry entry : new PropertySetReader(stream).read()) {
                PropertySet property = readOleEntry((ByteStream) entry.getValue());
                oleObjects.put(entry.getKey(), property);
            }
        }
    }

    private static PropertySet readOleEntry(Source source) throws Exception {
        source.skip(4L);
        byte[] value = Streams.readBlock(source, 0, 1);
        return new PropertySetReader(new ByteStream(value)).read();
    }

    private void readEditData() throws Exception {
        Document2 document = (Document2) getSection();
        readBinaryDataSection();
        ByteStream stream = new ByteStream(readBytes("editdata.mso"));
        RecordReader reader = new RecordReader(stream);
        // After a 10-byte header, the stream is a sequence of records, each starting with an int
        // tag. The loop runs until the position reaches the stream's length.
        reader.readBytes(10);
        while (stream.position() < stream.length()) {
            switch (reader.readInt()) {
                case -268369920:
                    reader.readInt();
                    reader.readInt();
                    break;
                // length covers the record body. The 20 subtracted below equals the 8 skipped
                // bytes plus the size, revision and encoding ints. For example, length 100 with a
                // 30-byte thumbnail leaves 100 - 30 - 20 = 50 bytes, which are read with the
                // encoding value and parsed as a property set. A remainder of zero or less sets no
                // signature info.
                case -267976704: {
                    int length = reader.readInt();
                    reader.readBytes(8);
                    int size = reader.readInt();
                    document.setRevisionNumber(reader.readInt());
                    if (size > 0) {
                        document.setThumbnail(reader.readBytes(size));
                    }
                    int encoding = reader.readInt();
                    size = length - size - 20;
                    if (size > 0) {
                        byte[] value = Streams.readBlock(reader.readBytes(size), encoding, 1);
                        ByteStream editStream = new ByteStream(value);
                        document.setSignatureInfo(new PropertySetReader(editStream).read());
                    }
                    break;
                }
                case -267714560:
                    reader.readInt();
                    reader.readInt();
                    break;
                case -267583488:
                    byte[] array = reader.readBytes(reader.readInt());
                    readEditPayload(array);
                    break;
            }
        }
    }

    private void readEditPayload(byte[] binary) throws Exception {
        ByteStream stream = new ByteStream(binary);
        // The first 16 bytes of the payload are dropped. The remaining byte count is passed with a
        // RecordReader and the document to EditReader.
        stream.skip(16L);
        EditReader reader = new EditReader();
        int size = (int) (stream.length() - stream.position());
        reader.readEdit(new RecordReader(stream), size, (Document2) getSection());
    }

    private void readBinaryDataSection() throws Exception {
        // Walks the children of the current element, and only binData children trigger
        // finishDocument.
        reader.enter();
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            switch (topLevelTags.indexOf(reader.currentName())) {
                case 16:
                    finishDocument();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public StyleElementReader getReader() {
        return reader;
    }

    @Override
    public NodeRef getOleObject(String objectId) {
        PropertySet property = (PropertySet) oleObjects.get(objectId);
        return property != null ? new OleStreamRef(property) : null;
    }

    @Override
    public byte[] readBytes(String name) {
        return (byte[]) mediaParts.get(name);
    }

    @Override
    public String resolveTarget(String name) {
        return name;
    }

    @Override
    public boolean isExternal(String name) {
        return !name.startsWith("wordml://");
    }

    @Override
    public void finishDocument() throws Exception {
        // Items without a valid name attribute are ignored. The normalized, lower-cased name is
        // matched against .emz and .wmz for inflating and .pcz for unzipping. The bytes are stored
        // under the name as given, not under its normalized form.
        String name = reader.getStringAttrOr("name", "");
        if (!Strings.isValid(name)) {
            return;
        }
        byte[] raw = Blobs.read(reader.getBinary());
        switch (topLevelTags.indexOf(Names.normalize(name).toLowerCase())) {
            case 17:
            case 18:
                raw = Decompressor.inflate(raw);
                break;
            case 19:
                raw = Decompressor.unzip(raw);
                break;
            default:
                break;
        }
        mediaParts.put(name, internBytes(raw));
    }

    @Override
    public void renderTo(Node2 root) throws Exception {
        XmlStructureHandler.runWithScope(this, root);
    }

    @Override
    boolean isInHeader() {
        // Matches against the keys built in recordSeenKey (namespace URI plus local name).
        return seenKeys.containsKey(reader.getSink() + reader.currentName());
    }

    @Override
    Footnote createElement(int type, int id) {
        // This method, findStyle, getPart and getMainPart are not available in this reader, and
        // any call fails with IllegalStateException.
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    DocumentInfo findStyle(int id) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    StyleElementReader getPart(String path) {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    StyleElementReader getMainPart() {
        throw new IllegalStateException("Not supposed to call this.");
    }

    @Override
    boolean isStrict() {
        return false;
    }

    @Override
    boolean isTrackingEnabled() {
        return topLevel;
    }

    HashMap getDocumentParts() {
        return documentParts;
    }

    HashMap getStyleParts() {
        return styleParts;
    }
}
