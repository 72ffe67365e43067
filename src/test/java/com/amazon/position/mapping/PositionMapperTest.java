/*
 * Checks that PositionMapper.parse reads range specs of the form "a-b=c-d", separated by
 * semicolons, and that map and mapAll carry a position through each range in the order given. Bad
 * positions and a malformed spec are refused. Also checks isWithinReference's boundary, its
 * wildcard positions and its refusal of a zero reference.
 */
package com.amazon.position.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.digital.kcfpositionmapping.OffsetPosition;
import com.amazon.digital.kcfpositionmapping.Position;
import com.amazon.digital.kcfpositionmapping.PositionMappingException;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class PositionMapperTest {

    @Test
    void mapsThroughEachRangeInTurn() {
        // 10..19 -> 110..119, then 100..199 -> 1000..1099: 15 -> 115 -> 1015
        PositionMapper mapper = PositionMapper.parse("10-20=110-120; 100-200=1000-1100", true);
        assertEquals(new OffsetPosition(1015), mapper.map(new OffsetPosition(15)));
        // mapAll maps each entry in order: 10 goes to 110 and then 1010, and 19 goes to 119 and
        // then 1019.
        List<Position> all = mapper.mapAll(Arrays.asList(new OffsetPosition(10), new OffsetPosition(19)));
        assertEquals(Arrays.asList(new OffsetPosition(1010), new OffsetPosition(1019)), all);
    }

    @Test
    void withoutRangesPositionsStayAsTheyAre() {
        // An empty spec gives a mapper with no ranges, so 42 comes back as an equal position.
        assertEquals(new OffsetPosition(42), PositionMapper.parse("", true).map(new OffsetPosition(42)));
    }

    @Test
    void refusesNegativeOrMissingPositionsBeforeMappingAny() {
        PositionMapper mapper = PositionMapper.parse("0-10=0-10", true);
        assertThrows(IllegalArgumentException.class, () -> mapper.map(new OffsetPosition(-1)));
        assertThrows(IllegalArgumentException.class, () -> mapper.map(null));
        // A single negative entry fails the whole list, even though it follows a valid one.
        assertThrows(IllegalArgumentException.class,
                () -> mapper.mapAll(Arrays.asList(new OffsetPosition(1), new OffsetPosition(-5))));
        // A malformed right-hand side fails while parsing, with PositionMappingException instead
        // of IllegalArgumentException.
        assertThrows(PositionMappingException.class, () -> PositionMapper.parse("0-10=>x", true));
    }

    @Test
    void referenceToleranceIsStrictAndWildcardsMatchAny() {
        // 401 passes against 500 and 400 does not, so the boundary value itself counts as outside.
        assertTrue(PositionMapper.isWithinReference(new OffsetPosition(401), 500));
        assertFalse(PositionMapper.isWithinReference(new OffsetPosition(400), 500));
        assertTrue(PositionMapper.isWithinReference(OffsetPosition.wildcard(), 5));
        // A reference of 0 is refused, even for an ordinary position.
        assertThrows(PositionMappingException.class, () -> PositionMapper.isWithinReference(new OffsetPosition(1), 0));
    }
}
