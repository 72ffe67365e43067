package com.calnodor.layout;

/**
 * End marker of type 16, paired with TopLimitElement through visitMoveToRangeEnd.
 */
class BottomLimitElement extends RangeEndElement {

    BottomLimitElement(DocumentBase document, int id) {
        super(document, id);
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return this.handleVisitResult(visitor.visitMoveToRangeEnd(this));
    }

    @Override
    public int getType() {
        return 16;
    }
}
