package com.calnodor.layout;

abstract class FieldResolver {
    protected abstract Paragraph2 resolveBookmark(Paragraph2 paragraph) throws Exception;

    void run() {
        onStart();
    }

    protected void onStart() {
    }

    protected void onReset() {
    }

    protected Paragraph2 resolveFor(ContentBlock field) throws Exception {
        // A cache hit skips onReset and the search.
        Paragraph2 result = field.getUpdateContext().getCache().lookup(field.getAnchorNode(), this);
        if (result == null) {
            onReset();
            result = findField(field.getAnchorNode().getAncestor(2), true, true);
        }
        return result;
    }

    protected Paragraph2 findField(EffectTarget start, boolean forward, boolean includeStart) throws Exception {
        // When start is excluded, the cursor sits on the far side of it, so the first move steps
        // past start instead of landing on it.
        Cursor cursor = (forward ^ includeStart) ? Cursor.endAt(start) : Cursor.startAt(start);
        boolean checkFirst = includeStart;
        // On the first pass start itself is checked without moving the cursor.
        while ((checkFirst) || (cursor.moveTo(null, forward, true, true, false, true))) {
            Paragraph2 result = resolveNode(cursor.getNode());
            if (result != null) {
                return result;
            }
            checkFirst = false;
        }
        return null;
    }

    abstract boolean isActive();

    Paragraph2 resolveNode(EffectTarget node) throws Exception {
        if ((node != null) && (node.getNodeType() == 8)) {
            return resolveBookmark((Paragraph2) node);
        }
        return null;
    }
}
