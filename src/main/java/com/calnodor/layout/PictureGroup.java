package com.calnodor.layout;

/**
 * The handler of an RTF picture group (\pict, control code 99). Plain: the tree holds no RTF
 * picture reader (format words, size, hex or \bin data to an image shape), so the group is never
 * ready for data and the reader skips the binary data of a \bin inside it (RtfReader.handleBinary).
 */
class PictureGroup extends ControlHandler {
    PictureGroup(RtfParserState state) {
        super(state);
    }

    /** The group has not read what it needs to take picture data. */
    boolean isNotReady() {
        return true;
    }
}
