package com.calnodor.layout;

import app.stream.Codes;
import app.stream.MessageFormat;
import app.stream.Strings;
import app.stream.ResultValue;
import app.stream.Rect;
import app.stream.Group;
import app.stream.IntValues;
import app.stream.NameLookups;
import app.stream.Stream;
import app.stream.NameTable;
import app.stream.NameLookup;
import app.stream.Lists;
import app.stream.PathUtil;
import app.stream.FileStreams;
import app.stream.MemoryStream;
import app.stream.UrlUtil;
import app.stream.Casts;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

class HtmlDocumentWriter extends NodeVisitorBase implements HtmlOutputListener {
    private HtmlWriter htmlWriter;
    private CssWriter cssWriter;
    private Stream stream;
    private BlockWriter blockWriter;
    private ShapeWriter shapeWriter;
    private FrameWriter frameWriter;
    private PageBreakWriter pageBreakWriter;
    private LayoutFilter layoutFilter;
    private HtmlStateTracker stateTracker;
    private WarningCollector warnings;
    private SectionWriter sectionWriter;
    private PartSavingCallback partSavingCallback;
    private OutputSink outputSink;
    private PartInfo currentPart;
    private PartFileWriter partFileWriter;
    private String fileName;
    private EncoderOptions encoderOptions;
    private Document2 document;
    private BookmarkIndex nameLookup;
    private TextBuffer textBuffer;
    private AnchorTagWriter tagWriter;
    private ElementRenderer elementRenderer;
    private ImageRenderer imageRenderer;
    private ListLevelWriter listWriter;
    private PageSectionWriter footnoteWriter;
    private PageSectionWriter endnoteWriter;
    private ResourceMapper resourceMapper;
    private BookmarkWriter bookmarkWriter;
    private LinkedList deferredActions;
    private SpanWriter spanWriter;
    private NodeVisitor nodeVisitor;
    private BorderSide[] lastHeaderFooters;
    private SaveOptions options;
    private boolean skipParagraphClose;
    private boolean savingNode;
    private RowBatcher rowBatcher;
    private DrawingShape[] drawings;
    private static int SECTION_KIND_COUNT = IntValues.of(6);

    HtmlDocumentWriter(Document2 document, Stream stream, String fileName, SaveOptions options, BookmarkIndex names, EncoderOptions encoderOptions, PartSavingCallback partSavingCallback) {
        this.document = document;
        this.stream = stream;
        this.fileName = fileName;
        this.options = options;
        this.encoderOptions = encoderOptions;
        this.partSavingCallback = partSavingCallback;
        this.nameLookup = names;
        this.deferredActions = new LinkedList<>();
    }

    void saveDocument() throws Exception {
        this.savingNode = false;
        this.initialize();

        try {
            this.writeStylesheet();
            this.writeHtmlDocument();
        } finally {
            this.finishOutput();
        }

    }

    void writeNode(ContainerNode node) throws Exception {
        this.savingNode = true;
        this.initialize();

        try {
            switch(node.getNodeType()) {
            case 1:
                this.writeStylesheet();
                this.writeHtmlDocument();
                break;
            case 2:
                this.prepareOutput();
                this.writeStylesheet();
                ParagraphMarker section = (ParagraphMarker)node;
                this.writeSectionStart(section);
                this.writeFootnoteStory(section.getBody());
                this.writeSectionEnd(section);
                this.cssWriter.finish();
                this.htmlWriter.flush();
                this.finishDocument();
                break;
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                this.prepareOutput();
                this.writeStylesheet();
                this.visitNodeEnd(node);
                this.cssWriter.finish();
                this.htmlWriter.flush();
                this.finishDocument();
                break;
            case 29:
                throw new IllegalStateException("GlossaryDocument isn't supported!");
            case 30:
                throw new IllegalStateException("BuildingBlock isn't supported!");
            default:
                throw new IllegalStateException("Unexpected node type.");
            }
        } finally {
            this.finishOutput();
        }

    }

    static String headingTagName(int level) {
        switch(level) {
        case 1:
            return "h1";
        case 2:
            return "h2";
        case 3:
            return "h3";
        case 4:
            return "h4";
        case 5:
            return "h5";
        case 6:
            return "h6";
        default:
            return "p";
        }
    }

    @Override
    int visitParagraph(ElementNode paragraph) throws Exception {
        if(this.startNewPartIfNeeded(paragraph)) {
            return 1;
        } else {
            this.stateTracker.beginParagraph(paragraph);
            CharProperties format = getParagraphFormat(paragraph);
            if(needsDiv(paragraph, format) && !matchesPrevious(paragraph, format)) {
                double width = Codes.toPoints(format.getFrameWidth());
                double height = Codes.toPoints(format.getFrameHeight());
                StyleMap style = new StyleMap();
                if(format.hasFrameWidth()) {
                    style.setLength("width", width, 4);
                } else {
                    style.set("width", "auto");
                }

                if(format.hasFrameHeight()) {
                    style.setLength("height", height, 4);
                } else {
                    style.set("height", "auto");
                }

                if(format.getFrameWrap() != 0) {
                    if(format.getHorizontalAlignment() != 3 && format.getHorizontalAlignment() != 5) {
                        style.set("float", "left");
                    } else {
                        style.set("float", "right");
                    }
                }

                this.htmlWriter.startElement("div");
                this.htmlWriter.writeAttribute("style", style.toCss(this.options.isPrettyFormat()));
            }

            this.frameWriter.enter(paragraph, format, this.options.isExportFrames());
            if(!paragraph.isFrameContinuation() && paragraph.isFirstInFrame() && !paragraph.isLeadingSection() && !paragraph.buildChildMarkup().isEmpty()) {
                this.frameWriter.leave(paragraph);
                return 1;
            } else {
                if(paragraph.hasOnlyChild()) {
                    if(paragraph.getSingleChild() instanceof AutoShape) {
                        AutoShape shape = (AutoShape)paragraph.getSingleChild();
                        if(shape.isHorizontalRule()) {
                            shape.accept(this.nodeVisitor);
                            this.frameWriter.leave(paragraph);
                            return 1;
                        }
                    } else if(paragraph.getSingleChild() instanceof NoteRef) {
                        String text = ((NoteRef)paragraph.getSingleChild()).getText();
                        if(text.length() != 0 && Strings.isBlank(text)) {
                            // The field is written from a copy whose formatting is reset.
                            ElementNode copy = (ElementNode)paragraph.cloneNode(true);
                            if(paragraph.isAutoScale()) {
                                copy.applyFrom(paragraph);
                                copy.setParentNode(paragraph.getParentNode());
                            }

                            NoteRef ref = (NoteRef)copy.getSingleChild();
                            ref.setText(NodeConstants.NO_BREAK_SPACE);
                            if(!ref.getFont().getColor().isEmpty()) {
                                ref.getFont().setColor(ResultValue.DEFAULT_COLOR);
                            }

                            if(ref.getFont().getUnderline() != 0) {
                                ref.getFont().setUnderline(0);
                            }

                            if(ref.getFont().isBold()) {
                                ref.getFont().setBold(false);
                            }

                            if(ref.getFont().isItalic()) {
                                ref.getFont().setItalic(false);
                            }

                            copy.accept(this.nodeVisitor);
                            this.frameWriter.leave(paragraph);
                            return 1;
                        }
                    }
                }

                this.textBuffer.push(paragraph.getFormat().getShading());
                if(paragraph.isAutoScale() || format.getPageBreakBefore() != 0 && this.options.getExportDepth() != 1 && this.options.getExportDepth() != 2 && !AlignmentNames.suppressesPageBreak(paragraph)) {
                    this.writeSectionBreaks(paragraph);
                }

                if(paragraph.isAutoScale()) {
                    this.blockWriter.startListParagraph(paragraph, format, this.frameWriter.getIndent());
                } else {
                    this.blockWriter.closeLists();
                    this.htmlWriter.startBlockElement(headingTagName(format.getOutlineLevel()), true);
                    if(this.partSavingCallback != null) {
                        this.partSavingCallback.onParagraph(paragraph, format);
                    }

                    StyleMap style = new StyleMap();
                    this.cssWriter.addParagraphStyle(paragraph, style);
                    this.cssWriter.writeParagraphStyle(paragraph, format, this.frameWriter.getIndent(), style);
                    this.sectionWriter.writeParagraphAttributes(paragraph, format);
                }

                this.footnoteWriter.beginParagraph();
                this.endnoteWriter.beginParagraph();
                this.shapeWriter.beginParagraph();
                this.tagWriter.begin();
                return 0;
            }
        }
    }

    @Override
    int visitParagraphEnd(ElementNode paragraph) throws Exception {
        this.stateTracker.end();
        this.textBuffer.pop();
        this.checkPageBreak(paragraph);
        this.tagWriter.end();
        this.resourceMapper.flush();
        if(this.listWriter != null) {
            this.listWriter.reset();
        }

        if(this.skipParagraphClose) {
            this.skipParagraphClose = false;
        } else if(!paragraph.isAutoScale() || this.blockWriter.hasClosedList()) {
            this.htmlWriter.endCurrentElement();
        }

        CharProperties format = getParagraphFormat(paragraph);
        if(needsDiv(paragraph, format) && !matchesNext(paragraph, format)) {
            this.htmlWriter.endCurrentElement();
            if(format.getFrameWrap() == 3 || format.getFrameWrap() == 1) {
                this.htmlWriter.startElement("br");
                this.htmlWriter.writeAttribute("clear", "all");
                this.htmlWriter.closeElement();
            }
        }

        this.frameWriter.leave(paragraph);
        if(paragraph.isAutoScale()) {
            this.blockWriter.endListParagraph(paragraph);
        }

        return 0;
    }

    @Override
    int visitRun(NoteBlock run) throws Exception {
        this.stateTracker.beginRun(run);
        boolean handled = false;
        if(this.listWriter != null) {
            int level = this.listWriter.begin(run);
            this.stateTracker.setLevel(level);
        }

        if(this.partFileWriter != null) {
            int offset = 0;

            // A run that spans part boundaries is split, and each boundary starts a new output part.
            while(this.currentPart.endNode == run) {
                handled = true;
                String text = run.getText();
                if(this.currentPart.endOffset > offset) {
                    String head = text.substring(offset, offset + (this.currentPart.endOffset - offset));
                    this.spanWriter.emitText(head, run.getFont());
                }

                if(!this.partFileWriter.hasNextPart()) {
                    this.nodeVisitor.stop();
                    return 1;
                }

                if(this.listWriter != null) {
                    this.listWriter.reset();
                }

                this.stateTracker.end();
                this.htmlWriter.endCurrentElement();
                this.blockWriter.closeLists();
                this.writeSectionEnd(run.getParentParagraph().getParentSection());
                this.writeBodyEnd();
                this.htmlWriter.endDocument();
                this.finishDocument();
                this.currentPart = this.partFileWriter.nextPart();
                this.prepareOutput();
                this.htmlWriter.startDocument("html");
                this.writeHead();
                this.writeBodyStart();
                this.writeSectionStart(run.getParentParagraph().getParentSection());

                ContainerNode node;
                for(node = this.currentPart.startNode; node != null && !(node instanceof NoteBlock); node = node.getNextSibling()) {
                    ;
                }

                if(node instanceof NoteBlock) {
                    this.skipParagraphClose = false;
                    ElementNode paragraph = ((NoteBlock)node).getParentParagraph();
                    CharProperties format = paragraph.buildAttributes(3);
                    this.htmlWriter.startBlockElement(headingTagName(format.getOutlineLevel()), true);
                    StyleMap style = new StyleMap();
                    this.cssWriter.addParagraphStyle(paragraph, style);
                    this.cssWriter.writeParagraphStyle(paragraph, format, 0, style);
                } else {
                    this.skipParagraphClose = true;
                }

                if(this.currentPart.startNode == run) {
                    offset = this.currentPart.startOffset;
                    if(this.currentPart.endNode != run) {
                        String tail = text.substring(offset);
                        this.spanWriter.emitText(tail, run.getFont());
                    }
                }
            }
        }

        if(!handled) {
            this.bookmarkWriter.writeStart(run.getProperties());
            this.textBuffer.push(run.getProperties().getShading());
            this.spanWriter.handleRun(run);
            this.textBuffer.pop();
            this.bookmarkWriter.writeEnd(run.getProperties());
        }

        if(this.listWriter != null) {
            this.listWriter.end(run);
            this.stateTracker.setLevel(0);
        }

        return 0;
    }

    @Override
    void begin(double width, double height) {
        this.htmlWriter.startBlockElement("div", true);
        this.htmlWriter.writeAttribute("style", MessageFormat.format("width:{0}pt; height:{1}pt;", new Object[]{Double.valueOf(width), Double.valueOf(height)}));
    }

    @Override
    void end() {
        this.htmlWriter.endElement("div");
    }

    @Override
    int visitFootnoteStart(Footnote note) throws Exception {
        switch(note.getFootnoteType()) {
        case 0:
            return this.footnoteWriter.visitStart(note);
        case 1:
            return this.endnoteWriter.visitStart(note);
        default:
            return 1;
        }
    }

    @Override
    int visitFootnoteEnd(Footnote note) throws Exception {
        this.blockWriter.closeLists();
        switch(note.getFootnoteType()) {
        case 0:
            return this.footnoteWriter.visitEnd(note);
        case 1:
            return this.endnoteWriter.visitEnd(note);
        default:
            return 1;
        }
    }

    @Override
    int visitCommentStart(DocumentInfo table) throws Exception {
        return this.shapeWriter.startTable(table);
    }

    @Override
    int visitCommentEnd(DocumentInfo table) throws Exception {
        this.blockWriter.closeLists();
        return this.shapeWriter.endTable(table);
    }

    @Override
    int visitCommentRangeStart(CommentStart start) {
        return this.options.getSaveFormat() == 52?1:this.shapeWriter.visitCommentStart(start);
    }

    @Override
    int visitCommentRangeEnd(PaddingEffect end) {
        return this.options.getSaveFormat() == 52?1:this.shapeWriter.visitCommentEnd(end);
    }

    @Override
    void writeNode(Node2 shape, boolean isInline, String name, Rect bounds, Group group) throws Exception {
        this.imageRenderer.writeImage(shape, isInline, name, bounds, group);
    }

    @Override
    void visit(AutoShape shape) {
        StyleMap style = new StyleMap();
        EffectStyle rule = shape.getEffectStyle();
        if(rule.getPercent() != 0.0D) {
            style.setNumber("width", rule.getPercent());
        } else {
            style.setLength("width", Codes.roundToPoints(shape.getWidth()), 6);
        }

        style.setLength("height", Codes.roundToPoints(shape.getHeight()), 6);
        style.set("text-align", AlignmentNames.horizontalAlignFallbackName(rule.getAlignment()));
        if(rule.isNoShade()) {
            style.set("border", "none");
            style.set("color", shape.getFill().toCssColor());
        }

        this.htmlWriter.startElement("hr");
        this.htmlWriter.writeAttribute("style", style.toCss(this.options.isPrettyFormat()));
        this.htmlWriter.endVoidElement("hr");
    }

    @Override
    void visitAbsolutePositionTab(AbsoluteTabNode tab) {
        this.warnings.warn(16711680, "Absolute position tabs are not supported in HTML, using regular tab character.");
    }

    @Override
    void visitSymbol(InlineRun inline) throws Exception {
        this.stateTracker.beginInline(inline, 0);
    }

    @Override
    public String resolveUrl(String url) {
        if(UrlUtil.isBookmarkLink(url)) {
            String name = url.substring(1);
            if(this.nameLookup != null) {
                Object target = this.nameLookup.get(name);
                if(target != null) {
                    url = '#' + (String)target;
                }
            }

            if(this.partFileWriter != null) {
                PartInfo part = this.partFileWriter.findPart(name);
                if(part != null && part != this.currentPart) {
                    url = part.fileName + url;
                }
            }
        } else if(!UrlUtil.isUrl(url) && UrlUtil.isRootedPath(url)) {
            url = MessageFormat.format("file:///{0}", new Object[]{url});
        }

        return url;
    }

    @Override
    public void acceptVisitor(ContainerNode node) throws Exception {
        node.accept(this.nodeVisitor);
    }

    @Override
    public void addDeferredAction(DeferredAction action) throws Exception {
        Iterator iterator = this.deferredActions.iterator();

        DeferredAction queued;
        do {
            if(!iterator.hasNext()) {
                this.deferredActions.addLast(action);
                return;
            }

            queued = (DeferredAction)iterator.next();
        } while(!action.mergeWith(queued));

    }

    @Override
    public DrawingShape findDrawing(Node2 shape) {
        DrawingShape[] all = this.drawings;
        int count = all != null?all.length:0;

        for(int index = 0; index < count; ++index) {
            DrawingShape drawing = all[index];
            if(drawing.getShape() == shape) {
                return drawing;
            }
        }

        return null;
    }

    @Override
    public HtmlWriter getHtmlWriter() {
        return this.htmlWriter;
    }

    @Override
    public String getCurrentPartName() {
        return this.currentPart != null?this.currentPart.fileName:"";
    }

    // A frame gets its own div unless its width or height is explicitly zero.
    private static boolean needsDiv(ElementNode paragraph, CharProperties format) {
        return paragraph.getParentNode() != null && paragraph.getParentNode().getNodeType() == 7?false:((format.hasFrameWidth()?format.getFrameWidth() != 0:true) && (format.hasFrameHeight()?format.getFrameHeight() != 0:true)?(format.hasFramePositionX()?true:(format.hasFramePositionY()?true:(format.hasFrameWidth()?true:(format.hasFrameHeight()?true:(format.hasHorizontalAlignment()?true:(format.hasVerticalAlignment()?true:(format.hasFrameWrap()?true:format.hasFrameSpacing()))))))):false);
    }

    private static boolean matchesPrevious(ElementNode paragraph, CharProperties format) throws Exception {
        ElementNode previous = Casts.safeCast(paragraph.getPreviousSkipping(), ElementNode.class);
        if(previous == null) {
            return false;
        } else {
            CharProperties previousFormat = getParagraphFormat(previous);
            return !needsDiv(previous, previousFormat)?false:format.getFramePositionX() == previousFormat.getFramePositionX() && format.getFramePositionY() == previousFormat.getFramePositionY();
        }
    }

    private static boolean matchesNext(ElementNode paragraph, CharProperties format) throws Exception {
        ElementNode next = Casts.safeCast(paragraph.getNextSkipping(), ElementNode.class);
        if(next == null) {
            return false;
        } else {
            CharProperties nextFormat = getParagraphFormat(next);
            return !needsDiv(next, nextFormat)?false:format.getFramePositionX() == nextFormat.getFramePositionX() && format.getFramePositionY() == nextFormat.getFramePositionY();
        }
    }

    private static CharProperties getParagraphFormat(ElementNode paragraph) throws Exception {
        return paragraph.buildAttributes(3);
    }

    private void initialize() throws Exception {
        this.lastHeaderFooters = new BorderSide[SECTION_KIND_COUNT];
        this.warnings = new WarningCollector(this.document);
        this.textBuffer = new TextBuffer();
        this.sectionWriter = new SectionWriter(this.document, this.options.isIncludeEmptyParagraphs(), this);
        this.bookmarkWriter = new BookmarkWriter(this, this.options.isExportRoundtripInfo());
        this.resourceMapper = new ResourceMapper(this.nameLookup, this.options, this);
        this.tagWriter = new AnchorTagWriter(this.document, this.options.isExportFontsAsBase64(), this, this.resourceMapper);
        this.elementRenderer = new ElementRenderer(this, this.tagWriter, this.options.getImageOptionsForSave(), this.createImageEmitter(), this.options.isUseOutlineLevels());
        this.cssWriter = this.createCssWriter();
        this.imageRenderer = new ImageRenderer(this, this.cssWriter, this.bookmarkWriter, this.options);
        this.stateTracker = new HtmlStateTracker(this.document, this, this.cssWriter, this.sectionWriter, this.options);
        this.footnoteWriter = PageSectionWriter.createFootnoteWriter(this.document, this, this.tagWriter, this.resourceMapper, this.stateTracker, this.document.getFootnoteOptions().getPosition(), this.document.getFootnoteOptions().getNumberStyle(), this.options.isExportRoundtripInfo());
        this.endnoteWriter = PageSectionWriter.createEndnoteWriter(this.document, this, this.tagWriter, this.resourceMapper, this.stateTracker, this.document.getEndnoteOptions().getPosition(), this.document.getEndnoteOptions().getNumberStyle(), this.options.isExportRoundtripInfo());
        this.shapeWriter = new ShapeWriter(this.document, this, this.tagWriter, this.resourceMapper, this.options.isExportRoundtripInfo());
        this.layoutFilter = new LayoutFilter(this.document, this, this.cssWriter, this.sectionWriter, this.options, this.savingNode);
        this.pageBreakWriter = new PageBreakWriter(this.stateTracker, this, this.layoutFilter);
        int spanFlags = 1;
        if(this.options.isIncludeEmptyParagraphs()) {
            spanFlags |= 2;
        }

        this.spanWriter = new SpanWriter(this.pageBreakWriter, this.document.getContentOptions(), spanFlags);
        this.blockWriter = new BlockWriter(this.options, this.sectionWriter, this, this.spanWriter, this.cssWriter, this.partSavingCallback, this.options.isExportRoundtripInfo());
        this.frameWriter = new FrameWriter(this, this.blockWriter);
        if(this.options.getExportHeadingLevel() == 0) {
            this.listWriter = new ListLevelWriter(this, this.options.isPrettyFormat());
        }

        if(this.cssWriter instanceof StyledTableWriter) {
            ((StyledTableWriter)this.cssWriter).setBlockWriter(this.blockWriter);
        }

        HtmlWriterContext context = new HtmlWriterContext(this.document, this.options, this.spanWriter, this.tagWriter, this, this.stateTracker, this.resourceMapper);
        if(this.options.getExportDepth() != 0) {
            this.partFileWriter = new PartFileWriter(this.document, this.fileName, this.options, context);
            this.currentPart = this.partFileWriter.nextPart();
        }

        this.rowBatcher = new RowBatcher(this, this.elementRenderer, this.blockWriter);
        this.nodeVisitor = new NodeVisitor(this.document, this.blockWriter, this, context, this.resourceMapper, this.layoutFilter, this.textBuffer, this.rowBatcher);
        this.collectDrawings();
    }

    private void finishOutput() {
        if(this.partFileWriter == null && this.partSavingCallback != null) {
            this.partSavingCallback.onPartSaved(null, null);
        }

    }

    private void writeSectionBreaks(ElementNode paragraph) throws Exception {
        if(!this.layoutFilter.isBreaksSuppressed()) {
            for(ContainerNode child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
                if(!(child instanceof NoteBlock)) {
                    break;
                }

                String text = child.getText();

                for(int index = 0; index < text.length(); ++index) {
                    switch(text.charAt(index)) {
                    case '\f':
                        this.writePageBreak(false);
                        break;
                    case '\u000e':
                        this.writePageBreak(true);
                        break;
                    default:
                        return;
                    }
                }
            }

        }
    }

    private void prepareOutput() throws Exception {
        if(this.partFileWriter == null) {
            this.outputSink = new OutputSink(this.stream, true);
        } else {
            OutputSink sink = null;
            if(this.options.getDocumentPartSavingCallback() != null) {
                PartContext context = new PartContext(this.document, this.currentPart.fileName);
                this.options.getDocumentPartSavingCallback().notifySaving(context);
                if(this.encoderOptions != null && context.isStreamProvided()) {
                    throw new IllegalStateException("DocumentPartStream cannot be specified. When saving to EPUB format that is a container based on HTML, all document parts must be encapsulated into the output package.");
                }

                this.currentPart.fileName = context.getFileName();
                if(context.isStreamProvided()) {
                    sink = context.getOutputSink();
                }
            }

            if(sink == null) {
                if(this.outputSink == null && this.stream != null) {
                    sink = new OutputSink(this.stream, true);
                } else if(this.encoderOptions != null) {
                    sink = new OutputSink(new MemoryStream(), true);
                } else {
                    if(!Strings.isNotEmpty(this.fileName)) {
                        throw new IllegalStateException("Document part file cannot be written. When saving the document either output file name should be specified or custom streams should be provided via DocumentPartSavingCallback. Please see documentation for details.");
                    }

                    String directory = PathUtil.getDirectoryName(this.fileName);
                    sink = new OutputSink(FileStreams.create(PathUtil.combine(directory, this.currentPart.fileName)), false);
                }
            }

            this.outputSink = sink;
        }

        Stream output = this.outputSink.getStream();
        this.htmlWriter = new HtmlWriter(output, this.options);
    }

    private void finishDocument() throws Exception {
        while(this.deferredActions.size() != 0) {
            DeferredAction action = (DeferredAction)this.deferredActions.removeFirst();
            action.run();
        }

        this.htmlWriter.close();
        if(this.partFileWriter != null) {
            if(this.encoderOptions != null) {
                byte[] bytes = Strings.readAllBytes(this.outputSink.getStream());
                EmbeddedImage part = new EmbeddedImage(this.options.getEncodingInfo(), this.options.getMimeType(), this.currentPart.fileName, bytes);
                this.encoderOptions.savePart(part);
            }

            this.outputSink.close();
            if(this.partSavingCallback != null) {
                this.partSavingCallback.onPartSaved(this.currentPart.fileName, this.currentPart.partId);
            }
        }

    }

    private ImageEmitter createImageEmitter() throws Exception {
        return new ImageEmitter(this.fileName, this.encoderOptions, this.options.getImagesFolder(), this.options.getImagesFolderAlias(), this.savingNode?"Image file cannot be written to disk. When saving the node ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback or ExportImagesAsBase64 option should be true. Please see documentation for details.":"Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.", this.options.isExportFontsAsBase64());
    }

    private CssWriter createCssWriter() throws Exception {
        switch(this.options.getExportHeadingLevel()) {
        case 0:
            return new StyledTableBox(this.document, this.savingNode, this.options, this.textBuffer, this, this.elementRenderer, this.warnings);
        case 1:
            return new StyledTableWriter(this.document, this.savingNode, this.options, this.textBuffer, this, this.elementRenderer, this.warnings);
        case 2:
            return new ExternalCssWriter(this.document, this.savingNode, this.options, this.fileName, this.textBuffer, this, this.elementRenderer, this.encoderOptions, this.warnings);
        default:
            throw new IllegalStateException("Unknown CSS style sheet type.");
        }
    }

    private FontSaver createFontSaver() throws Exception {
        return new FontSaver(this.fileName, this.encoderOptions, this.options.getFontsFolder(), this.options.getFontsFolderAlias(), this.savingNode?"Font file cannot be written to disk. When saving the node either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details.":"Font file cannot be written to disk. When saving the document to a stream either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details.");
    }

    private void writeHtmlDocument() throws Exception {
        this.prepareOutput();
        this.htmlWriter.startDocument("html");
        this.writeHead();
        if(this.document.getWriteSession() != null) {
            ResourceSaver saver = new ResourceSaver(this.fileName, this.encoderOptions);
            DocumentTraverser traverser = new DocumentTraverser(this.htmlWriter, saver);
            traverser.traverse(this.document);
        } else {
            this.writeBody();
        }

        this.htmlWriter.endDocument();
        this.finishDocument();
    }

    private void writeHead() throws Exception {
        this.htmlWriter.startElement("head");
        this.htmlWriter.startElement("meta");
        this.htmlWriter.writeAttribute("http-equiv", "Content-Type");
        String contentType = Strings.isNotEmpty(this.options.getMimeType())?this.options.getMimeType():"text/html";
        this.htmlWriter.writeAttribute("content", MessageFormat.format("{0}; charset={1}", new Object[]{contentType, this.options.getCharset().name()}));
        this.htmlWriter.closeElement();
        this.htmlWriter.startElement("meta");
        this.htmlWriter.writeAttribute("http-equiv", "Content-Style-Type");
        this.htmlWriter.writeAttribute("content", "text/css");
        this.htmlWriter.endVoidElement("meta");
        this.writeMeta("description", this.document.getBuiltInProperties().getComments());
        this.writeMeta("keywords", this.document.getBuiltInProperties().getKeywords());
        if(this.options.isExportGeneratorName()) {
            this.writeMeta("generator", "Aspose.Words for Java 15.8.0.0");
        }

        this.htmlWriter.startElement("title");
        this.htmlWriter.writeText(this.document.getBuiltInProperties().getTitle());
        this.htmlWriter.endElement("title");
        if(this.options.isExportDocumentProperties()) {
            this.htmlWriter.startConditionalComment("gte mso 9");
            this.htmlWriter.startElement("xml");
            VmlWriter.writeDocumentProperties(this.document, this.htmlWriter, true);
            this.htmlWriter.endVoidElement("xml");
            this.htmlWriter.endConditionalComment();
        }

        this.htmlWriter.endElement("head");
    }

    private void writeMeta(String name, String content) {
        if(Strings.isNotEmpty(content)) {
            this.htmlWriter.startElement("meta");
            this.htmlWriter.writeAttribute("name", name);
            this.htmlWriter.writeAttribute("content", content);
            this.htmlWriter.endVoidElement("meta");
        }

    }

    private void writeStylesheet() throws Exception {
        this.writeFontStyles();
        this.writePageStyles();
        if(this.options.isExportFontsAsBase64()) {
            int writingMode = LengthResolver.getWritingMode(this.document.getStyles().getDefaults().getTextFlow());
            if(writingMode != 0) {
                StyleMap style = new StyleMap();
                style.set("-epub-writing-mode", LengthResolver.getWritingModeName(writingMode));
                CssBlock block = new CssBlock("html", style);
                this.cssWriter.addRule(block);
            }
        }

        this.cssWriter.writeStyleSheet();
    }

    private void writePageStyles() {
        if(this.options.isExportTablesAsSpans()) {
            for(int index = 0; index < this.document.getPrinterSettings().getCount(); ++index) {
                StyleMap pageStyle = new StyleMap();
                WritingModeNames.addPageStyle(this.document.getPrinterSettings().get(index).getPageSetup(), pageStyle);
                this.cssWriter.addRule(new CssBlock(MessageFormat.format("@page Section{0}", new Object[]{Integer.valueOf(index + 1)}), pageStyle));
                StyleMap sectionStyle = new StyleMap();
                sectionStyle.setRaw("page", MessageFormat.format("Section{0}", new Object[]{Integer.valueOf(index + 1)}));
                this.cssWriter.addRule(new CssBlock(MessageFormat.format("div.Section{0}", new Object[]{Integer.valueOf(index + 1)}), sectionStyle));
            }
        }

    }

    private void writeFontStyles() throws Exception {
        if(this.options.isEmbeddedFonts()) {
            FontSaver saver = this.createFontSaver();
            this.cssWriter.addRules(saver.createFontRules(this.document, this.options));
        }

    }

    private void writeBody() throws Exception {
        this.writeBodyStart();
        ContainerNode node = this.document.getFirstChild();

        while(node != null) {
            this.writeSection((ParagraphMarker)node);
            node = node.getNextSibling();
        }

        this.writeBodyEnd();
    }

    private void writeBodyStart() throws Exception {
        this.htmlWriter.startElement("body");
        this.sectionWriter.writeBodyAttributes();
        this.writeBackground();
    }

    private void writeBodyEnd() throws Exception {
        this.footnoteWriter.writeNotes();
        this.endnoteWriter.writeNotes();
        this.shapeWriter.writePending();
        this.htmlWriter.endCurrentElement();
        this.cssWriter.finish();
    }

    private void writeBackground() throws Exception {
        this.cssWriter.writeBodyStyle();
        if(this.document.getDisplaySettings().isDisplayBackground()) {
            AutoShape background = this.document.getBackgroundShape();
            if(background != null && background.isFillVisible()) {
                ParagraphStyleNode shading = new ParagraphStyleNode();
                shading.setBackgroundColor(background.getFill().toCssColor());
                this.textBuffer.push(shading);
            }
        }

    }

    private void writeSection(ParagraphMarker section) throws Exception {
        boolean startedPart = false;
        if(this.partFileWriter != null && this.currentPart.endNode == section) {
            this.blockWriter.closeLists();
            this.writeBodyEnd();
            this.htmlWriter.endDocument();
            this.finishDocument();
            this.currentPart = this.partFileWriter.nextPart();
            startedPart = this.currentPart != null;
            this.prepareOutput();
            this.htmlWriter.startDocument("html");
            this.writeHead();
            this.writeBodyStart();
        }

        if(!this.nodeVisitor.isStopped()) {
            if(!startedPart && !section.isFirst() && !this.options.isExportFontsAsBase64()) {
                this.htmlWriter.startElement("br");
                StyleMap style = new StyleMap();
                WritingModeNames.addSectionBreakStyle(section.getPageSetup().getSectionStart(), style);
                this.htmlWriter.writeAttribute("style", style.toCss(this.options.isPrettyFormat()));
                this.htmlWriter.closeElement();
            }

            this.writeSectionStart(section);
        }

        this.writeFootnoteStory(section.getBody());
        if(!this.nodeVisitor.isStopped()) {
            this.writeSectionEnd(section);
        }

    }

    private void writeSectionStart(ParagraphMarker section) throws Exception {
        this.htmlWriter.startElement("div");
        this.cssWriter.writeSectionStyle(section);
        this.sectionWriter.writeSectionAttributes(section);
        this.writeHeaderFooter(section, true);
    }

    private void writeSectionEnd(ParagraphMarker section) throws Exception {
        this.writeHeaderFooter(section, false);
        this.htmlWriter.endCurrentElement();
    }

    private void writeFootnoteStory(ParagraphHolder body) throws Exception {
        if(body != null) {
            this.visitNodeEnd(body);
        }

    }

    private void writeHeaderFooter(ParagraphMarker section, boolean isStart) throws Exception {
        if(section.getPageSetup().getSectionStart() == 0 && section.getBody().getParagraphs().getCount() == 1 && section.getBody().getFirstParagraph() != null && !section.getBody().getFirstParagraph().hasChildren()) {
            return;
        }

        BorderSide headerFooter = null;
        switch(this.options.getDisplayMode()) {
        case 1:
            headerFooter = this.getHeaderFooter(section, isStart?1:3);
            break;
        case 2:
            int kind = isStart?1:3;
            headerFooter = this.getHeaderFooter(section, kind);
            if(kind == 1 && !section.isFirst() || kind == 3 && !section.isLast()) {
                headerFooter = null;
            }
            break;
        case 3:
            headerFooter = this.getHeaderFooter(section, isStart?4:5);
        }

        if(headerFooter != null) {
            String type = "";
            switch(headerFooter.getBorderType()) {
            case 1:
                type = "header-primary";
                break;
            case 3:
                type = "footer-primary";
                break;
            case 4:
                type = "header-first";
                break;
            case 5:
                type = "footer-first";
            }

            if(Strings.isNotEmpty(type)) {
                this.htmlWriter.startElement("div");
                BorderSide own = section.getHeadersFooters().findSide(headerFooter.getBorderType());
                boolean linked = own == null || own.isEditable();
                if(this.options.getDisplayMode() == 2 && !isStart) {
                    linked = false;
                }

                if(linked) {
                    type = "linked";
                }

                if(this.options.isExportRoundtripInfo()) {
                    StyleMap style = new StyleMap();
                    style.set("-aw-headerfooter-type", type);
                    if(section.getPageSetup().isDifferentFirstPage()) {
                        style.set("-aw-different-first-page", "true");
                    }

                    this.htmlWriter.writeAttribute("style", style.toCss(false));
                }
            }

            this.visitNodeEnd(headerFooter);
            if(Strings.isNotEmpty(type)) {
                this.htmlWriter.closeElement();
            }
        }

    }

    // Falls back to the last header/footer of this kind when the section has none of its own.
    private BorderSide getHeaderFooter(ParagraphMarker section, int kind) {
        BorderSide headerFooter = section.getHeadersFooters().findSide(kind);
        if(headerFooter != null && !headerFooter.isEditable()) {
            this.lastHeaderFooters[kind] = headerFooter;
        } else {
            headerFooter = this.lastHeaderFooters[kind];
        }

        return headerFooter;
    }

    private void visitNodeEnd(ContainerNode node) throws Exception {
        node.accept(this.nodeVisitor);
        this.blockWriter.closeLists();
    }

    private void writePageBreak(boolean isColumnBreak) throws Exception {
        this.pageBreakWriter.flush();
        this.blockWriter.closeLists();
        String style = isColumnBreak?"mso-column-break-before:always; clear:both":"page-break-before:always; clear:both";
        this.htmlWriter.startElement("br");
        this.htmlWriter.writeAttribute("style", style);
        this.htmlWriter.closeElement();
    }

    private boolean startNewPartIfNeeded(ElementNode paragraph) throws Exception {
        if(this.partFileWriter == null) {
            return false;
        } else if(this.currentPart.endNode != paragraph) {
            return false;
        } else if(!this.partFileWriter.hasNextPart()) {
            this.nodeVisitor.stop();
            return true;
        } else {
            this.blockWriter.closeLists();
            this.writeSectionEnd(paragraph.getParentSection());
            this.writeBodyEnd();
            this.htmlWriter.endDocument();
            this.finishDocument();
            this.currentPart = this.partFileWriter.nextPart();
            this.prepareOutput();
            this.htmlWriter.startDocument("html");
            this.writeHead();
            this.writeBodyStart();
            this.writeSectionStart(paragraph.getParentSection());
            return false;
        }
    }

    private void checkPageBreak(ElementNode paragraph) throws Exception {
        boolean pending = !paragraph.hasChildren();
        if(!pending) {
            NoteRef field = paragraph.getLastField();
            pending = field != null && field.getText().endsWith(SpecialChars.TERMINATOR);
        }

        if(paragraph.isInTableCell()) {
            pending = pending && !(paragraph.getPreviousSkipping() instanceof Table);
        } else if(paragraph.isFirstInFrame() && !paragraph.isLeadingSection()) {
            pending = pending && paragraph.buildChildMarkup().isEmpty();
        }

        if(pending || containsOnlyShapes(paragraph)) {
            this.pageBreakWriter.writePendingBreaks(paragraph.getProperties());
        }

    }

    private static boolean containsOnlyShapes(ElementNode paragraph) throws Exception {
        boolean hasShape = false;

        for(ContainerNode child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if(child.getNodeType() != 9 && child.getNodeType() != 10) {
                if(!(child instanceof Node2)) {
                    return false;
                }

                Node2 shape = (Node2)child;
                if(RowBatcher.isAnchored(shape) && (shape.getWrapType() != 3 || !RowBatcher.isBehindText(shape))) {
                    return false;
                }

                hasShape = true;
            }
        }

        return hasShape;
    }

    private void collectDrawings() throws Exception {
        ArrayList shapes = new ArrayList<>();
        for(Node2 shape : (NodeCollection<Node2>)this.document.getChildNodes(18, true)) {
            if(shape.getWrapType() == 3) {
                Lists.add(shapes, shape);
            }
        }

        for(Node2 shape : (NodeCollection<Node2>)this.document.getChildNodes(17, true)) {
            if(shape.getWrapType() == 3) {
                Lists.add(shapes, shape);
            }
        }

        this.drawings = shapes.size() != 0?DrawingShape.create(this.document, Lists.toArray(shapes, Node2.class)):null;
    }
}
