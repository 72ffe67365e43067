package com.amazon.document.value;

import com.amazon.B.d.entity.Change;
import com.amazon.B.d.entity.ChangeEntry;
import com.amazon.B.d.entity.ChangeList;
import com.amazon.B.d.entity.ElementChange;
import com.amazon.B.d.entity.TextChange;
import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ContentKind2;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.document.model.error.ChangeException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TextChangeTracker tracks the text and element changes of a text node.
 * Insertions and deletions are kept apart; recording a change shifts the offsets of the later entries.
 *
 */
public class TextChangeTracker {

    private final ChangeList changeList;

    /**
     * Default constructor.
     */
    public TextChangeTracker() {
        changeList = new ChangeList();
    }

    /**
     * Add an insertion change tracking entry. Checks overlaps, shifts subsequent entries.
     *
     * @param aStartOffset Offset of the insertion relative to parent text node.
     * @param anLength Length of the insertion text.
     * @param aString The inserted text.
     *
     */
    public void insertText(int aStartOffset, int anLength, String aString) {
        // Insertions go first, so an insertion that the new text cuts through is split before the
        // shift.
        splitAndShiftInsertions(aStartOffset, anLength);

        // all deletions that start at higher or same offset must be shifted too
        shiftDeletions(aStartOffset, anLength);

        // Added after the shifts, so the new entry keeps its own offset.
        changeList.add(new TextChange(aStartOffset, anLength, aString), ChangeKind.ADDED);
    }

    /**
     * Add a deletion change tracking entry.
     *
     * @param aStartOffset Offset of the deletion relative to parent text node.
     * @param anLength Length of the deletion text.
     * @param aString The deleted text.
     *
     */
    public void deleteText(int aStartOffset, int anLength, String aString) {
        // Removing text that lies over recorded added content throws, and leaves the lists
        // unchanged.
        ensureRemovable(aStartOffset, anLength);

        // Later entries move back by the deleted length.
        shiftInsertions(aStartOffset, -anLength);
        shiftDeletions(aStartOffset, -anLength);

        changeList.add(new TextChange(aStartOffset, anLength, aString), ChangeKind.REMOVED);
    }

    /**
     * Add an element insertion change tracking entry. Checks overlaps, shifts subsequent entries.
     *
     * @param aStartOffset Offset of the insertion relative to parent text node.
     * @param anElementType The type of the element.
     *
     */
    public void insertElement(int aStartOffset, ElementType2 anElementType) {
        // An element counts as one unit of length.
        splitAndShiftInsertions(aStartOffset, 1);

        // all deletions that start at higher or same offset must be shifted too
        shiftDeletions(aStartOffset, 1);

        changeList.add(new ElementChange(aStartOffset, anElementType), ChangeKind.ADDED);
    }

    /**
     * Add an element deletion change tracking entry.
     *
     * @param aStartOffset Offset of the deletion relative to parent text node.
     * @param anElementType The type of the element.
     *
     */
    public void deleteElement(int aStartOffset, ElementType2 anElementType) {
        // Removing over an added entry throws before any shift is done.
        ensureRemovable(aStartOffset, 1);

        shiftInsertions(aStartOffset, -1);
        shiftDeletions(aStartOffset, -1);

        changeList.add(new ElementChange(aStartOffset, anElementType), ChangeKind.REMOVED);
    }

    /**
     * Finds a potential entry within the given range that needs to be split and pushes all subsequent
     * entries to an appropriate offset.
     *
     * @param aStartOffset The offset where the range begins
     * @param anLength The length in character units of the range
     */
    private void splitAndShiftInsertions(int aStartOffset, int anLength) {
        // split
        // shift subsequent

        List<Change> entriesToAdd = null;

        Iterator<Change> iterator = changeList.getInsertions().iterator();

        while (iterator.hasNext()) {
            ChangeEntry changeEntry = (ChangeEntry) iterator.next();

            // An entry that holds the offset is taken out, and its parts are added again after the
            // loop.
            if (changeEntry.containsOffset(aStartOffset)) {

                // Only the last entry that holds the offset is kept for adding back; earlier
                // splits are dropped.
                entriesToAdd = splitEntry(changeEntry, aStartOffset, anLength);
                iterator.remove();

            }
            else if (changeEntry.getOffset() >= aStartOffset) {
                // shift all
                int newPosition = changeEntry.getOffset() + anLength;
                changeEntry.setOffset(newPosition);
            }
        }
        if (entriesToAdd != null) {
            // The split parts are added after the loop, so the loop's own shift never moves them.
            changeList.addAll(entriesToAdd, ChangeKind.ADDED);
        }
    }

    private List<Change> splitEntry(ChangeEntry aChangeEntry, int aStartOffset, int anLength) {
        // Only text entries can be cut; an element entry in the way throws.
        if (aChangeEntry.getContentKind() != ContentKind2.TEXT) {
            throw new ChangeException("Non-Text Entry should not overlap with the text based entry");
        }
        int entryOffset = aChangeEntry.getOffset();
        int entryLength = aChangeEntry.getLength();
        // assumes entry overlaps with startOffset
        List<Change> splittedEntries = new ArrayList<Change>();

        // Splits only when the insert falls strictly inside the entry; an empty list means the
        // entry is dropped.
        if ((entryOffset < aStartOffset) && ((entryOffset + entryLength) > aStartOffset)) {
            // first part before insert
            int colon = aChangeEntry.getOffset();
            int first = aStartOffset - colon;
            String firstStr = ((TextChange) aChangeEntry).getText().substring(0, first);
            // second part after insert - push to the end
            int second = (aStartOffset + anLength);
            // Entry at 2 of length 5, insert of 3 at 4: pieces at 2 of length 2 and at 7 of length
            // 3.
            int secondLength = aChangeEntry.getLength() - first;
            String secondStr = ((TextChange) aChangeEntry).getText().substring(first, first + secondLength);

            splittedEntries.add(new TextChange(colon, first, firstStr));
            splittedEntries.add(new TextChange(second, secondLength, secondStr));

            return splittedEntries;
        }
        else {
            return splittedEntries;
        }
    }

    /**
     * Check that there is no insertion in the given range.
     *
     * @param aStartOffset The offset where the range begins
     * @param anLength The length in character units of the range
     */
    private void ensureRemovable(int aStartOffset, int anLength) {
        for (Change entry : changeList.getInsertions()) {
            // Any overlap with an insertion stops the removal.
            if (((ChangeEntry) entry).overlaps(aStartOffset, anLength)) {
                throw new ChangeException("Not supporting removal of added content");
            }
        }
    }

    public void shiftDeletions(int anOffset, int anShiftValue) {
        for (Change deletion : changeList.getDeletions()) {
            // Entries at the offset or after it move; entries before it stay.
            if (deletion.getOffset() >= anOffset) {
                deletion.setOffset(deletion.getOffset() + anShiftValue);
            }
        }
    }

    public void shiftInsertions(int anOffset, int anShiftValue) {
        for (Change deletion : changeList.getInsertions()) {
            if (deletion.getOffset() >= anOffset) {
                deletion.setOffset(deletion.getOffset() + anShiftValue);
            }
        }
    }

    public List<Change> getInsertions() {
        return changeList.getInsertions();
    }

    public List<Change> getDeletions() {
        return changeList.getDeletions();
    }

    public ChangeList getChangeList() {
        return changeList;
    }

}
