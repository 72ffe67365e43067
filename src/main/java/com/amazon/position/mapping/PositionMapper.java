package com.amazon.position.mapping;

import com.amazon.digital.kcfpositionmapping.OffsetPosition;
import com.amazon.digital.kcfpositionmapping.Position;
import com.amazon.digital.kcfpositionmapping.PositionMappingException;
import com.amazon.digital.kcfpositionmapping.mapping.Mapping;
import com.amazon.digital.kcfpositionmapping.parser.DefaultLocator;
import com.amazon.digital.kcfpositionmapping.parser.DefaultRangeParser;
import com.amazon.digital.kcfpositionmapping.parser.Locator;
import com.amazon.digital.kcfpositionmapping.parser.RangeParser;
import com.amazon.digital.kcfpositionmapping.range.AstTranslator;
import com.amazon.digital.kcfpositionmapping.range.DefaultMappingPoint;
import com.amazon.digital.kcfpositionmapping.range.MappingPoint;
import com.amazon.digital.kcfpositionmapping.range.Range;
import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;
import com.amazon.digital.kcfpositionmapping.types.LocatorType;
import com.amazon.digital.kcfpositionmapping.types.TranslatorOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * This class handles mapping positions through a sequence of mappings.
 */
public class PositionMapper
{
  /**
   * The parser used to turn a ranges string into Range objects.
   */
  private RangeParser pipeline;
    /** A list of mapping objects, one for every range */
    private List<Mapping> mappings;
    /**
     * Kept in step with mappings: index i of both comes from the same range.
     */
    private List<Range> ranges;
    private final boolean strict;

    /**
     * Offsets within this distance of the reference are treated as matching.
     */
    private static final int TOLERANCE = 100; // tolerated error in offsets
    private Locator locator = null;


    private PositionMapper(boolean aStrict)
    {
        strict = aStrict;
        AstTranslator asttranslator
                = new AstTranslator(new TranslatorOptions());
        locator = new DefaultLocator();
        pipeline = new DefaultRangeParser(locator, asttranslator);
    }

    /**
     * Parses the given ranges and builds a mapper holding a mapping for
     * each parsed range.
     *
     * @param ranges
     * @param strict
     * @return a PositionMapper for the parsed ranges
     */
    public static PositionMapper parse(String ranges, boolean strict)
    {
        // The instance is always built strict, whatever flag is given; the flag only reaches the
        // range parser.
        PositionMapper mapper = new PositionMapper(true);

        return buildMappings(mapper, mapper.parseRanges(ranges, strict));
    }

    /**
     * internal method used while parsing ranges for building corresponding mappings.
     *
     * @param mapper target PositionMapper instance
     * @param fRanges a list of Range objects for building mappings.
     * @return the changed PositionMapper instance with the new Range objects and their mappings.
     */
    private static PositionMapper buildMappings(PositionMapper mapper, List<Range> fRanges)
    {
        List<Mapping> fMappings = new LinkedList<Mapping>();
        for (Range r : fRanges) {
            // One mapping per range, in range order, which mapOne relies on when it walks both
            // lists together.
            Mapping m = new Mapping(r.getFrom(), r.getEndpoint(), r.getTo());
            fMappings.add(m);
        }
        mapper.setMappings(fMappings);
        mapper.setRanges(fRanges);
        return mapper;
    }

    private List<Range> parseRanges(String positions, boolean strict) {
            return pipeline.parse(positions, strict);
    }

    /**
     * Public, but ranges are not updated with it; mapOne walks both lists and needs one range per
     * mapping.
     */
    public void setMappings(List<Mapping> mappings) {
        this.mappings = mappings;
    }

    private void setRanges(List<Range> ranges) {
        this.ranges = ranges;
    }

    /**
     * Maps each of the given positions through the sequence of mappings.
     *
     * @param sourcePositions
     * @return the mapped positions, in the same order
     */
    public List<Position> mapAll(List<Position> sourcePositions) {

        // Every position is checked before any is mapped, so one bad entry fails the whole call
        // with nothing returned.
        validateAll(sourcePositions);

        List<Position> result = new ArrayList<Position>();

        for (Position position : sourcePositions) {
            result.add(mapOne(position));
        }
        return result;
    }



    /**
     * Once the PositionMapper instance is created using (<code>parse</code>)
     * or a list of {@link Mapping}s is set on the instance,
     * this method can be called with a {@link Position} to get
     * a new {@link Position} mapped through the sequence of mappings.
     *
     * <p>
     * Calling <code>map(x)</code> with a null argument throws an
     * IllegalArgumentException.
     * </p>
     *
     * @param sourcePosition
     * @return the mapped position; throws an IllegalArgumentException if <code>sourcePosition</code>
     * is null, not an {@link OffsetPosition} instance, or has an offset < 0.
     */
    public Position map(Position sourcePosition) {

        validate(sourcePosition);

        return mapOne(sourcePosition);
    }

    /**
     * internal method. here we know that the passed in {@link Position} is not null and valid
     * @param sourcePosition
     * @return the mapped position
     */
    private Position mapOne(Position sourcePosition) {
        Position targetPos = null;
        boolean success = true;

        // Without mappings, use the default destination locator
        if (mappings.isEmpty()) {
            LocatorDescriptor destinationLocator = new LocatorDescriptor(LocatorType.DESTINATION_BYTEOFFSET.toString());
            MappingPoint sp = new DefaultMappingPoint(sourcePosition, destinationLocator);
            sp.setSuccess(true);
            return sp.getPosition();
        }

        // The two iterators advance together, so ranges must have at least as many entries as
        // mappings.
        Iterator<Mapping> miter = mappings.iterator();
        Iterator<Range> riter = ranges.iterator();

        Position tmp = sourcePosition;
        MappingPoint startPoint = null;
        while (miter.hasNext()) {
            Mapping m = miter.next();
            Range r = riter.next();
            LocatorDescriptor endpointOffset = r.getEndpoint();

            // Each step maps the previous step's output, so mappings are chained in list order.
            startPoint = new DefaultMappingPoint(tmp, endpointOffset);

            startPoint = m.map(startPoint);

            // A single failed step marks the final result as failed, but mapping still continues
            // to the end.
            success = success && startPoint.isSuccess();

            tmp = startPoint.getPosition();
        }
        // The list is not empty here, so startPoint is set by the last step.
        startPoint.setSuccess(success);
        targetPos = startPoint.getPosition();

        return targetPos;
    }

    /**
     * Checks all positions are {@link OffsetPosition}s with a non-negative offset
     * @param sourcePositions
     */
    private void validateAll(List<Position> sourcePositions) {
        for (Position pos : sourcePositions) {
            validate(pos);
        }
    }

    /**
     * Checks a single position is an {@link OffsetPosition} with a non-negative offset
     * @param position can't be null!
     */
    private void validate(Position position) {
        // Only offset positions are accepted; anything else, null included, is rejected.
        if (position instanceof OffsetPosition) {
            OffsetPosition p = (OffsetPosition) position;
            int offset = p.getOffset();
            // Zero is allowed; a negative offset throws IllegalArgumentException.
            Validate.isTrue(offset >= 0, String.format("Position offset cannot be negative: %d", offset));
        }
        else {
            throw new IllegalArgumentException("Unsupported Position format");
        }
    }

    /**
     * Tells whether a position lies within TOLERANCE of a positive reference offset. For a
     * reference of 500, offsets from 401 to 599 pass.
     */
    public static boolean isWithinReference(Position pos1, int pos2) {
      boolean fValid = false;
      // A reference of zero or less throws instead of returning false.
      if ( pos2 > 0 ) {
        if ( pos1 instanceof OffsetPosition ) {
          OffsetPosition p1 = (OffsetPosition) pos1;
          // A wildcard matches any reference.
          if ( p1.isWildcard() ) {
            fValid = true;
          }
          else {
            int n = p1.getOffset();
            // The bound is strict, so a difference of exactly 100 fails. A non-offset position
            // returns false.
            fValid = Math.abs(n - pos2) < TOLERANCE;
          }
        }
      }
      else {
        throw new PositionMappingException("Invalid reference offset");
      }

      return fValid;
    }

}
