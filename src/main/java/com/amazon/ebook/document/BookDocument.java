/*
 * Holds the root state of a book document: reading orders, image resources, anchors, font
 * resources, features, the style sheet, per-key property holders and the document and fallback
 * property maps. It also hands out the factories and the layout engine bound to it. ModelFactory
 * is built with this document and calls addAnchor and addImageResource as it creates anchors and
 * image resources. Default properties come from ValueFactory.createDefaultProperties, using the
 * writing mode in the document properties, the language in the fallback properties and the
 * line-height flag. They are cached in computedProperties and rebuilt when the flag changes, or
 * when getComputedProperties finds the writing mode or language out of date.
 */
package com.amazon.ebook.document;

import com.amazon.B.d.book.BookFactory;
import com.amazon.ebook.document.book.ValueBuilder;
import com.amazon.ebook.document.book.ViewBuilder;
import com.amazon.B.d.c.pathstore.BundleIndex;
import com.amazon.B.d.c.pathstore.PathBundleIndex;
import com.amazon.ebook.document.entity.node2.Direction;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.entity.node2.WritingMode;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.ebook.document.entity.BookFeature;
import com.amazon.B.d.entity.MetadataStore;
import com.amazon.ebook.document.entity.PropertyHolder;
import com.amazon.ebook.document.entity.PropertyHolderImpl;
import com.amazon.ebook.document.entity.StyleSheet;
import com.amazon.document.anchor.Anchor;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.document.value.PropertyValue2;

import annotation.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BookDocument is the implementation of a Book Docuemnt Tree root.
 */
public class BookDocument implements VisitorRegistry {

    /**
     * The list of reading orders
     */
    private final List<Bundle> readingOrders = new ArrayList<Bundle>();

    /**
     * The document properties
     */
    private final Properties properties;

    /**
     * The fallback properties
     */
    private final Properties fallbackProperties;

    /**
     * The document styles
     */
    private final StyleSheet styles;

    /**
     * The list of typed objects
     */
    private final Map<StyleKey, PropertyHolder> typedObjects;

    /**
     * The set of Font Families
     */
    private final Set<FontResource> fontFamilies;

    /**
     * The document anchors
     */
    private final List<Anchor> anchors;

    /**
     * The document resources
     */
    private final List<ImageResource> resources;

    /**
     * The ModelFactory for creating entities
     */
    private final BookFactory factory = new ModelFactory(this);

    /**
     * Features are kept in a set, so adding an equal feature twice keeps one entry, and
     * getFeatures returns them in the set's iteration order rather than insertion order.
     */
    private final Set<BookFeature> features;

    /**
     * The ValueFactory for creating PropertValue2 objects
     */
    private final ValueBuilder valueFactory;

    /**
     * The View Factory
     */
    private final ViewBuilder viewFactory;

    /**
     *  The layout engine
     */
    private final BundleIndex layoutEngine;

    /**
     * The computed default properties
     */
    private Properties computedProperties;

    /**
     * When true, the computed default line height no longer depends on the document language; see
     * ValueFactory.createDefaultProperties.
     */
    private boolean useDefaultLineHeight;
    /**
     * Constructs an empty document tree
     */
    public BookDocument()
    {
        // The factory field initializer has already run by now, passing this partly built document
        // to ModelFactory, whose constructor only stores the reference.
        this.valueFactory = new ValueFactory();
        this.features = new HashSet<BookFeature>();
        this.styles = new MetadataStore();
        this.properties = new PropertyMap();
        this.fallbackProperties = new PropertyMap();
        this.typedObjects = new HashMap<StyleKey, PropertyHolder>();
        this.anchors = new ArrayList<Anchor>();
        this.fontFamilies = new HashSet<FontResource>();
        this.resources = new ArrayList<ImageResource>();
        this.viewFactory = new ViewFactory();
        this.useDefaultLineHeight = false;
        this.layoutEngine = new PathBundleIndex();
        // Must run last because it reads properties, fallbackProperties, valueFactory and
        // useDefaultLineHeight, all assigned above; with both maps empty it builds defaults for
        // HORIZONTAL_TB and "en", so computedProperties is set before any getter can run.
        updateComputedProperties();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addReadingOrder(@NotNull Bundle aReadingOrder) {
        if (aReadingOrder == null) {
            throw new NullPointerException("aReadingOrder");
        }
        // Duplicates are allowed; the same bundle added twice appears twice in getReadingOrders.
        this.readingOrders.add(aReadingOrder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeReadingOrder(@NotNull Bundle aReadingOrder) {
        if (aReadingOrder == null) {
            throw new NullPointerException("aReadingOrder");
        }
        // List.remove drops only the first equal entry and does nothing if the bundle is absent.
        this.readingOrders.remove(aReadingOrder);
    }

    @Override
    public Properties getProperties() {
        return this.properties;
    }

    @Override
    public BookFactory getFactory() {
        return this.factory;
    }

    @Override
    public ValueBuilder getValueFactory() {
        return this.valueFactory;
    }

    @Override
    public StyleSheet getStyles() {
        return this.styles;
    }

    @Override
    public void addFontResource(@NotNull FontResource aResource) {
        if (aResource == null) {
            throw new NullPointerException("aResource");
        }
        // Set semantics apply: re-adding an equal font resource is a no-op, and removeFontFamily
        // removes by equality.
        this.fontFamilies.add(aResource);
    }

    @Override
    public void removeFontFamily(@NotNull FontResource aResource) {
        if (aResource == null) {
            throw new NullPointerException("aResource");
        }
        this.fontFamilies.remove(aResource);
    }

    @Override
    public Properties getFallbackProperties() {
        return this.fallbackProperties;
    }

    @Override
    public void addFeature(@NotNull BookFeature aBookFeature) {
        if (aBookFeature == null) {
            throw new NullPointerException("aBookFeature");
        }
        this.features.add(aBookFeature);
    }

    @Override
    public ViewBuilder getViewFactory() {
        return this.viewFactory;
    }

    public void addAnchor(@NotNull Anchor aAnchor) {
        if (aAnchor == null) {
            throw new NullPointerException("aAnchor");
        }
        this.anchors.add(aAnchor);
    }

    public void addImageResource(@NotNull ImageResource aResource) {
        if (aResource == null) {
            throw new NullPointerException("aResource");
        }
        this.resources.add(aResource);
    }

    @Override
    public List<Bundle> getReadingOrders() {
        // An unmodifiable view, not a copy, so later addReadingOrder or removeReadingOrder calls
        // show through in a list already returned.
        return Collections.unmodifiableList(this.readingOrders);
    }

    @Override
    public List<ImageResource> getResources() {
        // Likewise a live read-only view, including resources that ModelFactory.createResource
        // registers.
        return Collections.unmodifiableList(this.resources);
    }

    @Override
    public List<Anchor> getAnchors() {
        // Includes every anchor recorded by ModelFactory's anchor methods, as a live read-only
        // view.
        return Collections.unmodifiableList(this.anchors);
    }

    @Override
    public List<BookFeature> getFeatures()
    {
        // Copies the set into a new list, so the result is a snapshot that later addFeature calls
        // do not change.
        List<BookFeature> featureList = new ArrayList<BookFeature>(this.features);
        return Collections.unmodifiableList(featureList);
    }

    @Override
    public List<FontResource> getFontFamilies()
    {
        // Same snapshot approach as getFeatures; the order follows HashSet iteration.
        List<FontResource> fontsList = new ArrayList<FontResource>(this.fontFamilies);
        return Collections.unmodifiableList(fontsList);
    }

    @Override
    public PropertyHolder getConversion()
    {
        // Goes through getPropertyHolder, so the conversion holder is created on first request and
        // the same instance is returned afterwards.
        return getPropertyHolder(StyleKey.CONVERSION);
    }

    @Override
    public PropertyHolder getPropertyHolder(StyleKey aKey) {
        PropertyHolder holder = null;
        // Creates an empty PropertyHolderImpl on the first request for a key and caches it, so
        // later calls with an equal key return the same holder and changes made to it persist;
        // HashMap accepts a null key, which gets its own holder.
        if (this.typedObjects.containsKey(aKey)) {
            holder = this.typedObjects.get(aKey);
        } else {
            holder = new PropertyHolderImpl();
            this.typedObjects.put(aKey, holder);
        }
        return holder;
    }

    @Override
    public BundleIndex getLayoutEngine()
    {
        return this.layoutEngine;
    }
    /**
     * Returns the active writing-mode.
     *
     * @return The active writing-mode.
     */
    @Override
    public WritingMode getWritingMode()
    {
        PropertyValue2 value = getProperties().getProperty(PropertyKey.WRITING_MODE);
        // Falls back to HORIZONTAL_TB when the document properties have no writing-mode entry;
        // otherwise the stored string is parsed by WritingMode.getWritingModeFromString.
        return (value == null) ? WritingMode.HORIZONTAL_TB : WritingMode.getWritingModeFromString(value.getString());
    }

    /**
     * Returns the active direction.
     *
     * @return The active direction.
     */
    @Override
    public Direction getDirection()
    {
        PropertyValue2 value = getProperties().getProperty(PropertyKey.DIRECTION);
        // Same pattern, with LEFT_TO_RIGHT as the default direction.
        return (value == null) ? Direction.LEFT_TO_RIGHT : Direction.getDirectionFromString(value.getString());
    }

    @Override
    public void setUseDefaultLineHeight(boolean aUseDefaultLineHeight) {
        // Only a real change triggers a rebuild; setting the current value again keeps the cached
        // computed properties.
        boolean needsUpdate = (aUseDefaultLineHeight != this.useDefaultLineHeight);
        this.useDefaultLineHeight = aUseDefaultLineHeight;

        // if the value changed then recompute the default lineHeight.
        if (needsUpdate) {
            updateComputedProperties();
        }
    }

    @Override
    public boolean isUseDefaultLineHeight() {
        return this.useDefaultLineHeight;
    }
    /**
     * Returns the computed properties for the Document.
     *
     * @return The computed properties for the Document.
     */
    @Override
    public Properties getComputedProperties()
    {
        // Callers can change WRITING_MODE in getProperties() or LANGUAGE in
        // getFallbackProperties() directly without telling this class, so the cache is checked
        // here and rebuilt lazily.
        if (needsRecompute()) {
            updateComputedProperties();
        }
        return this.computedProperties;
    }

    /**
     * Returns true if the default properties need to be recalculated.
     *
     * @return True if the default properties should be recalculated.
     */
    private boolean needsRecompute()
    {
        Properties computed = this.computedProperties;
        // The computed map holds WRITING_MODE and LANGUAGE because createDefaultProperties writes
        // both, so these lookups read back the inputs the cache was built from.
        WritingMode computedWritingMode =
                WritingMode.getWritingModeFromString(
                        computed.getProperty(PropertyKey.WRITING_MODE).getString());
        String computedLanguage = getLanguage(computed);
        WritingMode writingMode = getWritingMode();
        String candidateLanguage = getLanguage(getFallbackProperties());
        // Returns true when either input differs. Example: the cache was built with "en"; after
        // the fallback language is set to "fr", candidate "fr" differs from computed "en", so a
        // rebuild follows. The line-height flag is not compared here, because
        // setUseDefaultLineHeight rebuilds on its own.
        return !((candidateLanguage.equals(computedLanguage)) && (writingMode.equals(computedWritingMode)));
    }

    /**
     * Recomputes the default properties used by the document based on the active writing mode and language.
     */
    private void updateComputedProperties()
    {
        // The writing mode comes from the document properties but the language from the fallback
        // properties, the same sources needsRecompute compares against.
        WritingMode writingMode = getWritingMode();
        String defaultLanguage = getLanguage(getFallbackProperties());
        boolean useDefault = this.useDefaultLineHeight;
        this.computedProperties = getValueFactory().createDefaultProperties(writingMode, defaultLanguage, useDefault);
    }

    /**
     * Returns the document language from the given properties.
     *
     * @return The document language from the given properties, or "en" if none is set.
     */
    private String getLanguage(@NotNull Properties properties)
    {
        if (properties == null) {
            throw new NullPointerException("properties");
        }
        // Used when the given properties have no LANGUAGE entry.
        String language = "en";
        PropertyValue2 languageProperty = properties.getProperty(PropertyKey.LANGUAGE);
        if (languageProperty != null) {
            language = languageProperty.getString();
        }
        return language;
    }
}
