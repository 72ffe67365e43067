/*
 * Holds the change-tracking state of one piece of content: a string-keyed property map, a dirty
 * flag, an offset, a TextChangeTracker and an ordered list of attribute ranges. recordTextChange
 * and recordElementChange send ADDED or REMOVED changes to the tracker's insert or delete methods.
 * addRange appends ranges in increasing offset order and merges a range whose offset equals the
 * last one. shiftContent moves ranges and tracked changes at or after an offset by the same
 * amount, so they stay aligned after an edit.
 */
package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.B.d.entity.Change;
import com.amazon.B.d.entity.ChangeList;
import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.error.ErrorCode;
import com.amazon.yj.attribute.range.RangeEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The tracked content is used internally to track changes in the document
 *
 */
public class TrackedContentImpl implements TrackedContent {

    private final Map<String, PropertyValue2> properties = new HashMap<String, PropertyValue2>();
    private boolean dirty;
    private int offset;
    /**
     * Owns the insertion and deletion lists returned by getInsertions, getDeletions and
     * getChangeList.
     */
    private TextChangeTracker textChanges;
    /**
     * addRange keeps this list in order, so the last entry holds the largest offset.
     */
    private List<RangeEntry> ranges;

    /**
     * Default constructor
     */
    public TrackedContentImpl() {

        textChanges = new TextChangeTracker();
        ranges = new ArrayList<RangeEntry>();
        offset = 0;
        dirty = false;
    }

    @Override
    public int getOffset() {

        return offset;
    }

    @Override
    public void setOffset(int anOffset) {

        offset = anOffset;
    }

    @Override
    public boolean isDirty() {

        return dirty;
    }

    @Override
    public void setDirty(boolean isDirty) {

        dirty = isDirty;
    }

    @Override
    public void putProperty(@NotNull String aKey, @NotNull PropertyValue2 propertyValue) {

        if (aKey == null) {
            throw new NullPointerException("aKey");
        }

        if (propertyValue == null) {
            throw new NullPointerException("aValue");
        }

        properties.put(aKey, propertyValue);
    }

    @Override
    public PropertyValue2 getProperty(@NotNull String aKey) {

        if (aKey == null) {
            throw new NullPointerException("aKey");
        }

        return properties.get(aKey);
    }

    @Override
    public List<String> getPropertyNames() {

        return Collections.unmodifiableList(new ArrayList<String>(properties.keySet()));
    }

    @Override
    public Iterator<Map.Entry<String, PropertyValue2>> propertyEntries() {

        return properties.entrySet().iterator();
    }

    @Override
    public void recordTextChange(int anOffset, String aValue, ChangeKind aKind) {

        // A null aValue throws NullPointerException here, before the kind is checked.
        int length = aValue.length();

        // A kind other than ADDED or REMOVED records nothing.
        if (ChangeKind.ADDED.equals(aKind)) {
            textChanges.insertText(anOffset, length, aValue);
        }

        if (ChangeKind.REMOVED.equals(aKind)) {
            textChanges.deleteText(anOffset, length, aValue);
        }
    }

    @Override
    public void recordElementChange(int anOffset, ElementType2 anElementType, ChangeKind aKind) {

        // An element takes up one offset unit in the tracker.
        if (ChangeKind.ADDED.equals(aKind)) {
            textChanges.insertElement(anOffset, anElementType);
        }

        if (ChangeKind.REMOVED.equals(aKind)) {
            textChanges.deleteElement(anOffset, anElementType);
        }
    }

    @Override
    public void addRange(int anOffset, int anLength) throws ConversionException {

        int currentSize = ranges.size();
        // An offset below the last range's offset is reported through ErrorReporter as a
        // non-incremental offset.
        if ((currentSize > 0) && (anOffset < ranges.get(currentSize - 1).getOffset())) {
            ErrorReporter.report(ErrorCode.KCFDOMIMPL_ERROR_NON_INCREMENTAL_OFFSET, new String[0]);
        }

        // Ranges are added incrementally, so if the current
        // range has the same offset, we add the lengths together to build the
        // attribute range.
        if ((currentSize > 0) && (ranges.get(currentSize - 1).getOffset() == anOffset)) {
            // For example, addRange(5, 3) followed by addRange(5, 2) leaves one entry at offset 5
            // with length 5.
            ranges.get(currentSize - 1).addLength(anLength);
            return;
        }

        // A larger offset starts a new entry; for example, addRange(9, 4) after the case above
        // adds a second entry at 9.
        RangeEntry newEntry = new RangeEntry(anOffset, anLength);
        ranges.add(newEntry);
    }

    @Override
    public List<RangeEntry> getRanges() {

        // The live list is returned, so the changes made by addRange and shiftContent are visible
        // to callers.
        return ranges;
    }

    @Override
    public void shiftContent(int anOffset, int anShiftValue) {

        for (int index = 0; index < ranges.size(); index++) {

            // Given an insert of 6 units at position 7 in the document
            // This code does:
            // Position 6 stays at 6
            // Position 7 to be shifted to 13

            if (ranges.get(index).getOffset() >= anOffset) {
                int newOffset = ranges.get(index).getOffset() + anShiftValue;
                // Negative results are clamped to 0; for example, a range at 3 shifted by -5 gives
                // -2 and so becomes 0.
                newOffset = (newOffset < 0) ? 0 : newOffset;
                ranges.get(index).setOffset(newOffset);
            }
        }
        // The tracker's shifts use the same test (offset at least anOffset) but do not clamp
        // negative offsets.
        textChanges.shiftInsertions(anOffset, anShiftValue);
        textChanges.shiftDeletions(anOffset, anShiftValue);
    }

    @Override
    public List<Change> getInsertions() {

        return textChanges.getInsertions();
    }

    @Override
    public List<Change> getDeletions() {

        return textChanges.getDeletions();
    }

    @Override
    public ChangeList getChangeList() {

        return textChanges.getChangeList();
    }
}
