/*
 * Whole-book contract: reading orders, fonts, features, image resources and anchors as lists,
 * three property sets, the style sheet, property holders, and the factories for model objects,
 * values and visitor runners. getBundles only forwards to getReadingOrders. The writing mode and
 * the line-height flag match the arguments that ValueBuilder.createDefaultProperties takes.
 */
package com.amazon.ebook.document;

import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.c.pathstore.BundleIndex;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.document.anchor.Anchor;
import com.amazon.document.value.Properties;
import com.amazon.ebook.document.book.ValueBuilder;
import com.amazon.ebook.document.book.ViewBuilder;
import com.amazon.ebook.document.entity.BookFeature;
import com.amazon.ebook.document.entity.PropertyHolder;
import com.amazon.ebook.document.entity.StyleSheet;
import com.amazon.ebook.document.entity.node2.Direction;
import com.amazon.ebook.document.entity.node2.WritingMode;

import java.util.List;

/**
 * A book: its reading orders, resources, anchors, styles and properties, and the factories
 * that make its parts.
 */
public interface VisitorRegistry {

    void addReadingOrder(Bundle aReadingOrder);

    void removeReadingOrder(Bundle aReadingOrder);

    List<Bundle> getReadingOrders();

    /** The reading orders, as visitors walk them. */
    default List<Bundle> getBundles() {
        // Returns whatever getReadingOrders returns, so both names give the same list.
        return getReadingOrders();
    }

    Properties getProperties();

    Properties getFallbackProperties();

    Properties getComputedProperties();

    BookFactory getFactory();

    ValueBuilder getValueFactory();

    ViewBuilder getViewFactory();

    StyleSheet getStyles();

    void addFontResource(FontResource aResource);

    /**
     * Takes the same FontResource kind that addFontResource adds and getFontFamilies lists.
     */
    void removeFontFamily(FontResource aResource);

    List<FontResource> getFontFamilies();

    void addFeature(BookFeature aBookFeature);

    List<BookFeature> getFeatures();

    List<ImageResource> getResources();

    List<Anchor> getAnchors();

    PropertyHolder getConversion();

    /**
     * StyleKey declares CONVERSION as its only key.
     */
    PropertyHolder getPropertyHolder(StyleKey aKey);

    BundleIndex getLayoutEngine();

    WritingMode getWritingMode();

    Direction getDirection();

    void setUseDefaultLineHeight(boolean aUseDefaultLineHeight);

    boolean isUseDefaultLineHeight();
}
