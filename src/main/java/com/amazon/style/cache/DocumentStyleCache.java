package com.amazon.style.cache;

import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.ebook.document.entity.style.Style;

import annotation.NotNull;

import java.util.List;

/**
 * This class allows for caching Styles of a document, matching styles
 * that have the same properties.
 */
public final class DocumentStyleCache {
	/** Document cacher parent */
	private final VisitorRegistry document;

	/** Styles cacher */
	private final StyleHashCache styleCache;

	/**
	 * Create a new DocumentStyleCache without a {@link com.amazon.ebook.document.VisitorRegistry}
	 *
	 */
	public DocumentStyleCache() {
		// With no document, getDocument returns null; callers of this constructor must not rely on
		// it.
		document = null;
		// Passing this from the constructor only satisfies the null check in StyleHashCache; the
		// child cache is ready before this constructor returns.
		styleCache = new StyleHashCache(this);
	}

	/**
	 * Create a new DocumentStyleCache for a {@link com.amazon.ebook.document.VisitorRegistry}
	 *
	 * @param aYJDocument parent for this DocumentStyleCache
	 */
	public DocumentStyleCache(@NotNull final VisitorRegistry aYJDocument) {
		if (aYJDocument == null) throw new NullPointerException("aYJDocument");
		document = aYJDocument;
		styleCache = new StyleHashCache(this);
	}

	/**
	 * Get a {@link Style} which has the same properties as the KFX
	 * Style passed in. If no such style is cached, aStyle
	 * will be added to the cache.
	 *
	 * @param aStyle to find or match the properties of
	 * @return the match or aStyle, which has been added to the cache
	 */
	public Style internStyle(@NotNull final Style aStyle) {
		if (aStyle == null) throw new NullPointerException("aStyle");
		// Returns the previously cached equivalent style when one exists, so callers should use
		// the returned instance rather than aStyle.
		return styleCache.findOrAdd(aStyle);
	}

	/** Same as {@link #internStyle(Style)}: the style the book holds for aStyle. */
	public Style createContainer(@NotNull final Style aStyle) {
		return internStyle(aStyle);
	}

	/**
	 * Get the known KFX styles in the cache.
	 *
	 * @return cached styles, as a read only list
	 */
	public List<Style> getStyles() {
		return styleCache.getStyles();
	}

	/**
	 * Add styles to the cacher. These can be retrieved via
	 * {@link DocumentStyleCache#getStyles()}.
	 *
	 * @param aStylesList of styles to cache (note this list is not held)
	 */
	public void addStyles(@NotNull final List<Style> aStylesList) {
		if (aStylesList == null) throw new NullPointerException("aStylesList");
		// Each style goes through findOrAdd, so equivalent styles in the list are stored once and
		// the first occurrence is kept.
		for (Style nextStyle : aStylesList) {
			styleCache.cacheStyle(nextStyle);
		}
	}

	/** Reset all cached information */
	public void clear() {
		styleCache.clear();
	}

	/**
	 * Get the document of this style cacher
	 *
	 * @return document using this cacher
	 */
	public VisitorRegistry getDocument() {
		return document;
	}
}
