package com.amazon.document.value;

import com.amazon.B.d.entity.Change;
import com.amazon.B.d.entity.ChangeList;
import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.yj.attribute.range.RangeEntry;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The tracked content is used internally to track changes in the document
 *
 */
public interface TrackedContent {

    /**
     * Offset of this content within its parent; kept as set and never moved by shiftContent.
     */
    public int getOffset();

    public void setOffset(int anOffset);

    /**
     * The dirty flag is only stored here; the tracked changes never set or clear it.
     */
    public boolean isDirty();

    public void setDirty(boolean dirty);

    public void putProperty(String aKey, PropertyValue2 aValue);

    public PropertyValue2 getProperty(String aKey);

    public List<String> getPropertyNames();

    /**
     * Gives live entries of the backing map, so removing through this iterator removes the
     * property.
     */
    public Iterator<Map.Entry<String, PropertyValue2>> propertyEntries();

    /**
     * Record a text (string) change.
     *
     * @param anOffset relative offset within parent object
     * @param aValue the text that was added or removed
     * @param aKind the kind of change: added or removed
     */
    public void recordTextChange(int anOffset, String aValue, ChangeKind aKind);

    /**
     * Record an element change.
     *
     * @param anOffset relative offset within parent object
     * @param anElementType the kind of node (element) this value will represent
     * @param aKind the kind of change: added or removed
     */
    public void recordElementChange(int anOffset, ElementType2 anElementType, ChangeKind aKind);

    /** Same as {@link #recordElementChange}. */
    default void record(int anOffset, ElementType2 anElementType, ChangeKind aKind) {
        recordElementChange(anOffset, anElementType, aKind);
    }

    /**
     * Shift all changes starting at anOffset with anShiftValue to match the operation (insertion/deletion).
     *
     * @param anOffset The starting position to start shifting the changes.
     * @param anShiftValue The value to shift all the changes including and after anOffset.
     */
    public void shiftContent(int anOffset, int anShiftValue);

    /**
     * Each change offset is relative to the parent object, as passed to the record methods.
     */
    public List<Change> getInsertions();

    public List<Change> getDeletions();

    public ChangeList getChangeList();

    /**
     * @param anOffset - The starting offset where the range {atrributes} should be applied
     * @param anLength - The length of the range
     */
    public void addRange(int anOffset, int anLength) throws Exception;

    /**
     * Returned in the order added; offsets are expected to never decrease.
     */
    public List<RangeEntry> getRanges();

    default List<RangeEntry> getOffsetRanges() {
        return getRanges();
    }
}
