/*
 * Reads the Mobi 7 text of the file: with kf8 false, the text records following record zero, each
 * entry tagged MOBI7.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

/**
 * Walks the content of a Mobi 7 file.
 */
public class Mobi7ContentCursor extends MobiContentCursor {
    public Mobi7ContentCursor(String path) throws PositionMapException {
        super(path, PositionMapSource.MOBI7, false);
    }
}
