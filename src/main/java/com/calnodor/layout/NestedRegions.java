package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions nested in one copy of a mail merge region: the walk of the copy (MergeWalker) tells
 * the set made last of each field it meets; a "TableStart:name" merge field opens a region and the
 * matching "TableEnd:name" closes it. The fields in between belong to the nested region and are
 * left for its own run.
 */
class NestedRegions {
    /**
     * One per thread, so merges running on different threads report to their own sets.
     */
    private static final ThreadLocal<NestedRegions> CURRENT = new ThreadLocal<NestedRegions>();

    private final ArrayList<ContentBlock> starts = new ArrayList<ContentBlock>();
    private final ArrayList<ContentBlock> ends = new ArrayList<ContentBlock>();
    private final ArrayList<ContentBlock> members = new ArrayList<ContentBlock>();
    private final ArrayList<MailMergeRegion> regions = new ArrayList<MailMergeRegion>();
    private String open;

    /** With current set, the walks that follow report to this set. */
    NestedRegions(boolean current) {
        // Only a set made with current=true receives fields; it replaces any earlier current set
        // on this thread.
        if (current) {
            CURRENT.set(this);
        }
    }

    /** Tells the current set of a field the walk meets. */
    static void track(ContentBlock field) {
        NestedRegions set = CURRENT.get();
        // Without a current set, tracked fields are ignored.
        if (set != null) {
            set.add(field);
        }
    }

    private void add(ContentBlock field) {
        MergeField merge = field instanceof MergeField ? (MergeField) field : null;
        // Outside a region only a TableStart: field counts; every other field is dropped.
        if (this.open == null) {
            if (merge != null && merge.hasStartPrefix()) {
                this.open = merge.getFieldName();
                this.starts.add(field);
                this.members.add(field);
            }
            return;
        }
        // Inside a region every field is a member, the closing end included.
        this.members.add(field);
        // Names match ignoring case; an end with another name stays a member and the region stays
        // open.
        if (merge != null && merge.hasEndPrefix() && merge.getFieldName().equalsIgnoreCase(this.open)) {
            this.ends.add(field);
            this.open = null;
        }
    }

    /** Whether the walk is inside a nested region (its start met, its end not yet). */
    boolean isActive() {
        return this.open != null;
    }

    boolean contains(ContentBlock field) {
        return this.members.contains(field);
    }

    /** Makes the regions of the starts and ends met (a start without an end makes none). */
    void collect() throws Exception {
        // Cleared first, so calling collect again does not duplicate regions.
        this.regions.clear();
        // Pairs by order: end i closes start i, so a last start with no end makes no region.
        for (int i = 0; i < this.ends.size(); i++) {
            MergeField start = (MergeField) this.starts.get(i);
            this.regions.add(new MailMergeRegion(start.getFieldName(), start, this.ends.get(i)));
        }
    }

    List<MailMergeRegion> getRegions() {
        return this.regions;
    }

    /** Whether the field marks a region's start or end, and so repeats with its region. */
    static boolean isRepeated(ContentBlock field) {
        // Reads the field code on each call, once through each prefix check.
        return field instanceof MergeField && (((MergeField) field).hasStartPrefix() || ((MergeField) field).hasEndPrefix());
    }
}
