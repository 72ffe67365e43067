package com.calnodor.layout;

/** Hands the layout engine's warnings on to the document's sink; none when the document has no sink. */
class MessageSinkAdapter implements MessageSink {
    private final MessageSink target;

    MessageSinkAdapter(MessageSink target) {
        this.target = target;
    }

    public void report(CssError info) {
        // With a null target, warnings are dropped without an error.
        if (target != null)
            target.report(info);
    }
}
