// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): maps the offsets of one range to its target; an offset outside the range stays as it is and
// the step fails. A target of another length than its source is scaled to it.
package com.amazon.digital.kcfpositionmapping.mapping;

import com.amazon.digital.kcfpositionmapping.OffsetPosition;
import com.amazon.digital.kcfpositionmapping.Position;
import com.amazon.digital.kcfpositionmapping.range.DefaultMappingPoint;
import com.amazon.digital.kcfpositionmapping.range.MappingPoint;
import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;

public class Mapping {
    private final int[] from;
    private final LocatorDescriptor endpoint;
    private final int[] to;

    public Mapping(int[] from, LocatorDescriptor endpoint, int[] to) {
        this.from = from;
        this.endpoint = endpoint;
        this.to = to;
    }

    public MappingPoint map(MappingPoint point) {
        Position position = point.getPosition();
        if (!(position instanceof OffsetPosition) || ((OffsetPosition) position).isWildcard()) {
            return fail(point);
        }
        int offset = ((OffsetPosition) position).getOffset();
        if (offset < from[0] || offset >= from[1]) {
            return fail(point);
        }
        Position target;
        if (to == null) {
            target = OffsetPosition.wildcard();
        } else {
            long delta = offset - from[0];
            long fromLength = from[1] - from[0];
            long toLength = to[1] - to[0];
            long mapped = fromLength == toLength ? delta : delta * toLength / fromLength;
            target = new OffsetPosition((int) (to[0] + Math.min(mapped, toLength - 1)));
        }
        MappingPoint result = new DefaultMappingPoint(target, endpoint);
        result.setSuccess(true);
        return result;
    }

    private MappingPoint fail(MappingPoint point) {
        MappingPoint result = new DefaultMappingPoint(point.getPosition(), endpoint);
        result.setSuccess(false);
        return result;
    }
}
