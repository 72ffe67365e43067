package com.calnodor.layout;

/**
 * End marker of type 14, paired with SuperscriptElement through visitMoveFromRangeEnd.
 */
class SubscriptElement extends RangeEndElement {

    SubscriptElement(DocumentBase document, int id) {
        super(document, id);
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return this.handleVisitResult(visitor.visitMoveFromRangeEnd(this));
    }

    @Override
    public int getType() {
        return 14;
    }

}
