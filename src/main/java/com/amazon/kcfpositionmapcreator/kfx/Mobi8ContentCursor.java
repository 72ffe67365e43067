package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

/**
 * Walks the content of the KF8 (Mobi 8) part of a file.
 */
public class Mobi8ContentCursor extends MobiContentCursor {
    public Mobi8ContentCursor(String path) throws PositionMapException {
        // Starts from the KF8 boundary record when the EXTH block names one, otherwise from record
        // 0.
        super(path, PositionMapSource.MOBI8, true);
    }
}
