/*
 * Checks how TrackedContentImpl records text and element changes at offsets, keeps insertions and
 * deletions in separate lists, and moves recorded positions when a later change lands before them.
 * It also checks how ranges merge and shift. Each test starts from a new instance, applies its
 * changes in order and compares the lists through their string forms.
 */
package com.amazon.document.value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.B.d.entity.Change;
import com.amazon.document.model.error.ChangeException;

class TrackedContentImplTest {

    /**
     * Each Change becomes its toString, such as "text@0:a" or "IMAGE@12", so a whole list can be
     * compared as strings.
     */
    private static List<String> describe(List<Change> changes) {
        return changes.stream().map(Object::toString).collect(Collectors.toList());
    }

    @Test
    void insertionsSplitAndShiftEarlierChanges() {
        TrackedContentImpl content = new TrackedContentImpl();
        content.recordTextChange(0, "abc", ChangeKind.ADDED);
        content.recordElementChange(10, ElementType2.IMAGE, ChangeKind.REMOVED);
        // "XY" at offset 1 falls inside "abc" at 0, so that insertion splits into "a" at 0 and
        // "bc" at 1+2=3. The removed image at 10 also moves up by two, to 12.
        content.recordTextChange(1, "XY", ChangeKind.ADDED);

        assertEquals(List.of("text@0:a", "text@3:bc", "text@1:XY"), describe(content.getInsertions()));
        assertEquals(List.of("IMAGE@12"), describe(content.getDeletions()));
        // Removing text at offset 2, inside the "XY" just inserted, is expected to throw
        // ChangeException.
        assertThrows(ChangeException.class, () -> content.recordTextChange(2, "Y", ChangeKind.REMOVED));
    }

    @Test
    void aDeletionMovesLaterChangesBackByItsLength() {
        TrackedContentImpl content = new TrackedContentImpl();
        content.recordElementChange(10, ElementType2.IMAGE, ChangeKind.REMOVED);
        // The three removed characters at offset 2 lie before the image at 10, so the image moves
        // back to 10-3=7. The list keeps recording order.
        content.recordTextChange(2, "abc", ChangeKind.REMOVED);

        assertEquals(List.of("IMAGE@7", "text@2:abc"), describe(content.getDeletions()));
    }

    @Test
    void rangesMergeAtTheSameOffsetAndShiftWithContent() throws Exception {
        TrackedContentImpl content = new TrackedContentImpl();
        content.addRange(0, 3);
        // A second range at the same offset 0 merges with the first, giving one range of length
        // 3+2=5.
        content.addRange(0, 2);
        content.addRange(5, 1);
        // Only the range at 5 lies past offset 4 and moves by -10. The test expects offset 0
        // rather than 5-10=-5.
        content.shiftContent(4, -10);

        assertEquals(2, content.getRanges().size());
        assertEquals(5, content.getRanges().get(0).getLength());
        assertEquals(0, content.getRanges().get(1).getOffset());
    }
}
