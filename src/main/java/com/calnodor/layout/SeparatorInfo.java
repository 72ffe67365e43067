package com.calnodor.layout;

/**
 * What a binary document's field separator carries besides its position: the location, in the
 * document's data stream, of the object (picture or embedded object) the field result shows;
 * -1 when it carries none.
 */
class SeparatorInfo {
    private final int dataLocation;

    /**
     * -1 means the separator carries no object location.
     */
    SeparatorInfo(int dataLocation) {
        this.dataLocation = dataLocation;
    }

    int getDataLocation() {
        return dataLocation;
    }
}
