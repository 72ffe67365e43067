package com.amazon.kfxconverter.result;

/**
 * The position map and the location map made for a book.
 */
public class PositionLocationMaps {
    private final MessageCollection positionMap;
    private final MessageCollection locationMap;

    /**
     * PosMapLocMapProcess always passes two collections. A map that was not made has a null file
     * path inside its collection.
     */
    public PositionLocationMaps(MessageCollection positionMap, MessageCollection locationMap) {
        this.positionMap = positionMap;
        this.locationMap = locationMap;
    }

    public MessageCollection getPositionMap() {
        return positionMap;
    }

    public MessageCollection getLocationMap() {
        return locationMap;
    }
}
