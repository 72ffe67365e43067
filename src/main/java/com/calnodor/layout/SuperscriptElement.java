/*
 * Passes its document, id, name, label and date value unchanged to RangeStartElement and adds only
 * a type code and visitor dispatch, whose result goes through handleVisitResult.
 */
package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Start marker of type 13, visited through visitMoveFromRangeStart.
 */
class SuperscriptElement extends RangeStartElement {

    SuperscriptElement(DocumentBase document, int id, String name, String label, DateTimeValue data) {
        super(document, id, name, label, data);
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return this.handleVisitResult(visitor.visitMoveFromRangeStart(this));
    }
}
