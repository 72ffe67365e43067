/*
 * Adds only a type code and visitor dispatch to RangeStartElement, forwarding all constructor
 * arguments unchanged and routing the visitor's result through handleVisitResult.
 */
package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Start marker of type 15; it is dispatched through visitMoveToRangeStart.
 */
class TopLimitElement extends RangeStartElement {

    TopLimitElement(DocumentBase document, int id, String name, String label, DateTimeValue data) {
        super(document, id, name, label, data);
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return this.handleVisitResult(visitor.visitMoveToRangeStart(this));
    }
}
