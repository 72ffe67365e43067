package com.calnodor.layout;

import app.stream.CharClass;
import app.stream.CompoundFile;
import app.stream.Guid;
import app.stream.ImageTypeDetector;
import app.stream.ImageTypes;
import app.stream.IntIntMap;
import app.stream.IntObjectMap;
import app.stream.MessageFormat;
import app.stream.NodeStack;
import app.stream.NumberConverter;
import app.stream.NumberFormats;
import app.stream.Objects2;
import app.stream.OpcPackageWriter;
import app.stream.OpcPart;
import app.stream.OpcRelationship;
import app.stream.PartUris;
import app.stream.PathUtil;
import app.stream.StringIntMap;
import app.stream.Strings;
import app.stream.TextEncoding;
import app.stream.UriUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Provides DOCX export functionality.
 */
abstract class DocxExporter extends Visitor implements WriterContext, ExportCallback {

    private RunWriter rangeWriter;

    private IdNameLookup nameLookup;
    private Node2 currentDrawing;

    private MessageSink logger;

    /**
     * Creates an exporter for the given document.
     *
     * @param conversionContext the export context.
     * @param documentBase the document being exported.
     * @param errorHandler receives warnings; may be null.
     */
    protected DocxExporter(ExportContext conversionContext, DocumentBase documentBase, MessageSink errorHandler) {
        context = conversionContext;
        relationships = documentBase;
        nameLookup = new IdNameLookup(relationships.getNodeNames());
        rangeWriter = new RunWriter(this);
        logger = errorHandler;
    }

    private DocumentBase relationships;
    private ExportContext context;
    private XmlWriter2 output;
    private OpcPart mainPart;
    private ElementNode lastParagraph;

    /*
     * Field information.
     */

    private int headerCount;
    private int footerCount;

    // Keeps track of the stack of fields we're in
    private NodeStack fieldStack = new NodeStack();

    // Keeps a flag if we're inside of a field
    private boolean inField;

    // Number of fields whose field code is currently being written
    private int fieldDepth;

    // Store the bookmark ids to retrieve for the end bookmarks
    private StringIntMap bookmarkIds = new StringIntMap(false);

    // Writers for footnotes, endnotes and comments
    private DocxNoteWriter footnoteWriter;
    private DocxNoteWriter endnoteWriter;
    private CommentWriter commentWriter;

    // Maps the document ids of comments, permissions and move ranges to exported ids.
    private IntIntMap commentIds = new IntIntMap();
    // The document ids of the comments whose w:commentReference is written.
    private IntIntMap referencedCommentIds = new IntIntMap();

    private NodeStack writerStack = new NodeStack();
    private ParagraphMarker currentPart;

    // Flag indicating whether the exporter is within fallback/alternate markup.
    private boolean inFallback;

    void exportDocument() throws Exception {
        mainPart = createMainPart();

        if (getLayout().dirty)
            footnoteWriter = new DocxNoteWriter(0, this);
        if (getLayout().mirrored)
            endnoteWriter = new DocxNoteWriter(1, this);

        InitialPartsWriter.write(this);
        WebSettingsWriter.writeWebSettings(this, getLayout().wrapped);
        PackagePartsWriter.write(this);
        pushWriter(new XmlWriter2(mainPart, getDocumentSettings().getXmlOptions(), getContentWidth()));
        writeBody();
        FinalPartsWriter.write(this);
        PackageCompletionWriter.write(this);

        if (commentWriter != null) {
            commentWriter.writePart();
        }
        if (footnoteWriter != null) {
            footnoteWriter.writePart();
        }
        if (endnoteWriter != null) {
            endnoteWriter.writePart();
        }
        popWriter();
    }

    protected abstract OpcPart createMainPart() throws Exception;

    protected abstract void writeBody() throws Exception;

    protected void writeElements(NodeList2 elements) throws Exception {
        for (ContainerNode element = elements.getFirstChild(); element != null; element = element.getNextSibling()) {
            setCurrentPart((ParagraphMarker) element);
            lastParagraph = getCurrentPart().buildChildMarkup().getLastElement();

            getCurrentPart().buildChildMarkup().accept(this);
        }
    }

    /*
     * Visitor methods
     */

    @Override
    @Beta
    @Deprecated
    public int visitStructuredTagStart(Section2 section) throws Exception {
        DocxSdtWriter.writeStart(section, this);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitStructuredTagEnd(Section2 section) {
        DocxSdtWriter.writeEnd(output);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitContentNodeStart(ContentNode drawBase) throws Exception {
        if (drawBase.getMode() == 0)
            return writeDrawingStart(drawBase);
        if (drawBase.isTopLevel())
            writeObjectStart(drawBase);
        VmlShapeWriter.writeStart(drawBase, output, this);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitContentNodeEnd(ContentNode drawBase) throws Exception {
        if (drawBase.getMode() == 0)
            return writeDrawingEnd(drawBase);
        VmlShapeWriter.writeEnd(drawBase, output);
        output.endElement("v:group");
        if (drawBase.isTopLevel())
            writeObjectEnd(drawBase);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitShapeStart(AutoShape autoShape) throws Exception {
        // A DrawingML shape with no model of its own (a picture the builder inserted) is written as VML.
        if (autoShape.getMode() == 0 && autoShape.getListener() != null)
            return writeDrawingStart(autoShape);
        // The save pass names unnamed DrawingML pictures (AnnotationWriter): only a shape with a link
        // address (1983) gets the w:hyperlink around it.
        if (autoShape.isEditableKind() && autoShape.getHyperlinkInfo() != null)
            writeHyperlinkStart(autoShape);
        if (autoShape.isTopLevel())
            writeObjectStart(autoShape);
        VmlShapeWriter.writeStart(autoShape, output, this);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitShapeEnd(AutoShape autoShape) throws Exception {
        if (autoShape.getMode() == 0 && autoShape.getListener() != null)
            return writeDrawingEnd(autoShape);
        if (autoShape.hasTextBox()) {
            output.endElement("w:txbxContent");
            output.endElement("v:textbox");
        }
        VmlShapeWriter.writeEnd(autoShape, output);
        output.closeElement();
        if (autoShape.hasEmbeddedObject())
            writeObject(autoShape);
        if (autoShape.isTopLevel())
            writeObjectEnd(autoShape);
        if (autoShape.isEditableKind() && autoShape.getHyperlinkInfo() != null)
            writeHyperlinkEnd();
        return 0;
    }

    @Beta
    @Deprecated
    private int writeDrawingStart(Node2 drawBase) throws Exception {
        if (currentDrawing != null && currentDrawing.getListener().getKind() == 6)
            return 1;
        if (drawBase.isTopLevel()) {
            currentDrawing = drawBase;
            rangeWriter.startRun(drawBase.getPrimaryProperties(), drawBase, true);
            if (ShapeUtils.isTextShape(drawBase))
                writeAlternateStart(drawBase);
        }
        DrawingMlWriter.writeStart(drawBase, this);
        return 0;
    }

    @Beta
    @Deprecated
    private int writeDrawingEnd(Node2 drawBase) throws Exception {
        DrawingMlWriter.writeEnd(drawBase, this);
        if (drawBase.isTopLevel()) {
            if (ShapeUtils.isTextShape(drawBase))
                writeFallback(drawBase);
            rangeWriter.endRun(drawBase.getPrimaryProperties());
            currentDrawing = null;
        }
        return 0;
    }

    private void writeAlternateStart(Node2 shape) {
        output.startElement("mc:AlternateContent");
        output.startElement("mc:Choice");
        output.writeOptionalAttribute("Requires", drawingTag(shape));
    }

    private void writeFallback(Node2 shape) throws Exception {
        output.endElement("mc:Choice");
        output.startElement("mc:Fallback");
        inFallback = true;
        if (shape.getLinkedParent() != null)
            shape.getLinkedParent().accept(this);
        else {
            Node2 fallback = ShapeUtils.convertShapeInternal(shape, getLayout(), true);
            if (fallback != null) {
                fallback.accept(this);
            }
        }
        inFallback = false;
        output.endElement("mc:Fallback");
        output.endElement("mc:AlternateContent");
    }

    private void writeObject(AutoShape shape) throws Exception {
        switch (shape.getType()) {
        case -2:
            writeOleObject(shape);
            break;
        case 201:
            writeActiveX(shape);
            break;
        default:
            break;
        }
    }

    private void writeOleObject(AutoShape shape) throws Exception {
        OleData oleData = shape.getOleFormat();
        output.startElement("o:OLEObject");
        output.writeOptionalAttribute("Type", oleData.isLink() ? "Link" : "Embed");
        output.writeOptionalAttribute("ProgID", oleData.getProgId());
        output.writeOptionalAttribute("ShapeID", VmlHelper.getShapeIdString(shape));
        output.writeOptionalAttribute("DrawAspect", oleData.isIcon() ? "Icon" : "Content");
        if (oleData.isLink()) {

            String partId;
            if (Strings.hasText(oleData.getSourceItem()))
                partId = MessageFormat.format("{0}!{1}", oleData.getSourceFullName(), oleData.getSourceItem());
            else
                partId = oleData.getSourceFullName();
            partId = output.getPart().getRelationships().add(getDocxProperties().getOleObject(), partId, true);
            output.writeOptionalAttribute("r:id", partId);
            output.writeOptionalAttribute("UpdateMode", oleData.isAutoUpdate() ? "Always" : "OnCall");
            output.writeTextElement("o:LinkType", OleLinkTypes.toXml(oleData.getLinkType()));
            output.writeFlagTextElement("o:LockedField", oleData.isLocked());
            output.writeTextElement("o:FieldCodes", "\\f " + oleData.getClipboardFormat());
        } else {
            output.writeOptionalAttribute("ObjectID", oleData.getObjectInfo().getObjectId());
            if (oleData.getOleData() != null)
                writeEmbeddedOle(oleData);
            else if (oleData.getOoxmlPackage() != null)
                writeOlePackage(oleData);
        }
        output.endElement("o:OLEObject");
    }

    private void writeEmbeddedOle(OleData oleData) throws Exception {
        OpcPart excelPart = addEmbeddedPart(oleData, "oleObject", getDocxProperties().getOleObject());

        CompoundFile cfb = new CompoundFile(oleData.getOleData());
        cfb.save(excelPart.getStream());
    }

    private void writeOlePackage(OleData oleData) throws Exception {
        OpcPart oleObjectPart = addEmbeddedPart(oleData, "ooxmlPackage", getDocxProperties().getPackage());

        oleData.getOoxmlPackage().getStream().setPosition(0L);

        Strings.copyStream(oleData.getOoxmlPackage().getStream(), oleObjectPart.getStream());
        oleObjectPart.getStream().setPosition(0L);
    }

    private OpcPart addEmbeddedPart(OleData oleData, String name, String relationshipType) throws Exception {
        String contentType = oleData.getObjectInfo().getContentType(oleData.getProgId());

        String fileName = MessageFormat.format("/word/embeddings/{0}{1}{2}", name, lookupPartId(relationshipType), ValueMapper.extensionForContentType(contentType));
        String[] rId = {null};
        OpcPart excelPart = getPartWriter().addPart(output.getPart(), fileName, contentType, relationshipType, rId);
        output.writeOptionalAttribute("r:id", rId[0]);
        return excelPart;
    }

    private void writeActiveX(AutoShape shape) throws Exception {
        output.startElement("w:control");
        int count = lookupPartId(getDocxProperties().getControl());
        String[] rId = {null};
        OpcPart xmlPart = getPartWriter().addPart(output.getPart(), MessageFormat.format("/word/activeX/activeX{0}.xml", count), "application/vnd.ms-office.activeX+xml", getDocxProperties().getControl(), rId);

        String name;
        if (shape.hasOoxmlControl())
            name = writeActiveXProgId(shape, xmlPart);
        else
            name = writeActiveXBinary(shape, xmlPart, count);

        output.writeOptionalAttribute("r:id", rId[0]);
        output.writeAttribute("w:name", name);
        output.writeAttribute("w:shapeid", VmlHelper.getControlShapeId(shape));
        output.endElement("w:control");
    }

    private static String writeActiveXProgId(AutoShape shape, OpcPart xmlPart) throws Exception {
        EmbeddedPackage proxData = shape.getOleFormat().getOoxmlPackage();
        proxData.getStream().setPosition(0L);

        Strings.copyStream(proxData.getStream(), xmlPart.getStream());
        return proxData.getName();
    }

    private String writeActiveXBinary(AutoShape shape, OpcPart xmlPart, int count) throws Exception {
        CompoundFile coTask = new CompoundFile(shape.getOleFormat().getOleData());

        xmlPart.getRelationships().add("rId1", getDocxProperties().getActiveXBinary(), MessageFormat.format("activeX{0}.bin", count), false);
        String xmlContent = MessageFormat.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><ax:ocx ax:classid=\"{{{0}}}\" ax:persistence=\"persistStorage\" r:id=\"rId1\" xmlns:ax=\"{1}\" xmlns:r=\"{2}\"/>", coTask.getRoot().getClassId().toString().toUpperCase(),
                getPackageInfo().getActiveX(), getPackageInfo().getRelationships());
        byte[] xmlData = TextEncoding.utf8().getBytes(xmlContent);

        xmlPart.getStream().write(xmlData, 0, xmlData.length);

        OpcPart binPart = getPartWriter().addPart(xmlPart, MessageFormat.format("/word/activeX/activeX{0}.bin", count), "application/vnd.ms-office.activeX", getDocxProperties().getActiveXBinary());
        coTask.save(binPart.getStream());
        binPart.getStream().setPosition(0L);

        if (Strings.hasText(shape.getName()))
            return shape.getName();
        return ActiveXControlInfo.read(coTask.getRoot()).getName();
    }

    /*
     * Complex Elements
     */

    private void writeParagraphProperties(ElementNode paragraph) throws Exception {
        boolean needEnd = false;
        if (ParagraphPropertiesWriter.write(paragraph.getAttributes(), this))
            needEnd = true;

        if (MathRunWriter.write(paragraph.getStyles(), paragraph, !needEnd, this))
            needEnd = true;

        // The last paragraph of a section that is not the last one carries the section properties.
        if (paragraph == lastParagraph && !currentPart.isLast()) {
            if (!needEnd) {
                output.startElement("w:pPr");
                needEnd = true;
            }

            SectionPropertiesWriter.write(currentPart, this);
        }
        if (needEnd)
            output.endElement("w:pPr");
    }

    private void writeFieldChar(BoxElement fieldNode) throws Exception {
        boolean stacked = !FieldTypeNames.isHidden(fieldNode.getSize());
        rangeWriter.startRun(fieldNode.getRunProperties(), fieldNode, stacked);
        String fldCharType;
        switch (fieldNode.getNodeType()) {
        case 22:
            fldCharType = "begin";
            fieldStack.push(fldCharType);
            fieldDepth++;
            break;
        case 23:
            fldCharType = "separate";
            fieldStack.pop();
            fieldStack.push(fldCharType);
            fieldDepth--;
            break;
        case 24:
            fldCharType = "end";
            if ("begin".equals((String) (fieldStack.pop())))
                fieldDepth--;
            break;
        default:
            throw new IllegalStateException("Field delimiter expected.");
        }
        inField = fieldDepth != 0;
        rangeWriter.setInField(inField);
        output.startElement("w:fldChar", "w:fldCharType", fldCharType);
        if (fieldNode.getNodeType() == 22)
            output.writeFlagAttribute("w:fldLock", fieldNode.isPrintable());

        writeFormField(fieldNode);

        output.endElement("w:fldChar");
        rangeWriter.endRun(fieldNode.getRunProperties());
    }

    // Writes the w:ffData element inside the field begin of a form field.
    private void writeFormField(BoxElement fieldNode) throws Exception {
        if (fieldNode.getNodeType() != 22) {
            return;
        }
        if (!FieldTypeNames.isFormField(fieldNode.getSize())) {
            return;
        }
        FormField formField = ((FieldBegin) fieldNode).getFieldCode();
        if (null == formField) {
            return;
        }
        if (formField.getWidget() == null) {
            return;
        }
        output.startElement("w:ffData");
        output.writeValElement("w:name", formField.getValue());
        output.writeFlagElement("w:enabled", formField.isPassword());
        output.writeFlagElement("w:calcOnExit", formField.isComb());
        output.writeOptionalValElement("w:entryMacro", formField.getAltText());
        output.writeOptionalValElement("w:exitMacro", formField.getDefaultValue());

        writeFormText("w:helpText", !formField.isNoExport(), formField.getActionScript());
        writeFormText("w:statusText", !formField.isReadOnly(), formField.getMappingName());

        switch (fieldNode.getSize()) {
        case 70:
            writeTextInput(formField.getFieldState());
            break;
        case 71:
            writeCheckBox(formField.getFieldState());
            break;
        case 83:
            writeDropDown(formField.getFieldState());
            break;
        default:
            throw new IllegalStateException("Unknown form field type.");
        }

        output.endElement("w:ffData");
    }

    private void writeTextInput(FieldState textState) {
        output.startElement("w:textInput");
        output.writeOptionalValElement("w:type", ValueMapper.textTypeToXml(textState.getChoiceIndex()));
        output.writeOptionalValElement("w:default", textState.getOptionsText());
        output.writeNumberElement("w:maxLength", NumberConverter.convert(textState.getFlags()));
        output.writeOptionalValElement("w:format", textState.getSelectedValue());
        output.endElement("w:textInput");
    }

    private void writeCheckBox(FieldState checkBoxState) {
        output.startElement("w:checkBox");
        if (checkBoxState.isSpellCheckDisabled())
            output.writeEmptyElement("w:sizeAuto");
        else
            output.writeOptionalValElement("w:size", NumberFormats.format(checkBoxState.getCheckBoxSize()));
        output.writeValueElement("w:default", checkBoxState.isDefaultChecked());
        if (checkBoxState.hasCheckedState())
            output.writeValueElement("w:checked", checkBoxState.isChecked());
        output.endElement("w:checkBox");
    }

    private void writeDropDown(FieldState dropDownState) {
        output.startElement("w:ddList");
        if (dropDownState.getDefaultFieldIndex() != 0)
            output.writeValueElement("w:default", dropDownState.getDefaultFieldIndex());
        if (dropDownState.hasFieldIndex())
            output.writeValueElement("w:result", dropDownState.getFieldIndex());
        for (String value : dropDownState.getDropDownItems()) {
            if (!Strings.hasText(value))
                warn(0x00FF0000, "Empty value is not allowed inside DropDown ListEntry, and will be ignored");
            output.writeOptionalValElement("w:listEntry", value);
        }
        output.endElement("w:ddList");
    }

    private void writeFormText(String element, boolean typeAuto, String content) {
        if (Strings.hasText(content)) {
            output.startElement(element);
            output.writeAttribute("w:type", typeAuto ? "autoText" : "text");
            output.writeAttribute("w:val", content);
            output.endElement(element);
        }
    }

    /*
     * Hyperlink
     */

    private void writeHyperlinkStart(AutoShape shape) {
        writeHyperlinkAttributes(shape.getHRef(), shape.getHRefAnchor(), shape.getTarget(), shape.getScreenTip());
    }

    private void writeHyperlinkAttributes(String relationship, String reference, String frame, String caption) {
        output.startElement("w:hyperlink");

        if (Strings.hasText(relationship)) {
            relationship = addHyperlinkRelationship(relationship);
            output.writeOptionalAttribute("r:id", relationship);
        }
        output.writeOptionalAttribute("w:anchor", reference);
        output.writeOptionalAttribute("w:tgtFrame", frame);
        output.writeOptionalAttribute("w:tooltip", caption);
        output.writeOptionalAttribute("w:history", "1");
    }

    private void writeHyperlinkEnd() {
        output.endElement("w:hyperlink");
    }

    private void writeObjectStart(Node2 base) throws Exception {
        if (!inFallback)
            rangeWriter.startRun(base.getPrimaryProperties(), base, false);
        if (base.isDefaultMode() && (base.isSpecialKind() || base.isHeaderKind()))
            output.startElement("w:object");
        else
            output.startElement("w:pict");
    }

    private void writeObjectEnd(Node2 base) throws Exception {
        output.closeElement();
        if (!inFallback)
            rangeWriter.endRun(base.getPrimaryProperties());
    }

    private static String drawingTag(Node2 shape) {
        switch (shape.getListener().getKind()) {
        case 8:
            return "wps";
        case 9:
            return "wpg";
        case 10:
            return "wpc";
        case 11:
            return "wpi";
        default:
            throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    /*
     * WriterContext
     */

    private int idCounter;

    @Override
    @Beta
    @Deprecated
    public int nextId() {
        return idCounter++;
    }

    @Override
    public boolean isDocx() {
        return true;
    }

    @Override
    @Beta
    @Deprecated
    public DocumentBase getDocument() {
        return relationships;
    }

    @Override
    @Beta
    @Deprecated
    public LineLayout getLayout() {
        return context.getLayout();
    }

    @Override
    @Beta
    @Deprecated
    public XmlWriter getWriter() {
        return output;
    }

    @Override
    public ArrayList getRsids() {
        return output.getRsids();
    }

    @Override
    public String getRelationshipIdAttribute() {
        return "r:id";
    }

    @Override
    public String getLinkAttribute() {
        return "r:href";
    }

    @Override
    @Beta
    @Deprecated
    public String getElementName(int elementId) {
        return nameLookup.getName(elementId);
    }

    private IntObjectMap stylesLocator;

    @Override
    public String getShapeName(int styleId) {
        if (stylesLocator == null) {
            stylesLocator = new IntObjectMap();
            Iterator enumerator = getDocument().getChildNodes(18, true).iterator();
            while (enumerator.hasNext()) {
                Node2 style = (Node2) enumerator.next();
                String name = style.getName();
                if (name.startsWith("_s")) {
                    stylesLocator.put(VmlHelper.parseShapeId(name), name);
                }
            }
        }
        return (String) stylesLocator.get(styleId);
    }

    @Override
    @Beta
    @Deprecated
    public String addImagePart(byte[] imageBytes) throws Exception {
        String partName = context.findImagePart(imageBytes);
        if (!Strings.hasText(partName)) {
            int imageType = ImageTypeDetector.detect(imageBytes);
            String contentType = ImageTypes.getContentType(imageType);
            String extension = ImageTypes.getExtension(imageType);
            byte[] binaryContent = imageBytes;

            switch (imageType) {
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 30:
            case 39:
                break;
            case 4:
                extension = "pcz";
                contentType = "image/x-pcz";
                binaryContent = VmlHelper.decompressPcz(imageBytes);
                break;
            default:
                throw new IllegalStateException("Unrecognized image type encountered during DOCX export.");
            }

            partName = MessageFormat.format("/word/media/image{0}.{1}", lookupPartId(getDocxProperties().getImage()), extension);
            OpcPart imagePart = new OpcPart(partName, contentType);
            getPartWriter().getParts().add(imagePart);
            imagePart.getStream().write(binaryContent, 0, binaryContent.length);
            context.registerImagePart(imageBytes, partName);
        }
        return output.getPart().getRelationships().add(getDocxProperties().getImage(), partName, false);
    }

    @Override
    @Beta
    @Deprecated
    public String addExternalLink(String fileName) {
        return output.getPart().getRelationships().add(getDocxProperties().getImage(), UriUtil.toUri(fileName), true);
    }

    // Maps the document id of a comment, permission or move range to an exported w:id value.
    private int mapAnnotationId(int commentElementId) {
        int commentId = commentIds.get(commentElementId);
        if (!IntIntMap.isNull(commentId)) {
            return commentId;
        }
        int newId = nextId();
        commentIds.put(commentElementId, newId);
        return newId;
    }

    @Override
    @Beta
    @Deprecated
    public void writeNoteSettings(Effect effect, boolean footnote) throws Exception {
        if (footnoteWriter != null)
            footnoteWriter.writeSettings(effect, footnote);
        if (endnoteWriter != null)
            endnoteWriter.writeSettings(effect, footnote);
    }

    @Override
    @Beta
    @Deprecated
    public int visitNoteRef(NoteRef textString) throws Exception {
        rangeWriter.writeText(textString);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitCharShape(CharShape textUnit) throws Exception {
        rangeWriter.writeSpecialChar(textUnit);
        return 0;
    }

    @Override
    public int visitAbsoluteTab(AbsoluteTabNode tabCharacter) {
        output.startElement("w:r");
        output.startElement("w:ptab");
        output.writeOptionalAttribute("w:relativeTo", ValueMapper.relativeToXml(tabCharacter.getRelativeTo()));
        output.writeOptionalAttribute("w:alignment", ValueMapper.alignmentToXml(tabCharacter.getAlignment()));
        output.writeOptionalAttribute("w:leader", ValueMapper.leaderToXml(tabCharacter.getLeader()));
        output.endElement("w:ptab");
        output.endElement("w:r");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitSubDocument(FileReference externalFile) {
        String path = getPartWriter().getRelatedPart(null, getDocxProperties().getOfficeDocument()).getRelationships().add(getDocxProperties().getSubDocument(), UriUtil.toUri(externalFile.getFileName()), true);
        output.writeRelationshipElement("w:subDoc", path);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitTextRunStart(TextRun formula) throws Exception {
        MathWriter.writeMathElement(formula.getEffect(), formula.getRunProperties(), this);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitTextRunEnd(TextRun formula) {
        MathWriter.finishMath(output);
        return 0;
    }

    // Mark the start of a bookmark.
    @Override
    @Beta
    @Deprecated
    public int visitBookmarkStart(NamedShapeOption bookmark) {
        int id;
        if (bookmarkIds.containsKey(bookmark.getName())) {
            id = bookmarkIds.get(bookmark.getName());
        } else {
            id = nextId();
            bookmarkIds.put(bookmark.getName(), id);
        }
        output.startElement("w:bookmarkStart");
        output.writeIntAttribute("w:id", id);
        output.writeAttribute("w:name", bookmark.getName());
        if (bookmark.isFlagged()) {
            output.writeIntAttribute("w:colFirst", bookmark.getLowBits());
            output.writeIntAttribute("w:colLast", bookmark.getHighBits() - 1);
        }
        output.endElement("w:bookmarkStart");
        return 0;
    }

    // Mark the end of a bookmark.
    @Override
    @Beta
    @Deprecated
    public int visitBookmarkEnd(NamedFieldNode bookmark) {
        int id = bookmarkIds.get(bookmark.getName());
        // If this fails we are mishandling markup.
        if (StringIntMap.isNull(id)) {
            throw new IllegalStateException();
        }
        output.startElement("w:bookmarkEnd");
        output.writeIntAttribute("w:id", id);
        output.endElement("w:bookmarkEnd");

        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitEditableRangeStart(NamedRangeNode permStart) {
        output.startElement("w:permStart");
        output.writeIntAttribute("w:id", mapAnnotationId(permStart.getId()));
        if (permStart.isColumnRange()) {
            output.writeIntAttribute("w:colFirst", permStart.getLevel());
            output.writeIntAttribute("w:colLast", permStart.getSecondaryLevel() - 1);
        }
        output.writeOptionalAttribute("w:ed", permStart.getName());
        output.writeOptionalAttribute("w:edGrp", EditorGroupNames.toName(permStart.getSize()));
        output.endElement("w:permStart");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitEditableRangeEnd(IndexedNode permission) {
        output.startElement("w:permEnd");
        output.writeIntAttribute("w:id", mapAnnotationId(permission.getNumber()));
        output.endElement("w:permEnd");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitCommentStart(DocumentInfo reviewInfo) throws Exception {
        // A comment of an id an earlier comment's reference took (comments without a range share one) gets its own.
        int revisionId = !IntIntMap.isNull(referencedCommentIds.get(reviewInfo.getId())) ? nextId() : mapAnnotationId(reviewInfo.getId());
        referencedCommentIds.put(reviewInfo.getId(), revisionId);
        rangeWriter.startRun(reviewInfo.getRunProperties(), reviewInfo.getRunProperties(), true);
        writeIdElement("w:commentReference", revisionId);
        rangeWriter.endRun(reviewInfo.getRunProperties());
        if (commentWriter == null)
            commentWriter = new CommentWriter(this);
        commentWriter.startComment(reviewInfo, revisionId);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitCommentEnd(DocumentInfo revisionInfo) {
        commentWriter.endComment();
        return 0;
    }

    /*
     * Internals.
     */

    // Writes an empty element with a w:id attribute.
    void writeIdElement(String elementName, int id) {
        output.startElement(elementName);
        output.writeIntAttribute("w:id", id);
        output.endElement(elementName);
    }

    private int nextHeaderId() {
        headerCount++;
        return headerCount;
    }

    private int nextFooterId() {
        footerCount++;
        return footerCount;
    }

    @Override
    @Beta
    @Deprecated
    public int visitCommentRangeStart(CommentStart commentRangeStart) {
        // A range of an id an earlier comment's reference took starts the range of a comment of an id of its own.
        if (!IntIntMap.isNull(referencedCommentIds.get(commentRangeStart.getValue()))) {
            commentIds.put(commentRangeStart.getValue(), nextId());
            referencedCommentIds.put(commentRangeStart.getValue(), IntIntMap.NULL);
        }
        writeIdElement("w:commentRangeStart", mapAnnotationId(commentRangeStart.getValue()));
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitCommentRangeEnd(PaddingEffect commentRangeEnd) {
        writeIdElement("w:commentRangeEnd", mapAnnotationId(commentRangeEnd.getPadding()));
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitFootnoteStart(Footnote footnote) throws Exception {
        rangeWriter.startRun(footnote.getRunProperties(), footnote.getRunProperties(), false);

        DocxNoteWriter noteWriter;
        switch (footnote.getFootnoteType()) {
        case 0:
            rangeWriter.writeNoteMark(0);
            noteWriter = footnoteWriter;
            noteWriter.setCurrentNote(-1);
            break;
        case 1:
            rangeWriter.writeNoteMark(1);
            noteWriter = endnoteWriter;
            noteWriter.setCurrentNote(-1);
            break;
        default:
            throw new IllegalStateException("Unknown footnote type.");
        }
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitFootnoteEnd(Footnote footnote) throws Exception {
        DocxNoteWriter noteWriter;
        String tagName;
        switch (footnote.getFootnoteType()) {
        case 0:
            noteWriter = footnoteWriter;
            tagName = "w:footnoteReference";
            break;
        case 1:
            noteWriter = endnoteWriter;
            tagName = "w:endnoteReference";
            break;
        default:
            throw new IllegalStateException("Unknown footnote type.");
        }
        int id = noteWriter.nextReferenceId();

        output.startElement(tagName);
        output.writeFlagAttribute("w:customMarkFollows", !footnote.isAutoNumbered());
        output.writeIntAttribute("w:id", id);
        output.endElement(tagName);

        if (!footnote.isAutoNumbered()) {
            writeTextRun(output, footnote);
        }
        rangeWriter.endRun(footnote.getRunProperties());

        return 0;
    }

    // Writes the custom mark of a footnote: a break, a symbol character or plain text.
    static void writeTextRun(XmlWriter writer, Footnote footnote) {
        boolean special = false;
        if (footnote.getCustomMark().length() == 1) {
            char c = footnote.getCustomMark().charAt(0);
            if (c == '\u000b') {
                writer.writeTextElement("w:br", footnote.getCustomMark());
                special = true;
            } else {
                if (CharClass.isSymbol(c)) {
                    String code = NumberFormats.toHex(c);
                    writer.writeElementWithAttributes("w:sym", "w:font", footnote.getRunProperties().getFontName(), "w:char", code);
                    special = true;
                }
            }
        }
        if (!special) {
            String elementName;
            if (footnote.isDeletedText())
                elementName = "w:delText";
            else if (footnote.isInstructionText())
                elementName = "w:instrText";
            else
                elementName = "w:t";

            writer.startElement(elementName, "xml:space", "preserve");
            writer.writeText(footnote.getCustomMark());
            writer.closeElement();
        }
    }

    @Override
    @Beta
    @Deprecated
    public int visitCellStart(TableCell tableCell) throws Exception {
        output.startElement("w:tc");
        CellPropertiesWriter.write(tableCell.getCellFormat(), this);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitRowStart(FieldNode tableRow) throws Exception {
        output.startElement("w:tr");
        Config cellFormatting = tableRow.getRowProperties().deepClone();
        if (!tableRow.isFirstChild()) {

            Config topCellFormatting = tableRow.getParentTable().getFirstRow().getRowProperties();
            mergeRanges(topCellFormatting, cellFormatting);
        }
        TablePropertiesWriter.write(cellFormatting, false, false, this, getContentWidth());
        return 0;
    }

    // Compares the row's attributes with those of the first row: attributes equal to the
    // first row's are removed, and a border set only on the first row is reset to its default.
    private static void mergeRanges(Config source, Config target) throws Exception {
        for (Integer key : (Iterable<Integer>) Config.attributeKeys.keys()) {
            int attr = key;
            Edge targetEdge = (Edge) target.getProperty(attr);
            Edge sourceEdge = (Edge) source.getProperty(attr);
            if (targetEdge == null && sourceEdge != null && sourceEdge.getLineStyle() != 0 && !sourceEdge.isInherited()) {
                target.setProperty(attr, Config.getDefault(attr));
                continue;
            }
            if (Objects2.equal(targetEdge, sourceEdge)) {
                target.remove(attr);
            }
        }
    }

    @Override
    @Beta
    @Deprecated
    public int visitRowEnd(FieldNode tableRow) {
        output.endElement("w:tr");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitTableStart(Table table) throws Exception {
        output.startElement("w:tbl");

        TablePropertiesWriter.write(table.getFirstRow().getRowProperties(), true, false, this, getContentWidth());
        TableGridWriter.prepare(table);
        // Cells merged across are joined into one cell spanning their grid columns (w:gridSpan), as the layout does.
        table.mergeCells();
        TableGridWriter.writeGrid(output, table);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitTableEnd(Table table) {
        output.endElement("w:tbl");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitCellEnd(TableCell tableCell) {
        output.endElement("w:tc");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitParagraphStart(ElementNode paragraph) throws Exception {
        output.startElement("w:p");

        output.writeParaIdAttribute(RsidFormat.toHex(paragraph.getStyles().getProperty(40)));
        output.writeOptionalAttribute("w:rsidR", output.getRsid());
        output.writeOptionalAttribute("w:rsidRPr", RsidFormat.toHex(paragraph.getStyles().getProperty(30)));
        output.writeOptionalAttribute("w:rsidP", RsidFormat.toHex(paragraph.getAttributes().getProperty(1580)));
        writeParagraphProperties(paragraph);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitParagraphEnd(ElementNode paragraph) {
        output.endElement("w:p");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitSmartTagStart(ElementNode2 frame) {
        FrameWriter.writeStart(frame, output);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitSmartTagEnd(ElementNode2 frame) {
        FrameWriter.writeEnd(output);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitMoveFromRangeStart(RangeStartElement start) {
        output.startElement("w:moveFromRangeStart");
        writeMoveAttributes(start);
        output.endElement("w:moveFromRangeStart");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitMoveFromRangeEnd(RangeEndElement end) {
        output.startElement("w:moveFromRangeEnd");
        output.writeIntAttribute("w:id", mapAnnotationId(end.getId()));
        output.endElement("w:moveFromRangeEnd");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitMoveToRangeStart(RangeStartElement start) {
        output.startElement("w:moveToRangeStart");
        writeMoveAttributes(start);
        output.endElement("w:moveToRangeStart");
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitMoveToRangeEnd(RangeEndElement end) {
        output.startElement("w:moveToRangeEnd");
        output.writeIntAttribute("w:id", mapAnnotationId(end.getId()));
        output.endElement("w:moveToRangeEnd");
        return 0;
    }

    private void writeMoveAttributes(RangeStartElement start) {
        output.writeIntAttribute("w:id", mapAnnotationId(start.getId()));
        output.writeOptionalAttribute("w:author", start.getAuthor());
        output.writeAttribute("w:date", start.getDate());
        output.writeOptionalAttribute("w:name", start.getName());
        if (start.isColumnRange()) {
            output.writeIntAttribute("w:colFirst", start.getFirstColumn());
            output.writeIntAttribute("w:colLast", start.getLastColumn() - 1);
        }
    }

    @Override
    public void warn(int level, String fallbackReason) {
        if (logger != null)
            logger.warning(new CssError(level, 14, fallbackReason));
    }

    // Writes a header or footer part and the reference to it.
    @Override
    public void writeHeaderFooter(BorderSide bordersRuleSet) throws Exception {
        if (bordersRuleSet.isEditable()) {
            return;
        }
        String fileName;
        String partType;
        String ctName;
        String refName;
        if (bordersRuleSet.isVisible()) {
            fileName = MessageFormat.format("header{0}.xml", nextHeaderId());
            partType = "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml";
            ctName = "w:hdr";
            refName = "w:headerReference";
        } else {
            fileName = MessageFormat.format("footer{0}.xml", nextFooterId());
            partType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml";
            ctName = "w:ftr";
            refName = "w:footerReference";
        }
        String relationTag = bordersRuleSet.isVisible() ? getDocxProperties().getHeader() : getDocxProperties().getFooter();
        String[] id = {null};
        XmlWriter2 fileWriter = createNamedPart(fileName, partType, relationTag, id);

        fileWriter.writeRootStart(ctName);

        pushWriter(fileWriter);
        bordersRuleSet.accept(this);
        popWriter();

        fileWriter.finish();

        XmlWriter writer = currentWriter();

        writer.startElement(refName);

        writer.writeAttribute("w:type", HeaderFooterTypeMapper.toXml(bordersRuleSet.getBorderType(), true));
        writer.writeAttribute("r:id", id[0]);

        writer.closeElement();
    }

    // Returns the main part.
    OpcPart getMainPart() {
        return mainPart;
    }

    private XmlWriter2 createNamedPart(String fileName, String partType, String relationTag, String[] id) throws Exception {
        // A bare name (webSettings.xml) is a part beside the main part.
        return createPartFrom(mainPart, fileName.startsWith("/") ? fileName : "/word/" + fileName, partType, relationTag, id);
    }

    // Creates a part related to source and a writer for it.
    XmlWriter2 createPartFrom(OpcPart source, String fileName, String partType, String relationTag, String[] id) throws Exception {
        OpcPart part = getPartWriter().addPart(source, fileName, partType, relationTag, id);
        return new XmlWriter2(part, getDocumentSettings().getXmlOptions(), getContentWidth());
    }

    XmlWriter2 createPart(String fileName, String partType, String relationTag) throws Exception {
        String[] id = {null};
        XmlWriter2 fileWriter = createNamedPart(fileName, partType, relationTag, id);
        String relationshipId = id[0];
        return fileWriter;
    }

    int lookupPartId(String bookmark) {
        return context.nextPartNumber(bookmark);
    }

    String addHyperlinkRelationship(String target) {
        return output.getPart().getRelationships().add(getDocxProperties().getHyperlink(), target, !UriUtil.isLocalPath(target));
    }

    String addOleLinkRelationship(String target) {
        return output.getPart().getRelationships().add(getDocxProperties().getOleObject(), target, true);
    }

    int getContentWidth() {
        return ParseListener.computeWidth(context.getOptions().getLayoutMode(), getDocumentSettings());
    }

    Format20Options getDocumentSettings() {
        return (Format20Options) getLayout().metrics;
    }

    /** The OOXML compliance of the save (FileFormat.getCompliance). */
    int getCompliance() {
        return getDocumentSettings().getCompliance();
    }

    RelationshipTypes getDocxProperties() {
        return context.getRelationshipTypes();
    }

    Namespaces getPackageInfo() {
        return context.getNamespaces();
    }

    void pushWriter(XmlWriter2 fileWriter) {
        writerStack.push(output);
        output = fileWriter;
    }

    void popWriter() {
        output = (XmlWriter2) writerStack.pop();
    }

    XmlWriter2 currentWriter() {
        return output;
    }

    boolean isInField() {
        return inField;
    }

    ParagraphMarker getCurrentPart() {
        return currentPart;
    }

    void setCurrentPart(ParagraphMarker part) {
        currentPart = part;
    }

    @Override
    @Beta
    @Deprecated
    public int visitFieldBegin(FieldBegin fieldNode) throws Exception {
        writeFieldChar(fieldNode);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitFieldResult(FieldResult fieldNode) throws Exception {
        writeFieldChar(fieldNode);
        return 0;
    }

    @Override
    @Beta
    @Deprecated
    public int visitLineElement(LineElement text) throws Exception {
        writeFieldChar(text);
        return 0;
    }

    static void copyPartRelations(OpcPart from, HashMap parts, OpcPart to, DocxExporter exporter) throws Exception {
        for (OpcRelationship relation : from.getRelationships()) {
            if (relation.isExternal())
                to.getRelationships().add(relation.getId(), relation.getType(), relation.getTarget(), relation.isExternal());
            else {
                String partName = to.getTargetPartName(relation);
                if (exporter.getPartWriter().getPart(partName) != null) {
                    partName = PathUtil.changeExtension(partName, Guid.newGuid().toString() + PathUtil.getExtension(partName));
                }
                OpcPart fromPart = (OpcPart) parts.get(relation.getId());
                OpcPart toPart = new OpcPart(partName, fromPart.getContentType());
                toPart.setStream(fromPart.getStream());
                exporter.getPartWriter().getParts().add(toPart);
                String relPath = PartUris.getRelativeUri(to.getName(), partName);
                to.getRelationships().add(relation.getId(), relation.getType(), relPath, relation.isExternal());
            }
        }
    }

    protected ExportContext getContext() {
        return context;
    }

    OpcPackageWriter getPartWriter() {
        return context.getPartWriter();
    }

}
