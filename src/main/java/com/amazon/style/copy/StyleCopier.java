package com.amazon.style.copy;

import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.document.value.Properties;

import annotation.NotNull;

import java.util.Set;

/**
 * Utility class to create a new style from a suggested style.
 * <p>
 * Only creates and adds the new style, does not add it to any Content.
 */
public final class StyleCopier {

	/**
	 * Copy the properties from given source (aStyle) to new style
	 *
	 * @param aStyle to copy properties from
	 * @param aStyleName of new style
	 * @param aYJDocument to create new Style with and to
	 * @return new Style
	 */
	public static Style copyStyle(@NotNull final Style aStyle,
								   @NotNull final String aStyleName,
								   @NotNull final VisitorRegistry aYJDocument) {
		if (aStyle == null) throw new NullPointerException("aStyle");
		if (aStyleName == null) throw new NullPointerException("aStyleName");
		if (aYJDocument == null) throw new NullPointerException("aYJDocument");
		// A null exclusion set means every property is copied.
		return copyStyle(aStyle, aStyleName, null, aYJDocument);
	}

	/**
	 * Same as the three-argument form, but property keys whose names are in excludedPropertyKeys
	 * are skipped; null excludes nothing.
	 */
	public static Style copyStyle(@NotNull final Style kfxStyleToCopy,
								   @NotNull final String styleName,
								   final Set<String> excludedPropertyKeys,
								   @NotNull final VisitorRegistry aDocument) {

		if (kfxStyleToCopy == null) throw new NullPointerException("kfxStyleToCopy");
		if (styleName == null) throw new NullPointerException("styleName");
		if (aDocument == null) throw new NullPointerException("aDocument");

		// The document is only used for its factory, which creates the new style.
		return copyStyle(kfxStyleToCopy, styleName, excludedPropertyKeys, aDocument.getFactory());
	}

	/**
	 * Copy the properties from given source (aStyle) to new style
	 *
	 * @param aStyle to copy properties from
	 * @param aStyleName of new style
	 * @param aObjectFactory factory to create Style with and to
	 * @return new Style
	 */
	public static Style copyStyle(@NotNull final Style aStyle,
								   @NotNull final String aStyleName,
								   @NotNull final BookFactory aObjectFactory) {
		if (aStyle == null) throw new NullPointerException("aStyle");
		if (aStyleName == null) throw new NullPointerException("aStyleName");
		if (aObjectFactory == null) throw new NullPointerException("aObjectFactory");
		return copyStyle(aStyle, aStyleName, null, aObjectFactory);
	}

	/**
	 * All other overloads end here. The new style is created by the factory under aStyleName and
	 * receives each source property whose key name is not excluded.
	 */
	public static Style copyStyle(@NotNull final Style aSrcStyle,
								   @NotNull final String aStyleName,
								   final Set<String> aExcludeKeys,
								   @NotNull final BookFactory styleManager) {
		if (aSrcStyle == null) throw new NullPointerException("aSrcStyle");
		if (aStyleName == null) throw new NullPointerException("aStyleName");
		if (styleManager == null) throw new NullPointerException("styleManager");

		final Style dstStyle = styleManager.createStyle(aStyleName);
		final Properties dstProperties = dstStyle.getProperties();

		Properties srcProperties = aSrcStyle.getProperties();
		for (PropertyKey key : srcProperties.getKeys()) {
			// Exclusion matches on key name strings, not PropertyKey instances, and is case
			// sensitive.
			if (aExcludeKeys != null && aExcludeKeys.contains(key.getName())) continue;
			// Values are set through the source key object; whether the value itself is shared or
			// copied depends on Properties.
			dstProperties.setValue(key, srcProperties.getValue(key));
		}

		return dstStyle;
	}
}
