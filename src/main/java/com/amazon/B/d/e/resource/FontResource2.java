/*
 * Describes one font: a family name, a local fallback name, a font file path, and weight, stretch
 * and style. The three attributes start as NORMAL. The two-argument constructor uses the fallback
 * name as the file path too. Family and path must be non-null, while the local name is not
 * checked. Family, local name and path have no setters, so they are fixed after construction. The
 * attribute setters reject null, so weight, stretch and style are never null.
 */
package com.amazon.B.d.e.resource;

import com.amazon.B.d.entity.BaseEntity;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.reader.document.entity.node2.FontStretch;
import com.amazon.reader.document.entity.node2.FontStyle;
import com.amazon.reader.document.entity.node2.FontWeight;

public final class FontResource2
        extends BaseEntity
        implements FontResource
{
    /**
     * Required by the constructor and fixed afterwards.
     */
    private String absolutePath;

    private String family;

    /**
     * May be null; the constructor does not check it.
     */
    private String localName;

    private FontStretch stretch;

    private FontStyle style;

    private FontWeight weight;

    public FontResource2(String aFontFamilyName, String aFontFamilyFallbackName)
    {
        // Example: ("Serif", "serif-fb") stores "serif-fb" as both local name and file path. A
        // null fallback name fails the path check.
        this(aFontFamilyName, aFontFamilyFallbackName, aFontFamilyFallbackName);
    }

    public FontResource2(@lombok.NonNull String aFontFamilyName, String aFontFamilyFallbackName, @lombok.NonNull String aAbsoluteFontFamilyFilePath)
    {
        if (aFontFamilyName == null) {
            // Family is checked first, so when both family and path are null the message names the
            // family.
            throw new NullPointerException("aFontFamily");
        }
        if (aAbsoluteFontFamilyFilePath == null) {
            throw new NullPointerException("aAbsolutePath");
        }
        family = aFontFamilyName;
        localName = aFontFamilyFallbackName;
        absolutePath = aAbsoluteFontFamilyFilePath;

        // Each attribute starts at NORMAL until its setter is called.
        stretch = FontStretch.NORMAL;
        style = FontStyle.NORMAL;
        weight = FontWeight.NORMAL;
    }

    @Override
    public void setWeight(@lombok.NonNull FontWeight aFontWeight)
    {
        if (aFontWeight == null) {
            throw new NullPointerException("aFontWeight");
        }
        // Only the weight changes; stretch and style are untouched.
        weight = aFontWeight;
    }

    @Override
    public void setStretch(@lombok.NonNull FontStretch aFontStretch)
    {
        if (aFontStretch == null) {
            throw new NullPointerException("aFontStretch");
        }
        stretch = aFontStretch;
    }

    @Override
    public void setStyle(@lombok.NonNull FontStyle aFontStyle)
    {
        if (aFontStyle == null) {
            throw new NullPointerException("aFontStyle");
        }
        style = aFontStyle;
    }

    @Override
    public String getFamily()
    {
        return family;
    }

    @Override
    public FontWeight getWeight()
    {
        return weight;
    }

    @Override
    public String getLocalName()
    {
        return localName;
    }

    @Override
    public String getAbsolutePath()
    {
        return absolutePath;
    }

    @Override
    public FontStretch getStretch()
    {
        return stretch;
    }

    @Override
    public FontStyle getStyle()
    {
        return style;
    }

    @Override
    public ContainerKind getResourceType()
    {
        // Always FONT_RESOURCE, telling fonts apart from external resources.
        return ContainerKind.FONT_RESOURCE;
    }
}
