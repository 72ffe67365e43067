package com.amazon.adapter.common.conversion.context;

import com.amazon.adapter.common.feature.FeatureRegistry;
import com.amazon.adapter.common.html.source.ConversionSource;
import com.amazon.adapter.common.publication.Publication;
import com.amazon.B.d.book.BookFactory;
import com.amazon.ebook.document.ValueFactory;
import com.amazon.style.cache.DocumentStyleCache;
import com.amazon.output.feature.OutputBook;

/**
 * The state of one adapter run that its handlers share: where it works, its options and settings,
 * what it found, and the books it writes.
 */
public class ConversionContext {
    private final String workingDirectory;
    private final AdapterOptions options;
    /**
     * These parts are made with the context, one per run, and are never replaced.
     */
    private final BookSettings bookSettings = new BookSettings();
    private final ContentFlags contentFlags = new ContentFlags();
    private final FeatureRegistry featureRegistry = new FeatureRegistry();
    private final ValueFactory valueFactory = new ValueFactory();
    private final ConversionDocument document;
    private final ConversionOutput output = new ConversionOutput();
    /**
     * getSource() returns null until setSource is called.
     */
    private ConversionSource source;
    private final Publication book = new Publication();
    private final OutputBook outputBook = new OutputBook();
    private final OutputBook alternateOutputBook = new OutputBook();
    /**
     * False until set.
     */
    private boolean nestedSpanDisabled;

    public ConversionContext(String workingDirectory, AdapterOptions options) {
        this.workingDirectory = workingDirectory;
        this.options = options;
        // The document shares this options object, so a change to the options shows through both.
        this.document = new ConversionDocument(options);
    }

    /** The folder for the run's temporary files. */
    public String getWorkingDirectory() {
        return workingDirectory;
    }

    public AdapterOptions getOptions() {
        return options;
    }

    public BookSettings getBookSettings() {
        return bookSettings;
    }

    public ContentFlags getContentFlags() {
        return contentFlags;
    }

    /** The content features met while converting. */
    public FeatureRegistry getFeatureRegistry() {
        return featureRegistry;
    }

    public ValueFactory getValueFactory() {
        return valueFactory;
    }

    /** The book model the run builds. */
    public ConversionDocument getDocument() {
        return document;
    }

    public BookFactory getBookFactory() {
        // The document's own factory, the same one its node factory was built with.
        return document.getFactory();
    }

    /** The book's shared styles: {@code createContainer(style)} gives the style the book holds for it. */
    public DocumentStyleCache getContainerFactory() {
        // Not a separate factory: the document's style registry under another name.
        return document.getStyleRegistry();
    }

    /** The page being converted. */
    public ConversionSource getSource() {
        return source;
    }

    public void setSource(ConversionSource source) {
        this.source = source;
    }

    /** What the run has made for the book so far. */
    public ConversionOutput getOutput() {
        return output;
    }

    /** The settings that turn the book's layout features on. */
    public BookSettings getFeatures() {
        // The same object as getBookSettings().
        return bookSettings;
    }

    /** The book being converted. */
    public Publication getBook() {
        return book;
    }

    /** The book written for the reader. */
    public OutputBook getOutputBook() {
        return outputBook;
    }

    /** The second book written, read in continuous scroll. */
    public OutputBook getAlternateOutputBook() {
        // A separate instance from the book of getOutputBook().
        return alternateOutputBook;
    }

    public boolean isNestedSpanDisabled() {
        return nestedSpanDisabled;
    }

    public void setNestedSpanDisabled(boolean nestedSpanDisabled) {
        this.nestedSpanDisabled = nestedSpanDisabled;
    }
}
