/*
 * Records what the conversion found in the content, and what it asks of later steps, as one
 * EnumSet of flags. set turns a flag on and each query reports whether it was ever set; nothing
 * here turns a flag off, and setting one twice changes nothing.
 */
package com.amazon.adapter.common.conversion.context;

import java.util.EnumSet;
import java.util.Set;

/**
 * What the conversion found in the book's content, and what it asks of the steps after it.
 */
public class ContentFlags {
    /** The flags; each is off until set. */
    public enum Flag {
        VIDEO, AUDIO, FACING_PAGE, DOUBLE_PAGE_SPREAD, PUBLISHER_PANELS, HIGH_RES_RASTERIZED_CONTENT,
        RUN_CONTENT_ENHANCER, ACTION_LOG, PRESERVE_CONV_LOG, NAV_TOC, RUN_LAYOUT_BASED_TRANSCODING
    }

    /**
     * Starts empty, so every query on a new instance is false; EnumSet refuses null, so set(null)
     * throws NullPointerException.
     */
    private final Set<Flag> flags = EnumSet.noneOf(Flag.class);

    public void set(Flag flag) {
        flags.add(flag);
    }

    public boolean hasVideo() {
        return flags.contains(Flag.VIDEO);
    }

    public boolean hasAudio() {
        return flags.contains(Flag.AUDIO);
    }

    public boolean hasFacingPage() {
        return flags.contains(Flag.FACING_PAGE);
    }

    public boolean hasDoublePageSpread() {
        return flags.contains(Flag.DOUBLE_PAGE_SPREAD);
    }

    public boolean hasPublisherPanels() {
        return flags.contains(Flag.PUBLISHER_PANELS);
    }

    public boolean hasHighResRasterizedContent() {
        return flags.contains(Flag.HIGH_RES_RASTERIZED_CONTENT);
    }

    /**
     * The should... queries report requests to later steps and the has... queries report findings;
     * all of them read the same set.
     */
    public boolean shouldRunContentEnhancer() {
        return flags.contains(Flag.RUN_CONTENT_ENHANCER);
    }

    public boolean hasActionLog() {
        return flags.contains(Flag.ACTION_LOG);
    }

    public boolean shouldPreserveConvLog() {
        return flags.contains(Flag.PRESERVE_CONV_LOG);
    }

    public boolean hasNavToc() {
        return flags.contains(Flag.NAV_TOC);
    }

    public boolean shouldRunLayoutBasedTranscoding() {
        return flags.contains(Flag.RUN_LAYOUT_BASED_TRANSCODING);
    }
}
