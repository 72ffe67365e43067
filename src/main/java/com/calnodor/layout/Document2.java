/*
 * Models a whole document as the root of its node tree, with sections as children, and gathers its
 * load, save, field update, layout, rendering and printing entry points. Loading runs from a
 * constructor through loadFromSource into loadCore, which takes or detects a format code, hands
 * the stream to one reader and then runs LoadPostProcessor. Saving runs through saveInternal,
 * which builds a LineLayout context, and then saveDocument, which picks a writer by save format.
 * Most properties live in the state returned by getShared. Caches such as the page layout, merge
 * session and markup map are made on first use; deepCopy drops them, and edits drop the page
 * layout.
 */
package com.calnodor.layout;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.print.attribute.AttributeSet;

import app.stream.AttributeDefaults;
import app.stream.Clock;
import app.stream.Codes;
import app.stream.CompoundFile;
import app.stream.DataStream;
import app.stream.DateTimeValue;
import app.stream.Directories;
import app.stream.FileStream;
import app.stream.FileStreams;
import app.stream.MemoryStream;
import app.stream.PageDrawing;
import app.stream.PageRenderer;
import app.stream.PathUtil;
import app.stream.PointConverter;
import app.stream.PrinterSettings;
import app.stream.ResourceStreams;
import app.stream.SignatureData;
import app.stream.StreamCopier;
import app.stream.Strings;
import app.stream.TextEncoding;
import app.stream.UriUtil;

/**
 * The document node: getNodeType answers 1, and its section children are found under node type 2.
 * The AttributeContainer methods keep section-level attributes in the shared sectionDefaults and
 * copy each change onto every marker of getPrinterSettings.
 */
public class Document2 extends DocumentBase<ContainerNode> implements AttributeContainer
{
    private static char[] pathSeparators = {'/', '\\'};
    /** The loaded text ended in an open paragraph (the RTF reader tells it before closing the last section). */
    private boolean trailingParagraph;

    boolean hasTrailingParagraph() {
        return trailingParagraph;
    }

    void setTrailingParagraph(boolean value) {
        trailingParagraph = value;
    }

    private LayoutState layoutState;

    /** The layout state of this document (holds its range index). */
    LayoutState getLayoutState() {
        if (layoutState == null) {
            layoutState = new LayoutState();
        }
        return layoutState;
    }

    private CustomDocumentProperties customProperties;
    private BuiltInDocumentProperties builtInProperties;
    private Section dataSource;
    private LayoutOptions defaultLayout;
    private CustomXmlPartCollection customXmlParts;
    private CustomPartCollection packageCustomParts;
    private ListCollection lists;
    private WriteSession writeSession;
    private byte[] rawBytes;
    private MemoryStream sourceStream;
    private byte[] vbaProject;
    private ArrayList attachments;
    private ArrayList oleObjects;
    private SignatureData signatureInfo;
    private byte[] thumbnail;
    private ArrayList embeddedFonts;
    private int revisionNumber;
    private String fileName;
    private String loadSourceName;
    private int fileFormat;
    private String baseUri;
    private Config2 layoutEngine;
    private StyleTracker styleTracker;
    /**
     * Lazily made holders, from here through markupCache: each is created on first use, and
     * deepCopy sets all of them to null so a copy builds fresh ones tied to itself instead of
     * sharing the source's.
     */
    private ParagraphMarkerCollection printerSettingsCache;
    private MergeSession fontCache;
    private DocumentLayout pageLayout;
    private HashMap userDataMap;
    private DocumentPartCollection primaryCollection;
    private DocumentPartCollection secondaryCollection;
    private RevisionList statistics;
    private HashMap markupCache;
    private FormatSettings formatSettings;
    private CompatibilityOptions compatibilityOptions = new CompatibilityOptions();
    private ParseListener exportContext;
    private DocumentVariables documentVariables;
    static long lastSerialNumber = 0L;
    /**
     * Tracking is active only while this flag is true and nestingDepth is zero (isTrackingActive);
     * stopTrackRevisions clears the flag but keeps trackChangesInfo.
     */
    private boolean trackingEnabled;
    private int nestingDepth;
    private NamespaceInfo trackChangesInfo;
    private boolean dirty;
    /**
     * DateTimeValue.MIN_VALUE here means no creation time yet; getCreationTime swaps it for the
     * clock time on first call and returns that same value afterwards.
     */
    private DateTimeValue creationTime;

    /**
     * Builds the property, part, list and variable holders before any loading, since
     * loadBlankDocument writes into builtInProperties right after its load. With loadBlank false
     * nothing is loaded, so the loading constructors call loadFromSource themselves.
     */
    Document2(boolean loadBlank) throws Exception
    {
        this.customProperties = new CustomDocumentProperties();
        this.builtInProperties = new BuiltInDocumentProperties();
        this.customXmlParts = new CustomXmlPartCollection();
        this.packageCustomParts = new CustomPartCollection();
        this.lists = new ListCollection(this);
        this.layoutEngine = new Config2();
        this.documentVariables = new DocumentVariables();
        this.creationTime = DateTimeValue.MIN_VALUE;
        if (loadBlank)
        {
            this.loadBlankDocument();
        }

    }

    /**
     * Starts from the bundled blank template through loadBlankDocument.
     */
    public Document2() throws Exception
    {
        this(true);
    }

    public Document2(String fileName) throws Exception
    {
        this(fileName, null);
    }

    /**
     * Keeps the directory of the file name as the base URI, so resolvePath works beside the file;
     * a base URI in the settings later replaces it in loadCore.
     */
    public Document2(String fileName, ParseSettings settings) throws Exception
    {
        this(false);
        Strings.checkNotEmpty(fileName, "fileName");
        this.fileName = fileName;
        this.baseUri = PathUtil.getDirectoryName(fileName);
        DataStream stream = null;
        if (UriUtil.isUri(fileName))
        {
            // For a URI, a resource loading callback in the settings may supply the bytes itself
            // or skip the load; without a callback the URL is opened directly.
            if (settings != null && settings.getResourceLoadingCallback() != null)
            {
                ResourceLoadingArgs args = new ResourceLoadingArgs("", fileName, 2);
                settings.getResourceLoadingCallback().resourceLoading(args);
                // A skipped load returns with nothing read, and since this(false) loaded no blank
                // template, the document has no sections and fileFormat stays 0.
                if (args.isSkipped())
                {
                    return;
                }

                stream = new MemoryStream(args.getData());
            }
            else
            {
                stream = ResourceStreams.openUrl(fileName);
            }
        }
        else
        {
            stream = FileStreams.openRead(fileName);
        }

        // The stream is closed in the finally block even when the load throws.
        try {
            this.loadFromSource(stream, settings);
        } finally {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    Document2(DataStream stream) throws Exception
    {
        this(stream, null);
    }

    public Document2(InputStream stream) throws Exception
    {
        this(DataStream.fromInputStream(stream));
    }

    Document2(DataStream stream, ParseSettings settings) throws Exception
    {
        this(false);
        // A null stream is refused at once; an empty one is not an error and yields the blank
        // template through loadFromSource.
        if (stream == null)
        {
            throw new IllegalArgumentException("stream");
        }
        else
        {
            this.loadFromSource(stream, settings);
        }
    }

    public Document2(InputStream stream, ParseSettings settings) throws Exception
    {
        this(DataStream.fromInputStream(stream), settings);
    }

    public String getTitle()
    {
        return this.getShared().title;
    }

    public void setTitle(String title)
    {
        Strings.checkNotNull(title, "value");
        this.getShared().title = title;
    }

    public boolean isReadOnly()
    {
        return this.getShared().readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.getShared().readOnly = readOnly;
    }

    /**
     * Visibility is stored inverted, as the shared hidden flag.
     */
    public boolean isVisible()
    {
        return !this.getShared().hidden;
    }

    public void setVisible(boolean visible)
    {
        this.getShared().hidden = !visible;
    }

    public boolean isSaved()
    {
        return this.getShared().saved;
    }

    public void setSaved(boolean saved)
    {
        this.getShared().saved = saved;
    }

    @Override
    public int getNodeType()
    {
        // The type code of the document node; buildAncestorStack and the section getters use code
        // 2 for its section children.
        return 1;
    }

    public CustomDocumentProperties getCustomProperties()
    {
        return this.customProperties;
    }

    public BuiltInDocumentProperties getBuiltInProperties()
    {
        return this.builtInProperties;
    }

    public MergeSession getMergeSession()
    {
        // Made on first call and kept; deepCopy drops it so a copy gets a session bound to the
        // copy.
        if (this.fontCache == null)
        {
            this.fontCache = new MergeSession(this);
        }

        return this.fontCache;
    }

    DocumentState getShared()
    {
        // The settings object of the base node: title, flags, styles, options and trackers that
        // the accessors here read and write directly.
        return this.getSettings();
    }

    public int getStyleCount()
    {
        return this.getShared().styles.getCount();
    }

    public ParagraphMarkerCollection getPrinterSettings()
    {
        // Lazily made collection of ParagraphMarker nodes; setAttribute and clearAttributes walk
        // it to push section attributes onto each marker.
        if (this.printerSettingsCache == null)
        {
            this.printerSettingsCache = new ParagraphMarkerCollection(this);
        }

        return this.printerSettingsCache;
    }

    /** The document's sections (node type 2), in order. */
    public NodeCollection<ParagraphMarker> getSections()
    {
        return (NodeCollection<ParagraphMarker>)this.getChildNodes(2, false);
    }

    public ParagraphMarker getFirstSection()
    {
        return (ParagraphMarker)this.getChild(2, 0, false);
    }

    /**
     * Index -1 asks for the last child of node type 2; as with getFirstSection, no sections gives
     * null, the case ensureMinimum checks for.
     */
    public ParagraphMarker getLastSection()
    {
        return (ParagraphMarker)this.getChild(2, -1, false);
    }

    private UpdateContext updateContext;
    private LocaleSettings localeSettings;

    /** The state of the update of this document's fields (page numbers, deferred index updates). */
    UpdateContext getUpdateContext()
    {
        if (this.updateContext == null)
        {
            this.updateContext = new UpdateContext(this);
        }
        return this.updateContext;
    }

    /** Where the document's nodes stand in its page layout. */
    LayoutMap getLayoutMap()
    {
        // A new LayoutMap is built on each call; nothing is cached here.
        return new LayoutMap(this);
    }

    /** The number and script settings fields are updated with. */
    LocaleSettings getLocaleSettings()
    {
        if (this.localeSettings == null)
        {
            this.localeSettings = new LocaleSettings();
        }
        return this.localeSettings;
    }

    public DocumentOptions getOptions()
    {
        return this.getShared().options;
    }

    public DisplaySettings getDisplaySettings()
    {
        return this.getShared().displaySettings;
    }

    public ContentOptions getContentOptions()
    {
        return this.getShared().contentOptions;
    }

    /** Footnote placement and numbering (bottom of page, arabic unless set). */
    public NoteOptions getFootnoteOptions()
    {
        return this.footnoteOptions;
    }

    /** Endnote placement and numbering (end of document, lower roman unless set). */
    public NoteOptions getEndnoteOptions()
    {
        return this.endnoteOptions;
    }

    /** The page background: a filled shape, or null when the document has none. */
    public AutoShape getBackgroundShape()
    {
        return this.backgroundShape;
    }

    public void setBackgroundShape(AutoShape shape)
    {
        this.backgroundShape = shape;
    }

    /**
     * The page colour (ODT fo:background-color of the page layout): the fill of the page background
     * shape, a filled rectangle made when the document has none. A fully transparent colour
     * ("transparent", or no colour) is no page colour.
     */
    void setPageColor(int argb)
    {
        // The top byte is alpha: 0x00FF0000 has alpha 0 and leaves the page as it is, while
        // 0x80FF0000 (alpha 0x80) goes on to set a half-transparent red fill.
        if ((argb >>> 24) == 0)
            return;
        if (this.backgroundShape == null)
        {
            // A shape is made only when none exists, with its outline hidden so only the fill
            // shows; an existing background shape keeps its other settings.
            this.backgroundShape = new AutoShape(this, 1);
            this.backgroundShape.setLineVisible(false);
        }
        this.backgroundShape.setFillVisible(true);
        // The true argument keeps the alpha byte in the colour instead of forcing it opaque.
        this.backgroundShape.setFillColor(new java.awt.Color(argb, true));
    }

    private AutoShape backgroundShape;
    private final NoteOptions footnoteOptions = new NoteOptions(0, 0);
    private final NoteOptions endnoteOptions = new NoteOptions(3, 2);

    public EditingOptions getEditingOptions()
    {
        return this.getShared().editingOptions;
    }

    public void setEditingOptions(EditingOptions editingOptions)
    {
        Strings.checkNotNull(editingOptions, "value");
        this.getShared().editingOptions = editingOptions;
    }

    public boolean hasPages()
    {
        // Answers from the count of the RevisionList behind getStatistics, not from the page
        // layout, and creates that list on first call.
        return this.getStatistics().getCount() != 0;
    }

    public boolean hasSignature()
    {
        return this.signatureInfo != null;
    }

    boolean hasBinaryParts()
    {
        // True when any of the three holds at least one item; a null field and an empty array or
        // list count alike as absent. The signature, thumbnail and embedded fonts are not part of
        // this test.
        return this.hasVbaProject() || this.hasAttachments() || this.hasOleObjects();
    }

    boolean hasVbaProject()
    {
        return this.vbaProject != null && this.vbaProject.length > 0;
    }

    boolean hasAttachments()
    {
        return this.attachments != null && this.attachments.size() > 0;
    }

    boolean hasOleObjects()
    {
        return this.oleObjects != null && this.oleObjects.size() > 0;
    }

    boolean isDirty()
    {
        return this.dirty;
    }

    void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public int getVersion()
    {
        return this.getShared().version;
    }

    public double getZoom()
    {
        // Kept in the shared state in the form Codes encodes; setZoom encodes and this decodes, so
        // callers deal in the plain double.
        return Codes.decode(this.getShared().zoom);
    }

    public void setZoom(double zoom)
    {
        // Zero and negative zoom are rejected before encoding; any positive value is accepted.
        if (zoom <= 0.0D)
        {
            throw new IllegalArgumentException("Parameter name: value");
        }
        else
        {
            this.getShared().zoom = Codes.encode(zoom);
        }
    }

    public LayoutOptions getDefaultLayout() throws Exception
    {
        // On first call a deep clone of the shared default is installed, so changes made through
        // the returned object stay with this document; getLayoutOptions reads without creating
        // one.
        if (this.getLayoutInternal() == null)
        {
            this.setDefaultLayout(LayoutOptions.getDefault().deepClone());
        }

        return this.defaultLayout;
    }

    @Override
    LayoutOptions getLayoutInternal()
    {
        return this.defaultLayout;
    }

    /** The document's layout settings, the shared default while it has none of its own. */
    LayoutOptions getLayoutOptions()
    {
        return this.defaultLayout != null ? this.defaultLayout : LayoutOptions.getDefault();
    }

    /** Same as getLists: the lists LISTNUM fields name. */
    ListCollection getListTemplates()
    {
        return this.getLists();
    }

    void setDefaultLayout(LayoutOptions layout)
    {
        this.defaultLayout = layout;
    }

    public CustomXmlPartCollection getCustomXmlParts()
    {
        return this.customXmlParts;
    }

    public void setCustomXmlParts(CustomXmlPartCollection parts)
    {
        Strings.checkNotNull(parts, "customXmlParts");
        this.customXmlParts = parts;
    }

    public CustomPartCollection getPackageCustomParts()
    {
        return this.packageCustomParts;
    }

    public void setPackageCustomParts(CustomPartCollection parts)
    {
        Strings.checkNotNull(parts, "packageCustomParts");
        this.packageCustomParts = parts;
    }

    byte[] getRawBytes()
    {
        return this.rawBytes;
    }

    void setRawBytes(byte[] bytes)
    {
        this.rawBytes = bytes;
    }

    MemoryStream getSourceStream()
    {
        return this.sourceStream;
    }

    void setSourceStream(MemoryStream stream)
    {
        this.sourceStream = stream;
    }

    byte[] getVbaProject()
    {
        return this.vbaProject;
    }

    void setVbaProject(byte[] bytes)
    {
        this.vbaProject = bytes;
    }

    ArrayList getAttachments()
    {
        return this.attachments;
    }

    void setAttachments(ArrayList items)
    {
        this.attachments = items;
    }

    ArrayList getOleObjects()
    {
        return this.oleObjects;
    }

    void setOleObjects(ArrayList items)
    {
        this.oleObjects = items;
    }

    SignatureData getSignatureInfo()
    {
        return this.signatureInfo;
    }

    void setSignatureInfo(SignatureData signature)
    {
        this.signatureInfo = signature;
    }

    byte[] getThumbnail()
    {
        return this.thumbnail;
    }

    void setThumbnail(byte[] bytes)
    {
        this.thumbnail = bytes;
    }

    /**
     * Field codes kept apart from the text, by story and field index (the DOC text walk hands them
     * to beginField); null: no reader fills it.
     */
    FontTable fonts;

    /** The holder of the field code table (this document). */
    Document2 getFonts()
    {
        return this;
    }

    ArrayList getEmbeddedFonts()
    {
        return this.embeddedFonts;
    }

    void setEmbeddedFonts(ArrayList items)
    {
        this.embeddedFonts = items;
    }

    int getRevisionNumber()
    {
        return this.revisionNumber;
    }

    void setRevisionNumber(int number)
    {
        this.revisionNumber = number;
    }

    @Override
    public ResourceCollection getResources()
    {
        return super.getResources();
    }

    public Section getDataSource()
    {
        return this.dataSource;
    }

    public void setDataSource(Section source)
    {
        // Marks this document as the section's owner; deepCopy goes through setDataSource so a
        // cloned section is owned by the copy.
        this.dataSource = source;
        this.dataSource.setOwner(this);
    }

    String getBaseUri()
    {
        return this.baseUri;
    }

    void setBaseUri(String uri)
    {
        this.baseUri = uri;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    String getLoadSourceName()
    {
        return this.loadSourceName;
    }

    /** The font settings the document measures its text with (shared by all documents). */
    FontSettings getFontSettings()
    {
        return FontSettings.SHARED;
    }

    public int getFileFormat()
    {
        return this.fileFormat;
    }

    public ListCollection getLists()
    {
        return this.lists;
    }

    WriteSession getWriteSession()
    {
        return this.writeSession;
    }

    void setWriteSession(WriteSession session)
    {
        this.writeSession = session;
    }

    CompatibilityOptions getCompatibilityOptions()
    {
        return this.compatibilityOptions;
    }

    private final PageWidth layoutSettings = new PageWidth();

    /** The document-wide layout settings (hyphenation, line breaking, page setup) ElementConverter reads. */
    PageWidth getStyleSettings()
    {
        return this.layoutSettings;
    }

    /** The page colour as ElementConverter reads it: the fill of the page background shape, else unset. */
    app.stream.ArgbColor getPageColor()
    {
        AutoShape shape = getBackgroundShape();
        // Both missing cases give ArgbColor.EMPTY; otherwise Color.getRGB hands over the fill as
        // one ARGB int, alpha included.
        return shape == null || shape.getFillColor() == null ? app.stream.ArgbColor.EMPTY
                : new app.stream.ArgbColor(shape.getFillColor().getRGB());
    }

    /** The load format the document came from (ElementConverter's format tests: 10..12, 30, 31, 62). */
    int getLoadFormat()
    {
        return getFileFormat();
    }

    /** A switch that lets format 30 documents skip the wrapper (needsWrapper); no reader sets it: false. */
    boolean P()
    {
        return false;
    }

    /** The compatibility level that picks the built-in style set: 10 for layouts of versions before 12, else 20. */
    int getCompatibilityLevel()
    {
        // A zero version counts as unset and gives 20; version 11 gives 10, while 12 or 15 give
        // 20.
        int version = this.compatibilityOptions.getVersionNumber();
        return version != 0 && version < 12 ? 10 : 20;
    }

    void setCompatibilityOptions(CompatibilityOptions options)
    {
        this.compatibilityOptions = options;
    }

    @Override
    ContainerNode deepCopy(boolean deep, CloneContext2 context) throws Exception
    {
        // The base copies the node tree; the fields below are then cloned, copied or reset one by
        // one on the copy.
        Document2 copy = (Document2)super.deepCopy(deep, context);
        copy.customProperties = (CustomDocumentProperties)this.customProperties.deepClone();
        copy.builtInProperties = (BuiltInDocumentProperties)this.builtInProperties.deepClone();
        if (this.dataSource != null)
        {
            // Cloned through the same CloneContext2 as the tree, then set with setDataSource so
            // its owner becomes the copy.
            copy.setDataSource((Section)this.dataSource.cloneNodeWithCallback(true, context));
        }

        if (this.defaultLayout != null)
        {
            copy.defaultLayout = this.defaultLayout.deepClone();
        }

        if (this.backgroundShape != null)
        {
            copy.backgroundShape = (AutoShape)this.backgroundShape.cloneNodeWithCallback(true, context);
        }

        if (this.exportContext != null)
        {
            copy.exportContext = this.exportContext.copy();
        }

        // Dereferenced without null checks: the constructor sets each of these, and
        // setCustomXmlParts and setPackageCustomParts refuse null.
        copy.customXmlParts = this.customXmlParts.deepClone();
        copy.packageCustomParts = this.packageCustomParts.deepClone();
        copy.documentVariables = this.documentVariables.copy();
        copy.layoutEngine = this.layoutEngine.copy();
        // Caches are set to null rather than copied, so the copy rebuilds its page layout,
        // statistics, part collections and markup map from its own content on first use.
        copy.printerSettingsCache = null;
        copy.updateContext = null;
        copy.fontCache = null;
        copy.pageLayout = null;
        copy.userDataMap = null;
        copy.primaryCollection = null;
        copy.secondaryCollection = null;
        copy.statistics = null;
        copy.markupCache = null;
        if (this.trackChangesInfo != null)
        {
            // Rebuilt from the same name and date rather than shared between the two documents.
            copy.trackChangesInfo = new NamespaceInfo(this.trackChangesInfo.getName(), this.trackChangesInfo.getDate());
        }

        return copy;
    }

    public Document2 duplicate() throws Exception
    {
        return (Document2)this.cloneNode(true);
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception
    {
        // Walks the children only; enterNode and exitNode, which report the document's start and
        // end, are not called from here.
        return this.acceptChildren(visitor);
    }

    @Override
    int enterNode(Visitor visitor) throws Exception
    {
        return visitor.visitDocumentStart(this);
    }

    @Override
    int exitNode(Visitor visitor) throws Exception
    {
        return visitor.visitDocumentEnd(this);
    }

    public void insertFrom(Document2 source, int importMode) throws Exception
    {
        // The copier brings the source's children in according to importMode; tables of contents
        // are then updated, since the inserted content can change their entries.
        DocumentCopier copier = new DocumentCopier(source, this, importMode);
        copier.copyChildren(source, this);
        TocField.updateTocFields(this);
    }

    public SaveResult save(String fileName) throws Exception
    {
        return this.saveWithOptions(fileName, null);
    }

    public SaveResult saveWithFormat(String fileName, int format) throws Exception
    {
        return this.saveWithOptions(fileName, FileFormat.createFormat(format));
    }

    public SaveResult saveWithOptions(String fileName, FileFormat format) throws Exception
    {
        // A file name is checked here only when a format is given that writes output; with no
        // format, saveInternal picks one from the file name.
        if (format != null && !format.skipsOutput())
        {
            Strings.checkNotEmpty(fileName, "fileName");
        }

        return this.saveInternal(null, fileName, format);
    }

    private SaveResult saveInternal(DataStream stream, String fileName, FileFormat format) throws Exception
    {
        if (format == null)
        {
            // No format given: a file name selects its format through FileFormat.readFormat, and
            // with neither a format nor a file name Format20Options(20) is used.
            if (fileName == null)
            {
                format = new Format20Options(20);
            }
            else
            {
                format = FileFormat.readFormat(fileName);
            }
        }

        SaveResult result = null;
        LineLayout context = new LineLayout(this, stream, fileName, format);
        DocumentSaver saver = null;
        // With this flag a DocumentSaver writes the context first and is finished only after
        // saveDocument returns; saveDocument also skips finalizeDocument for such formats.
        if (format.isReadOnlyFlag())
        {
            saver = new DocumentSaver();
            saver.writeDocument(context);
        }

        if (!format.skipsOutput())
        {
            // A format that writes output needs a target: either the caller's stream or a file
            // name with text in it.
            if (stream == null && !Strings.hasText(fileName))
            {
                throw new IllegalArgumentException("The arguments Stream and fileName cannot be null or empty string.");
            }

            if (stream == null)
            {
                // The parent directory, when the name has one, is created before the file if it
                // does not exist yet.
                String directory = PathUtil.getDirectoryName(fileName);
                if (Strings.hasText(directory) && !Directories.exists(directory))
                {
                    Directories.create(directory);
                }

                FileStream fileStream = FileStreams.create(fileName);
                DataStream closable = fileStream;

                try {
                    // The context gets the new file stream as its target; the finally block closes
                    // it even when saving throws.
                    context.source = fileStream;
                    result = this.saveDocument(context, format);
                } finally {
                    if (closable != null)
                    {
                        closable.close();
                    }
                }
            }
            else
            {
                result = this.saveDocument(context, format);
            }
        }
        else
        {
            // Formats that skip output still run saveDocument, with no target checked.
            result = this.saveDocument(context, format);
        }

        if (saver != null)
        {
            saver.finish();
        }

        return result;
    }

    private void applySettings(ParseSettings settings)
    {
        // Passes the source stream either way: one in the settings replaces the document's,
        // otherwise the document's own is handed to the settings so the readers see it.
        if (settings != null)
        {
            if (settings.getSourceStream() != null)
            {
                this.setSourceStream(settings.getSourceStream());
            }
            else if (this.getSourceStream() != null)
            {
                settings.setSourceStream(this.getSourceStream());
            }

        }
    }

    public SaveResult saveToStream(OutputStream output, int format) throws Exception
    {
        // The whole save goes into a MemoryStream, rewound to 0 before copying, so the output
        // stream receives bytes only after saving has finished.
        MemoryStream buffer = new MemoryStream();
        SaveResult result = this.saveTo(buffer, format);
        buffer.setPosition(0L);
        StreamCopier.copy(buffer, output);
        return result;
    }

    SaveResult saveTo(DataStream stream, int format) throws Exception
    {
        return this.saveToSourceWithOptions(stream, FileFormat.createFormat(format));
    }

    public SaveResult saveToStreamWithOptions(OutputStream output, FileFormat format) throws Exception
    {
        MemoryStream buffer = new MemoryStream();
        SaveResult result = this.saveToSourceWithOptions(buffer, format);
        buffer.setPosition(0L);
        StreamCopier.copy(buffer, output);
        return result;
    }

    SaveResult saveToSourceWithOptions(DataStream stream, FileFormat format) throws Exception
    {
        // The stream may be null only for a format that skips output.
        if (!format.skipsOutput() && stream == null)
        {
            throw new IllegalArgumentException("stream");
        }
        else
        {
            return this.saveInternal(stream, null, format);
        }
    }

    /** Edits make the page layout stale, so it is dropped before the document is changed. */
    void prepareForEditing()
    {
        this.clearPageLayoutModel();
    }

    public void ensureMinimum() throws Exception
    {
        // Normalizes first, then makes sure at least one section exists before asking that section
        // for its own minimum content.
        this.normalizeRange();
        ParagraphMarker section = this.getFirstSection();
        if (section == null)
        {
            section = (ParagraphMarker)this.appendChild(new ParagraphMarker(this));
        }

        section.ensureMinimum();
    }

    public void acceptAllRevisions() throws Exception
    {
        this.getStatistics().acceptAll();
    }

    public void removeStyleAt(int index)
    {
        this.getShared().styles.removeAt(index);
        this.updateSavedFlag();
    }

    public void setStyleAt(int index, String name)
    {
        this.getShared().styles.set(index, name);
        this.updateSavedFlag();
    }

    public void clearStyles()
    {
        this.getShared().styles.clear();
        this.updateSavedFlag();
    }

    public boolean clearStylesIfPresent(String name)
    {
        // A name that is present clears every style, not only that one; the return value tells
        // whether it was found.
        boolean present = this.getShared().styles.contains(name);
        if (present)
        {
            this.clearStyles();
        }

        return present;
    }

    private void updateSavedFlag()
    {
        // Only turns saved on: after a change it becomes true when no styles remain. Example:
        // clearStyles leaves 0 styles, so saved becomes true; removeStyleAt leaving 3 keeps it
        // false; a document already saved stays saved.
        if (!this.isSaved())
        {
            this.setSaved(this.getStyleCount() == 0);
        }
    }

    public void runCleanupVisitor() throws Exception
    {
        this.accept(new TextMetricsVisitor());
    }

    public void updateFields() throws Exception
    {
        // One update around all the fields' updates and the steps they leave.
        this.getUpdateContext().begin();
        try
        {
            // Fields are the descendants of node type 5, taken deep; a locked field keeps its
            // current result.
            for (ContentBlock field : new NodeIterable<ContentBlock>(this, 5, true))
            {
                if (!field.isLocked())
                {
                    field.update();
                }
            }
            // The steps the updates left (index page numbers, fields made dirty, the layout) run once all have updated.
            this.getUpdateContext().runHandlers();
            this.getUpdateContext().runHooks();
        }
        finally
        {
            // Runs in finally so the update context is closed even when a field update throws.
            this.getUpdateContext().end();
        }

        // Reached only after every update, handler and hook ran without throwing.
        this.layoutEngine.setFieldsUpdated(true);
    }

    public void cleanup() throws Exception
    {
        DocumentCleanup.run(this);
    }

    public void clearBinaryParts()
    {
        // Drops the kept binary parts and resets the revision number to 0; macroSignature,
        // macroFlags, customData, compObj and macros are separate fields left as they are.
        this.vbaProject = null;
        this.attachments = null;
        this.oleObjects = null;
        this.signatureInfo = null;
        this.thumbnail = null;
        this.embeddedFonts = null;
        this.revisionNumber = 0;
    }

    /** The context drawings of this document are rendered in (as drawPage makes it): what RenderHelper draws a shape's picture with. */
    RenderContext findTopFrame()
    {
        return new RenderContext(this.getSourceStream());
    }

    /** Puts an inserted section into the document just before the given section (DocumentInserter: the content before the insertion point goes with it). */
    void attachSection(ParagraphMarker section, ParagraphMarker before) throws Exception
    {
        // The section goes into before's parent ahead of before, so before must already have a
        // parent.
        before.getParentNode().insertBefore(section, before);
    }

    /** The range of the whole document. */
    ElementCollection getRange()
    {
        return new ElementCollection(this, this);
    }

    private int tocNumber;
    private final FieldOptions fieldOptions = new FieldOptions();

    /** The settings and outside services the update of this document's fields uses. */
    public FieldOptions getFieldOptions()
    {
        return this.fieldOptions;
    }

    /** The next number for a "_Toc" bookmark name of a table of contents entry. */
    int nextTocNumber()
    {
        // Pre-increment on a counter that starts at 0: the first call returns 1, the second 2, and
        // so on for this document.
        return ++this.tocNumber;
    }

    /** Same as getRange: the whole content of the document. */
    ElementCollection getContent()
    {
        return getRange();
    }

    public void normalizeRange() throws Exception
    {
        // The guard wraps the normalization and is released in finally even if normalize throws.
        ScopeGuard guard = new ScopeGuard(this);

        try {
            this.getRange().normalize();
        } finally {
            if (guard != null)
            {
                guard.release();
            }

        }

    }

    public int measureTextLength() throws Exception
    {
        // Every descendant of node type 8 adds the count its appendText returns; the builder only
        // receives text during those calls and is then discarded, so the result is the sum of
        // those counts.
        Iterable nodes = this.getChildNodes(8, true);
        StringBuilder builder = new StringBuilder(1024);
        int total = 0;
        for (ElementNode node : (Iterable<ElementNode>)nodes)
        {
            total += node.appendText(builder);
        }

        return total;
    }

    public void unlinkFields() throws Exception
    {
        FieldUnlinker unlinker = new FieldUnlinker();
        Iterator iterator = new NodeIterable<ContentBlock>(this, 5, true).iterator();

        while (iterator.hasNext())
        {
            unlinker.unlink((ContentBlock)iterator.next());
        }

    }

    public void compact() throws Exception
    {
        DocumentCompaction.run(this);
    }

    public void resetTrackers()
    {
        // Both trackers live in the shared state; loadBlankDocument also calls this after loading
        // the template.
        this.getInsertionTracker().reset();
        this.getDeletionTracker().reset();
    }

    void startTrackRevisions(String author, DateTimeValue dateTime)
    {
        // Turns tracking on and records who and when; isTrackingActive still answers false while
        // nestingDepth is above zero.
        this.trackingEnabled = true;
        this.trackChangesInfo = new NamespaceInfo(author, dateTime);
    }

    public void startTrackRevisions(String author, Date dateTime)
    {
        this.startTrackRevisions(author, DateTimeValue.fromDate(dateTime));
    }

    public void startTrackRevisions(String author)
    {
        // Stamps the revisions with the current time.
        this.startTrackRevisions(author, DateTimeValue.now());
    }

    public void stopTrackRevisions()
    {
        this.trackingEnabled = false;
    }

    void compare(Document2 other, String author, DateTimeValue dateTime) throws Exception
    {
        // The author must not be empty; it and the time become trackChangesInfo for the compared
        // changes, while trackingEnabled is left as it was.
        Strings.checkNotEmpty(author, "author");
        this.trackChangesInfo = new NamespaceInfo(author, dateTime);
        DocumentComparer.compare(this, other);
    }

    public void compare(Document2 other, String author, Date dateTime) throws Exception
    {
        this.compare(other, author, DateTimeValue.fromDate(dateTime));
    }

    InsertionTracker getInsertionTracker()
    {
        return this.getShared().insertionTracker;
    }

    DeletionTracker getDeletionTracker()
    {
        return this.getShared().deletionTracker;
    }

    NamespaceInfo getTrackChangesInfo()
    {
        return this.trackChangesInfo;
    }

    String resolvePath(String path) throws Exception
    {
        // The path is combined with the base URI, or with "" when there is none, and the result is
        // made absolute with PathUtil.getFullPath.
        return PathUtil.getFullPath(PathUtil.combine(this.baseUri != null ? this.baseUri : "", path));
    }

    @Override
    boolean buildAncestorStack(ContainerNode node)
    {
        // Only section nodes, type 2, answer true.
        return node.getNodeType() == 2;
    }

    private void loadFromSource(DataStream stream, ParseSettings settings) throws Exception
    {
        // A stream with no bytes is not an error: the blank template is loaded instead.
        if (stream.getLength() <= 0L)
        {
            this.loadBlankDocument();
            return;
        }

        if (settings == null)
        {
            settings = new ParseSettings();
        }

        if (settings.getSourceStream() != null)
        {
            this.setSourceStream(settings.getSourceStream());
        }

        // With a format named in the settings, that reader is tried first. Any exception rewinds
        // the stream to where it stood and retries once on a copy of the settings with format 0,
        // so the caller's settings stay unchanged; a failure of the retry propagates.
        if (settings.getLoadFormat() != 0)
        {
            long position = stream.getPosition();

            try {
                this.loadCore(stream, settings);
                return;
            } catch (Exception e) {
                // retry once with format detection
                settings = settings.copy();
                settings.setLoadFormat(0);
                stream.setPosition(position);
            }
        }

        this.loadCore(stream, settings);
    }

    private void loadCore(DataStream stream, ParseSettings settings) throws Exception
    {
        this.applySettings(settings);

        try {
            this.setResourceLoadingCallback(settings.getResourceLoadingCallback());
            // A stream left at its end, such as one just written, is rewound to 0 before reading.
            if (stream.getPosition() == stream.getLength())
            {
                stream.setPosition(0L);
            }

            if (Strings.hasText(settings.getBaseUri()))
            {
                this.baseUri = settings.getBaseUri();
            }

            this.fileFormat = settings.getLoadFormat();
            FormatDetector detector = null;
            FormatInfo info = null;
            // Format 0 means none named: the detector reads the stream and supplies the format,
            // and later its compound file and encoding.
            if (this.fileFormat == 0)
            {
                detector = new FormatDetector();
                info = detector.detect(stream);
                this.fileFormat = info.getLoadFormat();
            }

            switch (this.fileFormat)
            {
                case 10:
                case 11:
                case 12:
                {
                    // Codes 10 to 12 go to BinaryDocReader with the settings' password; the
                    // compound file already opened by detection is reused, else one is opened on
                    // the stream.
                    CompoundFile compoundFile = detector != null ? detector.getCompoundFile() : new CompoundFile(stream);
                    new BinaryDocReader(compoundFile, settings.getPassword(), this, settings).read();
                    break;
                }
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                {
                    // Encryption is known only when detection ran; with a format named in the
                    // settings, the stream is read as a plain package.
                    if ((detector != null && info.isEncrypted() ? 1 : 0) == 0)
                    {
                        // A fresh ParseListener is kept as exportContext for this reader.
                        this.exportContext = new ParseListener();
                        new OoxmlReader(stream, this, settings).read();
                        break;
                    }

                    CompoundFile compoundFile = detector != null ? detector.getCompoundFile() : new CompoundFile(stream);
                    EncryptedPackage encryptedPackage = new EncryptedPackage(compoundFile);
                    if (encryptedPackage.isEncryptedPackage())
                    {
                        // The package is decrypted with the settings' password and loaded again by
                        // a recursive call with default ParseSettings, which runs its own
                        // post-processing; the return keeps it from running a second time here.
                        // The callback, base URI and other settings of this call do not reach that
                        // inner load.
                        MemoryStream decrypted = encryptedPackage.decrypt(settings.getPassword());
                        Object o1 = null;
                        Object o2 = null;
                        Object o3 = null;
                        this.loadCore(decrypted, new ParseSettings());
                        return;
                    }

                    // A compound file that is not an encrypted package has no reader here.
                    throw new UnsupportedFileFormatException("Unknown file format.");
                }
                case 30:
                    new RtfReader(stream, this, settings).parse();
                    break;
                case 31:
                    WordMlDocumentReader.openDocument(stream, this, settings).read();
                    break;
                case 50:
                {
                    // An encoding in the settings wins; otherwise the detected one is used, and
                    // with a named format and no encoding set it stays null.
                    TextEncoding encoding = null;
                    if (settings.getEncoding() != null)
                    {
                        encoding = settings.getEncoding();
                    }
                    else if (detector != null)
                    {
                        encoding = info.getEncoding();
                    }

                    UriResolver options = new UriResolver(settings.getResourceLoadingCallback());
                    options.setSettings(settings.getHtmlFlags());
                    new HtmlDocumentBuilder(50, options).convert(stream, encoding, this);
                    break;
                }
                case 51:
                    new MhtmlReader(settings).read(stream, this);
                    break;
                case 60:
                case 61:
                    // The ODT reader receives the settings' source stream rather than the settings
                    // themselves.
                    new OdtReader(stream, this, settings.getSourceStream()).read();
                    break;
                case 62:
                {
                    // Same encoding choice as for HTML above.
                    TextEncoding encoding = null;
                    if (settings.getEncoding() != null)
                    {
                        encoding = settings.getEncoding();
                    }
                    else if (detector != null)
                    {
                        encoding = info.getEncoding();
                    }

                    new TextReader(settings.getTextOptions()).read(stream, this, encoding);
                    break;
                }
                default:
                    throw new UnsupportedFileFormatException("Unknown file format.");
            }

            // Post-processing runs once, after whichever reader succeeded.
            new LoadPostProcessor().process(this, settings);
            return;
        } catch (Exception e) {
            // Every exception from the load, the unknown-format ones included, passes through
            // ExceptionTranslator before leaving.
            throw ExceptionTranslator.translate(e);
        }
    }

    void loadBlankDocument() throws Exception
    {
        // The bundled blank template; loading it goes through loadFromSource like any other
        // stream.
        DataStream stream = ResourceStreams.openResource("Aspose.Words.Resources.Blank.doc");

        try {
            this.loadFromSource(stream, null);
        } finally {
            if (stream != null)
            {
                stream.close();
            }
        }

        // Identity properties the template carried are blanked, so a new document starts with no
        // author, template, creation or print time, with a fixed application name and revision 1.
        this.getBuiltInProperties().setAuthor("");
        this.getBuiltInProperties().setLastSavedBy("");
        this.getBuiltInProperties().setCreatedTime(DateTimeValue.MIN_VALUE);
        this.getBuiltInProperties().setTemplate("");
        this.getBuiltInProperties().setLastPrintedTime(DateTimeValue.MIN_VALUE);
        this.getBuiltInProperties().setApplicationName("Aspose.Words");
        this.getBuiltInProperties().setRevisionNumber(1);
        // Last, the trackers are reset and the content marked unmodified, so the template load
        // itself does not count as an edit.
        this.resetTrackers();
        this.getShared().contentOptions.setModified(false);
    }

    private SaveResult saveDocument(LineLayout context, FileFormat format) throws Exception
    {
        // A data source carried by the format replaces the document's source stream before
        // writing.
        if (format != null && format.getDataSource() != null)
        {
            this.setSourceStream(format.getDataSource());
        }

        // The context's text becomes loadSourceName, then the layout engine is readied for this
        // format; finalizeDocument runs only for formats without the read-only flag.
        this.loadSourceName = context.text;
        this.layoutEngine.prepareForSave(this, format);
        if (!format.isReadOnlyFlag())
        {
            this.finalizeDocument();
        }

        // The writer is chosen by the format's save format code and writes through the context.
        return DocumentWriters.forFormat(format.getSaveFormat()).save(context);
    }

    private void finalizeDocument() throws Exception
    {
        ScopeGuard guard = new ScopeGuard(this);

        try {
            DocumentFinalizer.apply(this);
        } finally {
            if (guard != null)
            {
                guard.release();
            }

        }

    }

    @Override
    void enterNesting()
    {
        // enterNesting and exitNesting must be paired; while the depth is above zero
        // isTrackingActive answers false even with tracking enabled.
        ++this.nestingDepth;
    }

    @Override
    void exitNesting()
    {
        --this.nestingDepth;
    }

    @Override
    boolean isTrackingActive()
    {
        return this.nestingDepth == 0 && this.trackingEnabled;
    }

    ParseListener getExportContext()
    {
        return this.exportContext;
    }

    void setExportContext(ParseListener listener)
    {
        this.exportContext = listener;
    }

    DocumentLayout getPageLayoutModel(boolean build) throws Exception
    {
        // With build false this only reports the current layout and may return null; with build
        // true a missing layout is built first.
        if (!this.hasPageLayoutModel() && build)
        {
            this.rebuildPageLayout();
        }

        return this.pageLayout;
    }

    void clearPageLayoutModel()
    {
        // A dropped layout is rebuilt on the next getPageLayout.
        this.pageLayout = null;
    }

    /** A field result changed: the page layout no longer matches the content. */
    void invalidate()
    {
        this.clearPageLayoutModel();
    }

    boolean hasPageLayoutModel()
    {
        return this.pageLayout != null;
    }

    DocumentLayout getPageLayout() throws Exception
    {
        return this.getPageLayoutModel(true);
    }

    /** The listener the document's import reports to (the parse listener kept with the document). */
    ParseListener getParseListener()
    {
        return this.exportContext;
    }

    void setParseListener(ParseListener listener)
    {
        this.exportContext = listener;
    }

    /** Same as getTrackChangesInfo: the author and time of tracked changes. */
    NamespaceInfo getTrackChangeInfo()
    {
        return this.getTrackChangesInfo();
    }

    /** Joins adjacent runs of equal formatting in the whole document (normalizeRange). */
    void normalize() throws Exception
    {
        this.normalizeRange();
    }

    /** The pictures the document's lists use as bullets. */
    java.util.List<ContainerNode> getPictureBullets()
    {
        return this.getLists().getPictureBullets();
    }

    /** Whether the document carries macros (a VBA project). */
    boolean hasMacros()
    {
        return this.hasVbaProject();
    }

    /** The digital signature of the macros (a DOC file's signature stream); null when unsigned. */
    private byte[] macroSignature;

    /** The macro flags a WordML file's edit data records beside the macros. */
    private int macroFlags;

    byte[] getMacroSignature()
    {
        return this.macroSignature;
    }

    void setMacroSignature(byte[] value)
    {
        this.macroSignature = value;
    }

    int getMacroFlags()
    {
        return this.macroFlags;
    }

    void setMacroFlags(int value)
    {
        this.macroFlags = value;
    }

    /** Whether the document keeps edit data of its own (WordML w:docSuppData); no reader keeps any. */
    boolean hasEditData()
    {
        return false;
    }

    /** Readies the document for a walk over its content: a page layout built for earlier content is dropped. */
    void prepare()
    {
        this.prepareForEditing();
    }

    StyleTracker getStyleTracker()
    {
        if (this.styleTracker == null)
        {
            this.styleTracker = new StyleTracker();
        }

        return this.styleTracker;
    }

    Config2 getLayoutEngine()
    {
        return this.layoutEngine;
    }

    HashMap getUserDataMap()
    {
        if (this.userDataMap == null)
        {
            this.userDataMap = new HashMap();
        }

        return this.userDataMap;
    }

    public int getPageCount() throws Exception
    {
        // Builds the whole page layout on first call or after any invalidation, so it can be
        // costly.
        return this.getPageLayout().getPageCount();
    }

    private final TrackOptions trackOptions = new TrackOptions();

    /** Whether changes are tracked and shown (the ODT writer writes text:track-changes from it). */
    TrackOptions getTrackOptions()
    {
        return this.trackOptions;
    }

    /** The base of the document's relative hyperlinks (the HyperlinkBase property), "" for none. */
    String getHyperlinkBase()
    {
        return this.getBuiltInProperties().getHyperlinkBase();
    }

    public RevisionList getStatistics()
    {
        if (this.statistics == null)
        {
            this.statistics = new RevisionList(this);
        }

        return this.statistics;
    }

    public DocumentVariables getDocumentVariables()
    {
        return this.documentVariables;
    }

    public void rebuildPageLayout() throws Exception
    {
        // The user data map is cleared first, then the layout engine is prepared, and only then is
        // a fresh layout built, replacing any earlier one.
        this.userDataMap = null;
        this.layoutEngine.prepareForLayout(this);
        this.pageLayout = DocumentLayout.build(this, this.layoutEngine);
    }

    long drawPage(int pageIndex, Graphics2D graphics, float x, float y, float scale) throws Exception
    {
        // The page must exist, index 0 to page count minus 1; a new renderer and drawing are made
        // for each call.
        this.checkPageRange(pageIndex, 1);
        PageRenderer renderer = new PageRenderer(new RenderContext(this.getSourceStream()));
        PageDrawing drawing = this.getPageDescriptor(pageIndex);
        // Returns the renderer's long result unchanged; measurePage turns it into a point through
        // FloatSizeCodec.
        return renderer.render(drawing, drawing.getSize(), graphics, x, y, scale);
    }

    public Point2D.Float measurePage(int pageIndex, Graphics2D graphics, float x, float y, float scale) throws Exception
    {
        return app.stream.FloatSizeCodec.toPoint(this.drawPage(pageIndex, graphics, x, y, scale));
    }

    public float renderPageScaled(int pageIndex, Graphics2D graphics, float x, float y, float width, float height) throws Exception
    {
        this.checkPageRange(pageIndex, 1);
        PageRenderer renderer = new PageRenderer(new RenderContext(this.getSourceStream()));
        PageDrawing drawing = this.getPageDescriptor(pageIndex);
        return renderer.render(drawing, drawing.getSize(), graphics, x, y, width, height);
    }

    float renderRange(PageSpan span, long position, int index, Graphics2D graphics, float x, float y, float width, float height) throws Exception
    {
        PageRenderer renderer = new PageRenderer(new RenderContext(this.getSourceStream()));
        PageDrawing drawing = this.getRangeDescriptor(span, position, index);
        return renderer.render(drawing, drawing.getSize(), graphics, x, y, width, height);
    }

    PageDrawing getPageDescriptor(int pageIndex) throws Exception
    {
        return this.getPageDescriptorWith(pageIndex, new DrawingVisitor());
    }

    PageDrawing getPageDescriptorWith(int pageIndex, DrawingVisitor visitor) throws Exception
    {
        PageView page = this.getPageLayout().getLayoutForIndex(pageIndex);
        // The page view comes from the page layout, built if needed; the visitor draws it with the
        // layout engine's settings.
        return toPageDrawing(visitor.createDrawing(page, this.layoutEngine));
    }

    /** What the renderer paints: the drawing's root at the drawing's size, turned from layout units into points. */
    private static PageDrawing toPageDrawing(app.stream.Drawing drawing)
    {
        // The long carries the drawing size; its X and Y parts are read with IntPointCodec and
        // each converted to points before being packed again with SizeCodec.
        long size = drawing.getSize();
        return new PageDrawing(drawing.getRoot(), app.stream.SizeCodec.of(app.stream.Codes.toPoints(app.stream.IntPointCodec.getX(size)),
                app.stream.Codes.toPoints(app.stream.IntPointCodec.getY(size))));
    }

    PageDrawing getRangeDescriptor(PageSpan span, long position, int index) throws Exception
    {
        return this.getRangeDescriptorWith(span, position, index, new DrawingVisitor());
    }

    PageDrawing getRangeDescriptorWith(PageSpan span, long position, int index, DrawingVisitor visitor) throws Exception
    {
        // A span start or end at or beyond the page count gives a null page view rather than an
        // error.
        PageView first = span.getStart() < this.getPageCount() ? this.getPageLayout().getLayoutForIndex(span.getStart()) : null;
        PageView last = span.getEnd() < this.getPageCount() ? this.getPageLayout().getLayoutForIndex(span.getEnd()) : null;
        return toPageDrawing(visitor.createFromBounds(first, last, position, index, this.layoutEngine));
    }

    public PageInfo getPage(int pageIndex) throws Exception
    {
        this.checkPageRange(pageIndex, 1);
        // The range check also builds the layout when it is missing.
        PageView page = this.getPageLayout().getLayoutForIndex(pageIndex);
        return new PageInfo(page);
    }

    PageInfo createPageInfo()
    {
        // Uses the computed size with the first section's orientation, so at least one section
        // must exist.
        long size = PageSizeCalculator.compute(this);
        return new PageInfo(size, this.getFirstSection().getPageSetup().getOrientation());
    }

    void checkPageRange(int pageIndex, int pageCount) throws Exception
    {
        // Example with 5 pages: index 4 with count 1 passes; index 4 with count 2 fails on
        // pageCount since 6 > 5; index 5 or -1 fails on pageIndex; a count below 1 fails for any
        // index. The page count is fetched anew on each comparison.
        if (pageIndex >= 0 && pageIndex <= this.getPageCount() - 1)
        {
            if (pageCount < 1 || pageIndex + pageCount > this.getPageCount())
            {
                throw new IllegalArgumentException("Parameter name: pageCount");
            }
        }
        else
        {
            throw new IllegalArgumentException("Parameter name: pageIndex");
        }
    }

    public void printDefault()
    {
        PrinterSettings settings = new PrinterSettings();
        this.printWithSettings(settings);
    }

    public void printToPrinter(String printerName)
    {
        Strings.checkNotEmpty(printerName, "printerName");
        PrinterSettings settings = new PrinterSettings();
        settings.setPrinterName(printerName);
        this.printWithSettings(settings);
    }

    void printWithSettings(PrinterSettings settings)
    {
        if (settings == null)
        {
            throw new IllegalArgumentException("printerSettings");
        }
        else
        {
            this.printInternal(settings, null);
        }
    }

    public void printWithAttributes(AttributeSet attributes)
    {
        // The attributes are turned into printer settings first; the null check then applies to
        // what fromAttributes returns.
        PrinterSettings settings = PrinterSettings.fromAttributes(attributes);
        this.printWithSettings(settings);
    }

    void printInternal(PrinterSettings settings, String documentName)
    {
        if (settings == null)
        {
            throw new IllegalArgumentException("printerSettings");
        }
        else
        {
            // The document name is set only when one is given; settings are applied before
            // prepare, and print runs after prepare.
            PrintJob job = new PrintJob(this);
            if (documentName != null)
            {
                job.setDocumentName(documentName);
            }

            job.setPrinterSettings(settings);
            job.prepare();
            job.print();
        }
    }

    public void printWithAttributesNamed(AttributeSet attributes, String documentName)
    {
        PrinterSettings settings = PrinterSettings.fromAttributes(attributes);
        this.printInternal(settings, documentName);
    }

    public void renderWithOptions(RenderOptions options) throws Exception
    {
        DocumentRenderer.render(this, options);
    }

    public void renderDefault() throws Exception
    {
        this.renderWithOptions(new RenderOptions());
    }

    public DocumentPartCollection getPrimaryCollection()
    {
        if (this.primaryCollection == null)
        {
            this.primaryCollection = new DocumentPartCollection(this, 0);
        }

        return this.primaryCollection;
    }

    public DocumentPartCollection getSecondaryCollection()
    {
        if (this.secondaryCollection == null)
        {
            this.secondaryCollection = new DocumentPartCollection(this, 1);
        }

        return this.secondaryCollection;
    }

    @Override
    @Beta
    @Deprecated
    public Object getAttribute(int key)
    {
        // Reads only the shared section defaults, not any marker's own value.
        return this.getShared().sectionDefaults.getAttribute(key);
    }

    @Override
    @Beta
    @Deprecated
    public Object getDefaultAttribute(int key)
    {
        return MarkerData.getDefault(key);
    }

    @Override
    @Beta
    @Deprecated
    public void setAttribute(int key, Object value)
    {
        // The default is stored first, then the same key and value are written onto every marker
        // of getPrinterSettings, so existing markers change too.
        this.getShared().sectionDefaults.setAttribute(key, value);
        Iterator iterator = this.getPrinterSettings().iterator();

        while (iterator.hasNext())
        {
            ParagraphMarker marker = (ParagraphMarker)iterator.next();
            marker.setSectionAttribute(key, value);
        }

    }

    @Override
    @Beta
    @Deprecated
    public void clearAttributes()
    {
        // Clears the defaults, then each marker's own section attributes.
        this.getShared().sectionDefaults.clearAttributes();
        Iterator iterator = this.getPrinterSettings().iterator();

        while (iterator.hasNext())
        {
            ParagraphMarker marker = (ParagraphMarker)iterator.next();
            marker.clearSectionAttributes();
        }

    }

    public FormatSettings getFormatSettings()
    {
        if (this.formatSettings == null)
        {
            this.formatSettings = new FormatSettings();
        }

        return this.formatSettings;
    }

    FieldOutput getMarkup(FieldBegin fieldBegin)
    {
        // Null both when no markup was ever stored and when this field start has none; the map is
        // made by the first setMarkup.
        return this.markupCache != null ? (FieldOutput)this.markupCache.get(fieldBegin) : null;
    }

    void setMarkup(FieldBegin fieldBegin, FieldOutput output)
    {
        if (this.markupCache == null)
        {
            this.markupCache = new HashMap();
        }

        this.markupCache.put(fieldBegin, output);
    }

    void clearMarkupCache()
    {
        // Drops every stored markup at once; the next setMarkup starts a new map.
        this.markupCache = null;
    }

    DateTimeValue getCreationTime()
    {
        // The first call stamps the clock time; later calls return that same value.
        if (DateTimeValue.areEqual(this.creationTime, DateTimeValue.MIN_VALUE))
        {
            this.creationTime = Clock.now();
        }

        return this.creationTime;
    }

    /** Parts of a DOC file kept as read: the user data (StwUser), the CompObj stream and the Macros storage. */
    private byte[] customData;
    private byte[] compObj;
    private app.stream.StorageNode macros;

    void setCustomData(byte[] value) {
        this.customData = value;
    }

    byte[] getCustomData() {
        return this.customData;
    }

    void setCompObj(byte[] value) {
        this.compObj = value;
    }

    byte[] getCompObj() {
        return this.compObj;
    }

    void setMacros(app.stream.StorageNode value) {
        this.macros = value;
    }

    app.stream.StorageNode getMacros() {
        return this.macros;
    }

    /** The cached render results of the document's shapes (ShapeRenderer), by node. */
    private java.util.HashMap renderCache;

    /** Same as getLayoutEngine: the layout switches that shape rendering reads and sets. */
    Config2 getRenderOptions() {
        return this.layoutEngine;
    }

    java.util.HashMap getRenderCache() {
        // Made on first call and kept on this document.
        if (this.renderCache == null) {
            this.renderCache = new java.util.HashMap();
        }
        return this.renderCache;
    }

    /** The layouter of shape text; none is set up, so shapes are drawn without laying out their text. */
    Layouter getLayouter(boolean hasText) {
        return null;
    }

    /** Read from a DOC file and kept as read: the names of its lists and its extended data. */
    private java.util.List<String> numberingFormats = new java.util.ArrayList<String>();
    private ExtendedData extendedData;

    void setNumberingFormats(java.util.List<String> value) {
        this.numberingFormats = value;
    }

    java.util.List<String> getNumberingFormats() {
        return this.numberingFormats;
    }

    void setExtendedData(ExtendedData value) {
        this.extendedData = value;
    }

    ExtendedData getExtendedData() {
        return this.extendedData;
    }

    /** The page background shape (w:background), null when the document has none. */
    AutoShape getBackground() {
        return getBackgroundShape();
    }

    void setBackground(AutoShape value) {
        setBackgroundShape(value);
    }

    /** The protection type of the document (-1 none; see ProtectionSettings). */
    int getProtectionType()
    {
        return this.getOptions().protection.getType();
    }

    /** What the save works out about the file it writes (protection flags). */
    private final FileInfo fileInfo = new FileInfo();

    FileInfo getFileInfo()
    {
        return this.fileInfo;
    }

    /** The commands of the document's customizations; null: no reader keeps them. */
    java.util.ArrayList<AllocatedCommand> getAllocatedCommands()
    {
        return null;
    }

    /** The document-level settings of a binary document (write protection, mail-merge sources...). */
    private DocSettings docSettings;

    DocSettings getDocSettings()
    {
        // Made on first call from the protection settings of the options in force then.
        if (this.docSettings == null)
            this.docSettings = new DocSettings(this.getOptions().protection);
        return this.docSettings;
    }

    /** The separator stories of the notes (DocumentOptions.storyList). */
    StoryList getSeparatorStories()
    {
        return this.getOptions().storyList;
    }
}
