/*
 * Writes the document as XAML: a plain FlowDocument stream, or a package in which the XAML part
 * sits beside one part per saved image when the context type is 72. save stores the layout
 * context, and initialize builds the writer chain around one XmlWriter. It then runs the
 * NodeVisitor over each top-level section and writes the image parts and package settings. During
 * the visit, callbacks for paragraphs, images, breaks and special characters become XAML elements
 * or text. Footnotes, horizontal rules, floating shape positions and absolute tabs only add
 * warnings. Comment, symbol and form-field visits return 1 and write nothing.
 */
package com.calnodor.layout;

import common.ByteStream;
import app.stream.Codes;
import app.stream.Group;
import common.PackageFlags;
import common.PackageOptions;
import common.PackageWriter;
import common.PartWriter;
import app.stream.Rect;
import app.stream.Units;
import common.Settings;
import common.Source;
import common.TextFormat;

import java.util.ArrayList;

class XamlDocumentWriter extends NodeVisitorBase implements SaveHandler, SpanHandler {
    private LineLayout context;
    private Document2 document;
    private XmlWriter xamlWriter;
    private PackageWriter packageWriter;
    private Source stream;
    private ElementWriter elementWriter;
    private boolean useSections;
    private NodeVisitor visitor;
    private SpanWriter tableWriter;
    /**
     * Shared with HyperlinkWriter, NodeVisitor and ParagraphEmitter.writeRuns. It holds the
     * current paragraph's default styles between visitParagraph and visitParagraphEnd.
     */
    private TextBuffer paragraphState;
    private LineBreakChecker runWriter;
    private ElementRenderer imageSaver;
    /**
     * Collects saved images for the package. It is null for plain output, and writeImageParts then
     * does not touch it.
     */
    private EncoderOptions imageStreams;
    private HyperlinkWriter hyperlinkWriter;
    private WarningCollector warnings;

    @Override
    public SaveResult save(LineLayout context) throws Exception {
        this.context = context;
        initialize();
        return new SaveResult("application/xaml+xml");
    }

    @Override
    int visitFootnoteStart(Footnote footnote) {
        warnings.add(1, "FootNotes/EndNotes are not supported in XAML yet.");
        return 1;
    }

    @Override
    void visitAbsolutePositionTab(AbsoluteTabNode absoluteTab) {
        warnings.add(16711680, "Absolute position tabs are not supported in XAML, using regular tab character.");
    }

    @Override
    int visitFootnoteEnd(Footnote footnote) {
        return 0;
    }

    @Override
    int visitRun(NoteBlock table) throws Exception {
        this.tableWriter.handleRun(table);
        return 0;
    }

    @Override
    void begin(double width, double height) throws Exception {
        // Sizes are written in points through Units.format. The Canvas opened here is closed by
        // end.
        this.xamlWriter.startElement("Canvas");
        this.xamlWriter.writeAttribute("Width", Units.format(width, "pt"));
        this.xamlWriter.writeAttribute("Height", Units.format(height, "pt"));
    }

    @Override
    void end() throws Exception {
        this.xamlWriter.endElement();
    }

    @Override
    void visit(AutoShape element) {
        warnings.add(1, "Horizontal rules are not supported in XAML yet.");
    }

    @Override
    void writeNode(Node2 node, boolean copy, String fileName, Rect rect, Group formatter) throws Exception {
        // A node of type 18 that is not in default mode only draws a warning; the image is still
        // written inline.
        if ((node.getNodeType() == 18) && (!node.isDefaultMode())) {
            warnings.add(65536, "Floating shapes positioning is not supported in XAML yet.");
        }
        // Image, Image.Source and BitmapImage are opened in that order, and the three endElement
        // calls close them innermost first. The decode sizes are the rectangle's width and height
        // converted by Codes.toInt, and the file name becomes the source URI.
        this.xamlWriter.startElement("Image");
        this.xamlWriter.writeAttribute("Width", Units.format(rect.getWidth(), "pt"));
        this.xamlWriter.writeAttribute("Height", Units.format(rect.getHeight(), "pt"));
        this.xamlWriter.startElement("Image.Source");
        this.xamlWriter.startElement("BitmapImage");
        this.xamlWriter.writeIntAttribute("DecodePixelWidth", Codes.toInt(rect.getWidth()));
        this.xamlWriter.writeIntAttribute("DecodePixelHeight", Codes.toInt(rect.getHeight()));
        this.xamlWriter.writeAttribute("UriSource", fileName);
        this.xamlWriter.writeAttribute("CacheOption", "OnLoad");
        this.xamlWriter.endElement();
        this.xamlWriter.endElement();
        this.xamlWriter.endElement();
    }

    @Override
    int visitParagraph(ElementNode paragraph) throws Exception {
        CharProperties content = paragraph.buildAttributes(3);
        this.paragraphState.setStyles(paragraph.getAttributes().getSharedDefault());
        // Auto-scaled paragraphs are written through elementWriter. Other paragraphs first flush
        // elementWriter's buffered output, so that earlier content is written before the new
        // Paragraph element, and then write their properties and runs directly.
        if (paragraph.isAutoScale()) {
            this.elementWriter.writeParagraphWith(paragraph, content, 0);
        } else {
            this.elementWriter.flush();
            this.xamlWriter.startElement("Paragraph");
            ParagraphEmitter.writeProperties(this.xamlWriter, paragraph);
            ParagraphEmitter.writeRuns(this.xamlWriter, paragraph.createWriter(), this.paragraphState, true);
        }
        // runWriter.end here pairs with runWriter.begin in visitParagraphEnd.
        this.runWriter.end();
        return 0;
    }

    @Override
    int visitParagraphEnd(ElementNode paragraph) throws Exception {
        // Paragraph styles are reset and the run writer restarted before the element is closed. On
        // the non-auto-scaled path, endElement closes the Paragraph that visitParagraph opened;
        // auto-scaled paragraphs also end their block in elementWriter.
        this.paragraphState.reset();
        this.runWriter.begin();
        this.xamlWriter.endElement();
        if (paragraph.isAutoScale()) {
            this.elementWriter.endBlock(paragraph);
        }
        return 0;
    }

    @Override
    void visitSymbol(InlineRun bookmark) {
    }

    @Override
    int visitCommentStart(DocumentInfo field) {
        return 1;
    }

    @Override
    int visitCommentEnd(DocumentInfo field) {
        return 1;
    }

    @Override
    int writeSymbol(ElementNode symbol) {
        return 1;
    }

    @Override
    int visitFormField(FormField control) {
        return 1;
    }

    @Override
    public void onText(InlineRun run, String name, int state) throws Exception {
        this.hyperlinkWriter.writeNamedElement(run, name, state);
    }

    @Override
    public void onLineBreak(InlineRun run) throws Exception {
        writeLineBreak();
    }

    @Override
    public void onColumnBreak(InlineRun run) throws Exception {
        // Column, paragraph and page breaks all produce the same empty LineBreak element as line
        // breaks.
        onLineBreak(run);
    }

    @Override
    public void onParagraphBreak(InlineRun run) throws Exception {
        writeLineBreak();
    }

    @Override
    public void onPageBreak(InlineRun run) throws Exception {
        writeLineBreak();
    }

    @Override
    public void onTab(InlineRun run) throws Exception {
        // Tab and non-breaking hyphen write NodeConstants values through hyperlinkWriter, and the
        // optional hyphen writes the soft hyphen U+00AD.
        this.hyperlinkWriter.writeElement(run, NodeConstants.RUN_START);
    }

    @Override
    public void onNonBreakingHyphen(InlineRun run) throws Exception {
        this.hyperlinkWriter.writeElement(run, NodeConstants.RUN_END);
    }

    @Override
    public void onOptionalHyphen(InlineRun run) throws Exception {
        this.hyperlinkWriter.writeElement(run, "\u00ad");
    }

    @Override
    public void onFixedSpace(InlineRun run) throws Exception {
        this.hyperlinkWriter.writeElement(run, NodeConstants.FIELD_CODE);
    }

    @Override
    public void onDirectionMark(InlineRun run, boolean applyUnassigned) {
    }

    private void initialize() throws Exception {
        document = this.context.context;
        // Type 72 selects package output. The XAML then goes to the part's stream instead of the
        // context source, and a package-level relation to that part is added.
        useSections = (this.context.getType() == 72);
        this.stream = this.context.source;
        if (useSections) {
            packageWriter = new PackageWriter();
            PartWriter part = new PartWriter("/Xaml/Document.xaml", "application/vnd.ms-wpf.xaml+xml");
            packageWriter.parts().add(part);
            this.stream = part.getStream();
            packageWriter.relations().add("DocPartRelId0", "http://schemas.microsoft.com/wpf/2005/10/xaml/entry", part.getUri(), false);
        }
        // Construction order matters: hyperlinkWriter needs paragraphState, elementWriter needs
        // hyperlinkWriter, and imageStreams must be set before createImageStream reads it for
        // imageSaver.
        xamlWriter = new XmlWriter(this.stream, Settings.defaultFormat(), false, false);
        warnings = new WarningCollector(document);
        tableWriter = new SpanWriter(this, document.getContentOptions(), 1);
        paragraphState = new TextBuffer();
        runWriter = new UiContainerWriter(xamlWriter, warnings);
        hyperlinkWriter = new HyperlinkWriter(document, xamlWriter, paragraphState);
        elementWriter = new ElementWriter(xamlWriter, hyperlinkWriter);
        Format71Options imgSettings = (Format71Options) this.context.metrics;
        imageStreams = (useSections ? new EncoderOptions() : null);
        imageSaver = new ElementRenderer(this, runWriter, imgSettings.getFormatter(), createImageStream(this.context.text, imgSettings), false);
        XamlFieldWriter fieldWriter = new XamlFieldWriter(document, tableWriter, runWriter, warnings);
        BreakWriter breakWriter = new BreakWriter(xamlWriter);
        XamlNoteWriter noteWriter = new XamlNoteWriter(warnings);
        RowBatcher rowSpacer = new RowBatcher(this, imageSaver, elementWriter);
        visitor = new NodeVisitor(this.context.context, elementWriter, this, fieldWriter, noteWriter, breakWriter, paragraphState, rowSpacer);
        // The root must be open before the sections are written, and writeImageParts ends the
        // document before it adds image parts.
        writeRootElement();
        writeBlocks();
        writeImageParts();
        if (useSections) {
            // Package settings and the output source are applied only after every part has been
            // added.
            PackageOptions.apply(packageWriter, false);
            PackageFlags.apply(packageWriter, false);
            packageWriter.setSource(this.context.source);
        }
    }

    private void writeRootElement() {
        // Packaged output uses a Section root and plain output a FlowDocument; both declare
        // xml:space preserve on the root.
        xamlWriter.startRoot(useSections ? "Section" : "FlowDocument");
        xamlWriter.writeAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
        xamlWriter.writeAttribute("xmlns:x", "http://schemas.microsoft.com/winfx/2006/xaml");
        xamlWriter.writeAttribute("xml:space", "preserve");
    }

    private void writeImageParts() throws Exception {
        // Ending the document first completes the XAML part before any image parts are added.
        this.xamlWriter.endDocument();
        if (this.useSections) {
            PartWriter documentPart = this.packageWriter.parts().get("/Xaml/Document.xaml");
            for (EmbeddedImage image : this.imageStreams.getImages()) {
                // Each part is named after its image; for example, an image named img1.png becomes
                // /Xaml/img1.png. The document part then gets a relation to it.
                String itemUri = TextFormat.format("/Xaml/{0}", new Object[]{image.name()});
                PartWriter item = new PartWriter(itemUri, image.contentType());
                ByteStream stream = image.stream();
                try {
                    item.getStream().write(stream.toBytes(), 0, (int) stream.length());
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
                this.packageWriter.parts().add(item);
                documentPart.relations().add("http://schemas.microsoft.com/wpf/2005/10/xaml/component", itemUri, false);
            }
        }
    }

    private void writeBlocks() throws Exception {
        for (ContainerNode node = this.document.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Every top-level child is cast to ParagraphMarker, so any other node type at this
            // level throws ClassCastException.
            writeSection((ParagraphMarker) node);
        }
    }

    private void writeSection(ParagraphMarker target) throws Exception {
        this.xamlWriter.startElement("Section");
        target.buildChildMarkup().accept(this.visitor);
        // Flushing before closing writes any content elementWriter still holds inside this
        // Section.
        this.elementWriter.flush();
        this.xamlWriter.endElement();
    }

    private void writeLineBreak() throws Exception {
        this.xamlWriter.startElement("LineBreak");
        this.xamlWriter.endElement();
    }

    private ImageEmitter createImageStream(String prefix, Format71Options settings) throws Exception {
        // Passes the file-name prefix, imageStreams (null unless packaged), the options' X value
        // and content type, and the message to use when an image cannot be written.
        return new ImageEmitter(prefix, this.imageStreams, settings.getX(), settings.getContentType(),
                "Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.", false);
    }
}
