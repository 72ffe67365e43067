package com.amazon.style.cache;

import com.amazon.common.style.StyleUtils;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.document.value.Properties;

import annotation.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class maintains a non-persistent structure that can be used to store
 * known KFX styles, hashed by their property keys and values. This will
 * reduce time spent comparing styles incrementally in styles that are
 * currently in the book.
 */
public final class StyleHashCache {
	/** Styles stores, indexed by the sum of their exact property keys and possible values */
	private final MultiValueMap styleMap;

	/**
	 * Create a new StyleHashCache for a {@link DocumentStyleCache}
	 * @param aStyleCacher parent for this StyleHashCache
	 */
	public StyleHashCache(@NotNull final DocumentStyleCache aStyleCacher) {
		if (aStyleCacher == null) throw new NullPointerException("aStyleCacher");
		// Values are collections keyed by hash, so styles whose hashes collide share one bucket
		// and are told apart by equivalence checks.
		styleMap = MultiValueMap.decorate(new HashMap());
	}

	/**
	 * Calculate the map hash of a given style.
	 * We iterate the style's keys and values, appending each string to the hash.
	 * Note that there could be collisions whereby a set of property keys translate into
	 * different values, but will always have the same hash, but this is acceptable
	 * because of how shallow we are scanning the style.
	 * @param aStyle to get the map hash of
	 * @return the calculated hashcode
	 */
	public int hashStyle(@NotNull final Style aStyle) {
		if (aStyle == null) throw new NullPointerException("aStyle");
		final HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();

		final Properties properties = aStyle.getProperties();

		// Keys are sorted by name so the hash does not depend on the order the Properties return
		// them; two styles with the same keys in different order hash alike.
		final List<PropertyKey> sortedKeys = new ArrayList<>(properties.getKeys());
		Collections.sort(sortedKeys, new Comparator<PropertyKey>() {
			@Override
			public int compare(PropertyKey lhs, PropertyKey rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});

		for (PropertyKey currentKey : sortedKeys) {
			hashCodeBuilder.append(currentKey.getName());
			// Every value string of a key is appended in the order returned, so a key with several
			// values contributes each of them to the hash.
			for (String value : StyleUtils.getValueStrings(currentKey, properties)) {
				hashCodeBuilder.append(value);
			}
		}

		// case: if an existing style doesn't have any extras, the best we can do
		// to differentiate it from anything is stopping here when hashCodeBuilder is
		// only a hash of all its current non-extras keys/values
		final StyleExtras extras = StyleExtras.from(aStyle.getMetadata());
		// A style without extras hashes only on its keys and values; one with extras also mixes in
		// the extras id, so otherwise identical styles with different ids usually land in
		// different buckets.
		if (extras != null) {
			hashCodeBuilder.append(extras.getId());
		}

		// return the hash code
		return hashCodeBuilder.hashCode();
	}

	/**
	 * Find a cached style equivalent to the given Style, or store the given Style
	 * under its hash if no equivalent one is cached.
	 *
	 * @param aStyle the Style to find or store
	 * @return the cached equivalent style, or aStyle
	 */
	@SuppressWarnings("unchecked")
	public Style findOrAdd(@NotNull final Style aStyle) {
		if (aStyle == null) throw new NullPointerException("aStyle");

		final Integer styleHash = this.hashStyle(aStyle);

		// A null collection means no style has been stored under this hash yet.
		final Collection<Style> currentStylesForHash = (Collection<Style>) styleMap.getCollection(styleHash);
		if (currentStylesForHash == null) {
			this.styleMap.put(styleHash, aStyle);
			return aStyle;
		} else {
			for (Style nextStyle : currentStylesForHash) {
				// The first equivalent style in the bucket wins; a hash match alone is never taken
				// as equality.
				if (StyleUtils.isEquivalent(aStyle, nextStyle)) {
					return nextStyle;
				}
			}
			// Same hash but no equivalent style: a collision, so the new style joins the existing
			// bucket rather than replacing it.
			this.styleMap.put(styleHash, aStyle);
			return aStyle;
		}
	}

	/**
	 * Get all known styles.
	 *
	 * @return all styles in cache
	 */
	@SuppressWarnings("unchecked")
	public List<Style> getStyles() {
		// The copy is taken before wrapping, so callers get a read-only snapshot that later
		// additions do not change.
		final ArrayList<Style> allStyles = new ArrayList<>(this.styleMap.values());
		return Collections.unmodifiableList(allStyles);
	}

	/**
	 * Store a Style for future querying.
	 *
	 * @param aStyle to store
	 */
	public void cacheStyle(@NotNull final Style aStyle) {
		if (aStyle == null) throw new NullPointerException("aStyle");
		findOrAdd(aStyle);
	}

	/**
	 * Remove the cached styles.
	 */
	public void clear() {
		styleMap.clear();
	}
}
