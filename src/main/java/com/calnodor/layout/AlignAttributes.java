package com.calnodor.layout;

/**
 * The properties of a bar math object (type 3, m:bar): the position of the line, 0 over the
 * content, otherwise under it.
 */
class AlignAttributes extends BaseEffect {

    @Override
    int getType() {
        return 3;
    }

    int getMode() {
        // Read as an int: 0 puts the line over the content, any other value under it.
        return (int) getProperty(15030);
    }
}
