package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.content.ContentType;

import java.util.Objects;

/**
 * One unit of content of a book at a position: a character of text, an image, an SVG, a page break
 * and so on. Entries of the book carry a change kind (added or removed by the converter); entries
 * of a Mobi file carry flags and their byte length.
 */
public class ContentEntry {
    private final PositionMapSource source;
    private final ContentType type;
    private final String text;
    private final int changeKind;
    private final long position;
    private int flags;
    private int featureFlags;
    /**
     * Stays 1 unless ofMobi sets a byte length.
     */
    private int length = 1;

    public ContentEntry(PositionMapSource source, ContentType type, String text, int changeKind) {
        // Position -1 marks an entry built without one.
        this(source, type, text, changeKind, -1);
    }

    public ContentEntry(PositionMapSource source, ContentType type, String text, int changeKind, long position) {
        this.source = source;
        this.type = type;
        this.text = text;
        this.changeKind = changeKind;
        this.position = position;
    }

    /** An entry read from a Mobi file, with its flags and its length in bytes. */
    public static ContentEntry ofMobi(PositionMapSource source, ContentType type, String text, long position,
            int flags, int length) {
        // Mobi entries always have change kind 0, and their feature flags start equal to their
        // flags.
        ContentEntry entry = new ContentEntry(source, type, text, 0, position);
        entry.flags = flags;
        entry.featureFlags = flags;
        entry.length = length;
        return entry;
    }

    public PositionMapSource getSource() {
        return source;
    }

    public ContentType getType() {
        return type;
    }

    /**
     * Same as getType.
     */
    public ContentType getContentType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getChangeKind() {
        return changeKind;
    }

    public long getPosition() {
        return position;
    }

    public int getFlags() {
        return flags;
    }

    public int getFeatureFlags() {
        return featureFlags;
    }

    /** The length of the entry in its source, in bytes for Mobi content; -1 when unknown. */
    public int getLength() {
        return length;
    }

    /** True when both entries are of the same type and, for text, hold the same text. */
    public boolean matches(ContentEntry other) {
        // Positions are never compared, and for non-text types the text is not compared either.
        if (other == null || type != other.type) {
            return false;
        }
        return type != ContentType.TEXT || Objects.equals(text, other.text);
    }

    @Override
    public String toString() {
        // For example TEXT[a]@120, or IMAGE@40 when the text is null or empty.
        return type + (text == null || text.isEmpty() ? "" : "[" + text + "]") + "@" + position;
    }
}
