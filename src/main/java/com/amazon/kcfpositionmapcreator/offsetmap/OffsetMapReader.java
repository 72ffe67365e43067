package com.amazon.kcfpositionmapcreator.offsetmap;

import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyKey;
import com.amazon.kaf.api.PropertyKeyFactory;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.exceptions.KafException;
import com.amazon.kaf.jni.adapters.PropertyList;
import com.amazon.kaf.jni.adapters.PropertyValue;
import com.amazon.kaf.jni.adapters.SdkAdapter;
import com.amazon.kcfpositionmapcreator.constants.ContentInfoKey;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.yj.offset.model.RangeEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Provides methods to read the offset map and translate a page position to a Mobi7 offset.
 */
public class OffsetMapReader {

    /**
     * Keys are null until initProperties runs, so it must be called before getOffset.
     */
    private PropertyKey offsetMapProperty;
    private PropertyKey sourceIdProperty;
    private PropertyKey offsetProperty;

    /**
     * Cache for parsed entries for each container.
     */
    private Map<Container, List<RangeEntry>> entryCache = new WeakHashMap<>();

    // for use with Collections.binarySearch
    private static final int NOT_FOUND = -1;

    // converts a binarySearch insertion point to the index of the preceding entry
    private static final int MIN_SIZE = 2;

    /**
     * Returned whenever a container has no offset map or the position precedes every entry, so
     * results depend on the order of earlier calls.
     */
    private long lastOffset = 0;

    public void initProperties() throws PositionMapException {
        try {
            PropertyKeyFactory symbols = SdkAdapter.getInstance().getPropertyKeyFactory();
            offsetMapProperty = symbols.getPropertyKey(ContentInfoKey.OFFSET_MAP.getNamespace(), ContentInfoKey.OFFSET_MAP.getName());
            offsetProperty = symbols.getPropertyKey(ContentInfoKey.OFFSET.getNamespace(), ContentInfoKey.OFFSET.getName());
            sourceIdProperty = symbols.getPropertyKey(ContentInfoKey.AMZN_SRC_ID.getNamespace(), ContentInfoKey.AMZN_SRC_ID.getName());
        } catch (KafException ex) {
            throw new PositionMapException(ErrorCode.YJSDK_ERROR, "Unable to initialize namespaced properties.");
        } catch (UnsatisfiedLinkError ex) {
            throw new PositionMapException(ErrorCode.YJSDK_ERROR, "Unable to get sdk instance.");
        }
    }

    /**
     * Gets or creates the mobi7 offset map entries for a container.
     */
    private List<RangeEntry> loadEntries(Container container, Property offsetMap) throws KafException {
        // Entries are parsed once per container; the weak keys let an entry go once its container
        // is no longer referenced.
        if (entryCache.containsKey(container)) {
            return entryCache.get(container);
        }
        List<RangeEntry> rangeEntries = new ArrayList<>();
        for (Property offsetEntry : offsetMap.getListValue()) {
            PropertyMap propertyList = offsetEntry.getMapValue();
            // Every entry must carry both the offset and source id properties, or this read fails.
            int offset = propertyList.get(offsetProperty).getIntValue();
            int sourceId = propertyList.get(sourceIdProperty).getIntValue();
            rangeEntries.add(new RangeEntry(offset, sourceId));
            ((PropertyList) propertyList).dispose();
            ((PropertyValue) offsetEntry).dispose();
            offsetEntry = null;
            propertyList = null;
        }

        // The cached list is shared across calls, so it is handed out unmodifiable.
        List<RangeEntry> unmodifiableEntries = Collections.unmodifiableList(rangeEntries);
        entryCache.put(container, unmodifiableEntries);
        return unmodifiableEntries;
    }

    /**
     * Returns the Mobi7 offset for a page position.
     * @param container the container holding the offset map
     * @param position Position to translate to Mobi7 offsets.
     * @return the offset found for the position, or the last found offset if there is none
     * @throws PositionMapException
     */
    public long getOffset(final Container container, final long position)
        throws PositionMapException {
        Property offsetMap = container.getProperty(offsetMapProperty);
        if (offsetMap == null) {
            return lastOffset;
        }

        try {
            // Binary search below assumes the map lists entries in ascending offset order.
            List<RangeEntry> entries = loadEntries(container, offsetMap);

            // intended for finding the highest range entry that has a lower bound PAGE offset less than or equal to our
            // target page offset. 
            RangeEntry key = new RangeEntry((int) position, 0);
            Comparator<RangeEntry> comp = new Comparator<RangeEntry>() {
                @Override
                public int compare(RangeEntry o1, RangeEntry o2) {
                    // Subtraction of two ints; offsets far apart in sign could overflow and invert
                    // the order.
                    return o1.getOffset() - o2.getOffset();
                }
            };

            // A negative result is -(insertionPoint) - 1; -1 means the position lies before the
            // first entry.
            int binarySearchPos = Collections.binarySearch(entries, key, comp);

            if (binarySearchPos >= 0) {
                // exact match found
                lastOffset = entries.get(binarySearchPos).getSourceId();
            } else if (binarySearchPos != NOT_FOUND) {
                // Insertion point minus one picks the preceding entry: result -4 gives insertion
                // point 3 and index 2.
                lastOffset = entries.get((-(binarySearchPos + MIN_SIZE))).getSourceId();
            }

            ((PropertyValue) offsetMap).dispose();
            offsetMap = null;
        } catch (KafException ex) {
            throw new PositionMapException(ErrorCode.YJSDK_ERROR, "Unable to retrieve container properties.");
        }
        // A KafException leaves lastOffset unchanged from the last successful lookup.
        return lastOffset;
    }
    
}
